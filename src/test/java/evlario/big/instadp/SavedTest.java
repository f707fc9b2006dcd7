/*
 * Tests the Saved screen by copying picture files straight into the output folder before opening
 * it. The grid is hidden with no pictures, and shown and evenly spaced with three, and two backs
 * close the app. Tapping a cell opens its preview, and sharing from there sends an ACTION_SEND
 * with that file's Uri. Deleting asks first: No keeps the file, Yes removes it and its cell, and a
 * file already gone gives a toast.
 */
package evlario.big.instadp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import util.Helper;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {

    /** Starts the app with the first pictures of the site's stand-in saved, and opens Saved. */
    static Start openSaved(int pictures) throws Exception {
        Start app = new Start();
        app.launch();
        File folder = new File(Helper.getOutputPath(app.app));
        folder.mkdirs();
        for (String name : new String[] {"alice", "bob", "carol"}) {
            // The folder is counted on each pass, so at most pictures files are copied, in the
            // order alice, bob, carol; with 0 none is copied.
            if (folder.list().length < pictures) {
                Files.copy(new File("stubs/profiles", name + ".png").toPath(), new File(folder, name + ".png").toPath());
            }
        }
        app.step("tap ivsaved");
        return app;
    }

    @Test
    public void listsTheSavedPicturesInASpacedGridAndGoesBack() throws Exception {
        Start app = openSaved(0);
        assertEquals(View.GONE, ((Saved) app.top()).rcv.getVisibility());
        app.step("tap ivback");
        assertEquals(Home.class, app.top().getClass());

        // A new Start launches again; the server held in Start's static field is reused, not
        // restarted.
        app = openSaved(3);
        RecyclerView grid = ((Saved) app.top()).rcv;
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getChildCount());
        // A gap of 3 design pixels, 2 on this 720 pixel screen, at both edges and between columns.
        Rect[] offsets = new Rect[3];
        for (int i = 0; i < 3; i++) {
            offsets[i] = new Rect();
            grid.getItemDecorationAt(0).getItemOffsets(offsets[i], grid.getChildAt(i), grid, null);
        }
        // RVGridSpacing with three columns, outer edges and a gap of 2 gives lefts 2, 2, 1 and
        // rights 0, 1, 2 by integer division, so each gap sums to 2. First-row items also get a
        // top of 2.
        assertEquals(2, offsets[0].left);
        assertEquals(2, offsets[0].right + offsets[1].left);
        assertEquals(2, offsets[1].right + offsets[2].left);
        assertEquals(2, offsets[2].right);
        assertEquals(2, offsets[1].top);

        app.step("back");
        // The first back returns to Home and the second closes it, leaving no screen.
        app.step("back");
        assertNull(app.top());
    }

    @Test
    public void previewsTheTappedPictureAndSharesIt() throws Exception {
        Start app = openSaved(2);
        String second = ((Saved) app.top()).alpath.get(1);
        // Start counts N from 1, so this taps the cell for alpath index 1.
        app.step("tap img_preview 2");
        ShowProfile preview = (ShowProfile) app.top();
        assertEquals(second, preview.path);
        assertEquals(app.app.getString(R.string.preview), preview.header.getText().toString());
        assertTrue(preview.ivmain.getDrawable() != null && preview.ivshare.isShown());

        app.step("tap ivshare");
        // The share intent names no component in this app, so Start records it in sent instead of
        // opening a screen.
        Intent shared = app.sent.get(0);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(Uri.fromFile(new File(second)), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        app.step("tap ivback");
        assertEquals(Saved.class, app.top().getClass());
    }

    @Test
    public void deletesThePictureOnlyWhenConfirmed() throws Exception {
        Start app = openSaved(2);
        app.step("tap img_preview 1");
        File file = new File(((ShowProfile) app.top()).path);
        app.step("tap ivdelete");
        app.step("tap ivNo");
        assertNull(app.dialog());
        assertTrue(file.exists());

        app.step("tap ivdelete");
        app.step("tap ivYes");
        assertFalse(file.exists());
        assertEquals(1, ((Saved) app.top()).rcv.getChildCount());

        app.step("tap img_preview 1");
        app.step("tap ivdelete");
        // Removing the file while the dialog is open makes Yes find it missing, which toasts and
        // returns to Saved.
        new File(((ShowProfile) app.top()).path).delete();
        app.step("tap ivYes");
        assertEquals("File not exist", app.toast);
        assertEquals(Saved.class, app.top().getClass());
    }
}
