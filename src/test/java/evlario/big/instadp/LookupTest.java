/*
 * Runs name lookups through the app against the local profile server that Start starts. A known
 * name opens ShowProfile with that name and the fetched picture, and saving it returns to Home
 * with one JPEG in the output folder. An unknown name gets a toast; a save then asks to try again,
 * stays on ShowProfile and writes nothing.
 */
package evlario.big.instadp;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

import util.Helper;

/** Looks names up on the profile site's stand-in, whose pictures are 160 pixels square. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    @Test
    public void showsTheNamesPictureAndSavesIt() throws Exception {
        Start app = new Start();
        app.launch();
        app.step("type etusername alice");
        app.step("tap ivshow");
        ShowProfile profile = (ShowProfile) app.top();
        assertEquals("alice", profile.name.getText().toString());
        assertEquals(160, profile.bitmap.getWidth());

        app.step("tap download");
        assertEquals("Image Saved", app.toast);
        assertEquals(Home.class, app.top().getClass());
        File[] saved = new File(Helper.getOutputPath(app.app)).listFiles();
        assertEquals(1, saved.length);
        // Reading the file back shows the saved JPEG kept the picture's full 160-pixel width.
        assertEquals(160, BitmapFactory.decodeStream(new FileInputStream(saved[0])).getWidth());
    }

    @Test
    public void anUnknownNameHasNoPictureToSave() throws Exception {
        Start app = new Start();
        app.launch();
        app.step("type etusername nobody");
        app.step("tap ivshow");
        assertEquals("Profile pic not found.", app.toast);

        app.step("tap download");
        assertEquals("Try again", app.toast);
        assertEquals(ShowProfile.class, app.top().getClass());
        assertEquals(0, new File(Helper.getOutputPath(app.app)).list().length);
    }
}
