package evlario.big.instadp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubs.ProfileSite;

/**
 * The app's start: runs it in Robolectric as a user would. It starts the profile site's stand-in,
 * launches the launcher activity, then performs the steps of -Dsteps, separated by ';':
 * "type ID TEXT" types into the field with that id name, "tap ID [N]" taps the N-th view with
 * that id name in the open dialog or else the top screen, "back" presses back. After each step it
 * prints the top screen, its visible texts, a new toast and the intents that leave the app, and
 * writes target/screens/NN.png. It is not named like a test, so only -Dtest=Start runs it. The
 * tests drive the app through it too.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Start {

    /**
     * Static so one server serves every Start in the JVM; launch starts it once and it is never
     * stopped.
     */
    static HttpServer site;

    final Application app = RuntimeEnvironment.getApplication();
    final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    final List<Intent> sent = new ArrayList<>();
    String toast;
    int toasts, shots;

    @Test
    public void run() throws Exception {
        launch();
        report("launch");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                step(step.trim());
                report(step.trim());
            }
        }
    }

    /** Starts the site's stand-in once and points the JVM's HTTP proxy at it, then opens the launcher. */
    void launch() throws Exception {
        if (site == null) {
            site = ProfileSite.start(new File("stubs/profiles"));
            System.setProperty("http.proxyHost", site.getAddress().getHostString());
            System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    void step(String step) throws Exception {
        // A limit of 3 keeps spaces in typed text: "type etusername a b" types "a b".
        String[] words = step.split(" ", 3);
        // Cleared so each step reports only a toast it caused.
        toast = null;
        if (words[0].equals("back")) {
            top().onBackPressed();
        } else if (words[0].equals("type")) {
            ((EditText) views(words[1]).get(0)).setText(words[2]);
        } else if (words[0].equals("tap")) {
            // N counts from 1; a number past the last match throws.
            View view = views(words[1]).get(words.length > 2 ? Integer.parseInt(words[2]) - 1 : 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // Down and up 50 ms apart at the centre: short enough to be a tap, not a long press.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    Activity top() {
        // push and peek work at the deque's head, so this is the last screen opened.
        return screens.isEmpty() ? null : screens.peek().get();
    }

    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // A dialog left open by a screen that has closed is no longer shown.
        Context owner = dialog.getContext();
        // A dialog's context may wrap its activity, so the chain of wrappers is walked down to it.
        while (owner instanceof ContextWrapper && owner != top()) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == top() ? dialog : null;
    }

    /** The shown views with that id name, in the open dialog or else the top screen. */
    List<View> views(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(root, view -> view.getId() == id && view.isShown(), found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return found;
    }

    interface Match {
        boolean test(View view);
    }

    static void collect(View view, Match match, List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    /**
     * Lets the app's work finish: the main looper runs, its clock moving on so delayed work and
     * animations end, until it and the background threads have been idle three times running.
     * Then it opens the screens that were started and resumes the one below a finished screen.
     */
    void settle() throws Exception {
        // After a minute of wall time it stops waiting, busy or not, and reports no error.
        long end = System.currentTimeMillis() + 60000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // A real sleep, since background threads run on the real clock, not the looper's.
            Thread.sleep(100);
            // Only runnable threads named AsyncTask or glide count as work; waiting or blocked
            // ones count as idle.
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.RUNNABLE
                    && (t.getName().startsWith("AsyncTask") || t.getName().startsWith("glide")));
            // Any busy round sets the count back to 0.
            quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
        // Only a toast shown since the last settle counts, and of several only the last is kept.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            toast = ShadowToast.getTextOfLatestToast();
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            // Intents with no component, such as ACTION_SEND, or for another package are recorded
            // instead of opened.
            if (app.getPackageName().equals(started.getComponent() == null ? null : started.getComponent().getPackageName())) {
                open(started);
            } else {
                sent.add(started);
                // Settles again to pick up any further started or finished screen.
                settle();
            }
        } else if (top() != null && top().isFinishing()) {
            // As on back: the finished screen pauses, the one below restarts and resumes, then the
            // finished one stops and is destroyed.
            ActivityController<? extends Activity> finished = screens.pop().pause();
            if (top() != null) {
                screens.peek().restart().resume();
            }
            finished.stop().destroy();
            settle();
        }
    }

    void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        // setup() takes the new screen to resumed before the one below is stopped, the order
        // Android uses.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
        settle();
    }

    /** Prints what the screen shows and writes it as a PNG. */
    void report(String step) throws Exception {
        System.out.println("== " + step);
        if (top() == null) {
            System.out.println("the app has closed");
            return;
        }
        System.out.println("screen: " + top().getClass().getSimpleName() + (dialog() != null ? " with a dialog" : ""));
        List<View> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), view -> view instanceof TextView && view.isShown(), texts);
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), view -> view instanceof TextView && view.isShown(), texts);
        }
        for (View text : texts) {
            CharSequence shown = ((TextView) text).getText();
            System.out.println("  text: " + (shown.length() > 0 ? shown : "[" + ((TextView) text).getHint() + "]"));
        }
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
        for (Intent intent : sent) {
            System.out.println("intent leaves the app: " + intent + " " + intent.getExtras());
        }
        // Cleared so each intent prints once; tests call step without report, so their sent keeps
        // every intent.
        sent.clear();
        // The first frame starts the cross-fades of pictures that have just arrived; the second
        // shows them as they end.
        draw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = draw();
        File png = new File("target/screens", String.format("%02d.png", ++shots));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png);
    }

    Bitmap draw() {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog() != null) {
            View box = dialog().getWindow().getDecorView();
            // Dims the screen with black at 120 of 255 alpha under the centred dialog.
            canvas.drawARGB(120, 0, 0, 0);
            // On a 720 pixel screen a 600 pixel wide box starts at x = 60.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        return bitmap;
    }
}
