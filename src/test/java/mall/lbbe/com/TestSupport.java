/*
 * Holds the helpers the app's tests share. server() must run first, in each test's setup: it
 * starts or resets ShopServer and clears app statics that would otherwise carry over between tests
 * in one JVM. await and idle drive Robolectric's main looper, while reflection reaches the private
 * statics of AppUtils and HttpUtils. tap, callsInFlight, dropCalls and login act on the app state
 * that these leave behind.
 */
package mall.lbbe.com;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import app.util.PrefHelper;
import mall.lbbe.com.base.MyApplication;
import mall.lbbe.com.network.HttpUtils;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import shopserver.ShopServer;

/** Shared steps of the app's tests: the stand-in server, waiting for replies, a logged-in user. */
public final class TestSupport {

    /** The seed's user 13800138000, with family data. */
    public static final String SEED_TOKEN = "token-user-1";

    /**
     * Only static helpers, so no instances.
     */
    private TestSupport() {}

    /**
     * Starts the shop backend stand-in once per JVM and puts it back to its seed data; gives the
     * app the statics a new process has (they outlive a test, while the clock starts again).
     */
    public static void server() {
        try {
            // start() runs once per JVM and reset() runs for every test, so each test sees the
            // seed data again.
            ShopServer.start();
            ShopServer.reset();
            // The static click time would survive from the last test while the looper clock
            // restarts near zero. That could make a first click look like a fast second one. With
            // -1000, a click at clock 0 is 1000 ms after it, well past the 500 ms guard.
            Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -1000);
            MyApplication.setCurrentTag(null);
        } catch (Exception e) {
            // Turns reflection failures, such as a renamed field, into a failed test.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, as the device would while replies arrive, moving its clock on by step
     * ms each time, until the condition holds.
     */
    public static void await(long step, BooleanSupplier condition) {
        // A 15 s wall-clock limit. Each round runs what is due on the looper, moving the clock by
        // step (0 moves nothing), checks the condition, then sleeps 20 ms of real time so other
        // threads can deliver replies.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle(step);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 15 s");
    }

    /** Moves the main looper's clock on by ms and runs what falls due. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap, after the app's 500 ms guard against fast clicks, and what it posts at once. */
    public static void tap(View v) {
        // 600 ms of clock clears the 500 ms guard. idle(0) afterwards runs what the click posted
        // without moving the clock.
        idle(600);
        assertTrue(v.performClick());
        idle(0);
    }

    /**
     * Only sets the text, with no editor action, unlike SearchTest.type.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Requests the app has handed to its OkHttp client and that have not finished yet. */
    public static int callsInFlight() {
        // Counts both calls being executed and calls waiting for a free slot, so 0 means nothing
        // is pending.
        Dispatcher d = dispatcher();
        return d.runningCallsCount() + d.queuedCallsCount();
    }

    /** The connection drops: each request in flight fails with an IOException. */
    public static void dropCalls() {
        dispatcher().cancelAll();
    }

    private static Dispatcher dispatcher() {
        try {
            // Reads HttpUtils' static client, hence the null receiver. If the field is renamed,
            // every caller fails with an AssertionError.
            Field client = HttpUtils.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a token as a login would. */
    public static void login(String token) {
        // Stores both the token and the logged-in mark, through the application context.
        PrefHelper.saveToken(MyApplication.getContext(), token);
        PrefHelper.markLoggedIn(MyApplication.getContext());
    }
}
