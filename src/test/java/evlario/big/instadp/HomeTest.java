/*
 * Launches the app through Start and checks Home: its views are sized from the design, and the
 * name field and banner are shown. A lookup with no name is refused by a toast while Home stays on
 * top. The saved button opens Saved with its grid hidden.
 */
package evlario.big.instadp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void opensWithTheFieldTheButtonsAndTheBannerAndChecksTheName() throws Exception {
        Start app = new Start();
        app.launch();
        Home home = (Home) app.top();
        // forUI sizes the views for the 720x1280 screen from the 1080x1920 design.
        assertEquals(720 * 897 / 1080, home.ivshow.getWidth());
        assertEquals(1280 * 191 / 1920, home.ivsaved.getHeight());
        assertEquals(720 * 1000 / 1080, home.gerybox.getWidth());
        assertTrue(home.et.isShown() && home.findViewById(R.id.adView).isShown());

        app.step("tap ivshow");
        // No name was typed, so the lookup goes no further than this toast.
        assertEquals("Please, Enter valid username", app.toast);
        assertEquals(Home.class, app.top().getClass());

        app.step("tap ivsaved");
        assertEquals(Saved.class, app.top().getClass());
        assertEquals(View.GONE, ((Saved) app.top()).rcv.getVisibility());
    }
}
