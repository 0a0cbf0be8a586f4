/*
 * Starts the app the way the launcher would and saves a PNG of each screen it reaches; it is run
 * as a JUnit test but asserts nothing. The splash is built from the package's launch intent. The
 * clock then runs in 100 ms steps until the splash starts its next activity, which is built as
 * HomeActivity from that intent. NATIVE graphics mode and the fixed 360x740 dp xhdpi qualifiers
 * make draw() give real pixels at a fixed size.
 */
package mall.lbbe.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.SplashActivity;

/**
 * The start command (see README), not a test: starts the shop backend stand-in, then the app as
 * Android does, from the launcher intent, with the clock running, and saves a PNG of each screen
 * it passes to target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {
    /**
     * Counts the shots, so the file names sort in the order the screens were taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screen(splash, "start");
        Intent next = null;
        // At most 200 steps of 100 ms, i.e. 20 s of clock, for the splash to start something. The
        // splash shot is taken at step 30, after about 3.1 s of clock.
        for (int i = 0; i < 200 && next == null; i++) {
            run(100);
            if (i == 30) screen(splash, "splash");
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The splash's intent is passed on as it is, so its extras reach the home screen.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Gives the home screen 4 s of clock for its replies before the shot.
        for (int i = 0; i < 40; i++) run(100);
        screen(home, "home");
    }

    /** Lets the clock run on for ms milliseconds while replies come in. */
    private static void run(long ms) throws InterruptedException {
        // Real sleep gives the server and network threads wall time to answer, while the looper
        // clock moves by the whole span. For example, run(100) sleeps 50 ms and then runs 100 ms
        // of posted work.
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has its size from setup(); a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shot) + "-" + name + ".png");
        // Creates target/screens on the first shot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] showing " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
