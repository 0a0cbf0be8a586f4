/*
 * Covers the splash screen, how taps, broadcasts and a stop-start cycle select the home activity's
 * bottom-bar tabs, the coupon dialog, the back key with the mall tab's WebView, and that replies
 * arriving after the screen is gone do not crash. The helpers start, tab, fragment, list, settle
 * and mallUrl are static so HomeTabTest reuses them. Tests that need a reply to come late wrap the
 * triggering steps in synchronized (ShopServer.class); that monitor is the same object the server
 * sees because AppTestRunner keeps the shopserver package out of the sandbox's class loader. Most
 * tests end with settle, so they finish with no request outstanding.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.idle;
import static mall.lbbe.com.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.GiftDialog;
import app.fragment.MainTabs;
import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.SplashActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import shopserver.ShopServer;

/** Jobs 1, 2 and 4: splash, the home screen's tabs, coupon popup and back key, the mall tab. */
@RunWith(AppTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Waits until no request is on the way and its reply has run. */
    static void settle() throws Exception {
        // Idling first lets queued main-thread work send its requests; idling after the wait runs
        // the main-thread work the last reply posted.
        idle(100);
        TestSupport.await(50, () -> TestSupport.callsInFlight() == 0);
        idle(100);
    }

    static HomeActivity start() {
        // The explicit component plus the main action is the intent the splash screen hands to the
        // home screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction(MainTabs.ACTION_MAIN);
        return Robolectric.buildActivity(HomeActivity.class, i).setup().get();
    }

    /** Bottom bar tab k: home, mall, family, community, mine. */
    static View tab(HomeActivity home, int k) {
        // layout_main's parent holds the bottom bar as its second child, whose children are the
        // five tabs in the order above; any change to that layout breaks this index walk.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.layout_main).getParent()).getChildAt(1)).getChildAt(k);
    }

    static Fragment fragment(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static ListView list(HomeActivity home) {
        return fragment(home, "FragmentHome").getView().findViewById(R.id.lv);
    }

    static void assertTab(HomeActivity home, int k, String tag) {
        assertTrue(tab(home, k).isSelected());
        // isVisible needs the fragment added, not hidden and with its view attached, so a hidden
        // tab's fragment fails this check.
        assertTrue(fragment(home, tag).isVisible());
    }

    static String mallUrl(HomeActivity home) {
        // Reads the last URL the mall fragment's WebView was asked to load from its shadow, since
        // pages are not really loaded here.
        return shadowOf((WebView) fragment(home, "FragmentMall").getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static Activity launch() {
        // The package's launcher intent resolves through the manifest, and the activity it targets
        // is built as SplashActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void splashShowsStartPageCountsDownAndOpensHomeTab() throws Exception {
        Activity splash = launch();
        // The splash screen's first broadcast asks the launcher to install a shortcut.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        TextView skip = splash.findViewById(R.id.tv_skip);
        List<String> shown = new ArrayList<>();
        // One-element array so the lambda can hand back the intent it found.
        Intent[] next = new Intent[1];
        // Each poll records any new countdown text and stops once the splash screen has started
        // the next activity, so every step of the count is seen.
        TestSupport.await(50, () -> {
            if (!shown.contains(skip.getText().toString())) shown.add(skip.getText().toString());
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        // containsAll rather than equals lets the list also hold texts shown before or after the
        // three countdown steps.
        assertTrue(shown.toString(), shown.containsAll(List.of("跳过 3s", "跳过 2s", "跳过 1s")));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv2).getVisibility());
        // The intent the splash screen sent builds the home screen, which must open on tab 0.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        assertTab(home, 0, "FragmentHome");
    }

    @Test
    public void skipOpensHomeAtOnceAndOnlyOnce() throws Exception {
        Activity splash = launch();
        TextView skip = splash.findViewById(R.id.tv_skip);
        // Waits until the countdown text has appeared before tapping skip.
        TestSupport.await(50, () -> skip.getText().toString().startsWith("跳过"));
        tap(skip);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Runs the clock well past the 3 s countdown; a second start of the home screen would show
        // up here.
        idle(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        Activity early = launch(); // skipped before the countdown has started
        tap(early.findViewById(R.id.tv_skip));
        assertEquals(HomeActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
        // Waits until the early-skipped splash's requests are done before the test ends.
        settle();
    }

    @Test
    public void tabsFollowTapsBroadcastsAndResume() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction(MainTabs.ACTION_MAIN)).setup();
        HomeActivity home = c.get();
        // Waits for the home tab's layout_mall row to hold its five entries before tapping one.
        TestSupport.await(50, () -> ((ViewGroup) fragment(home, "FragmentHome").getView().findViewById(R.id.layout_mall)).getChildCount() == 5);
        tap(tab(home, 1));
        idle(100);
        assertTab(home, 1, "FragmentMall");
        assertFalse(fragment(home, "FragmentHome").isVisible());
        assertEquals("https://app.shop.example/pointsMall", mallUrl(home));

        tap(tab(home, 0));
        // Entry 2 of that row switches to the mall tab and adds cid=3 to the mall URL.
        tap(((ViewGroup) fragment(home, "FragmentHome").getView().findViewById(R.id.layout_mall)).getChildAt(2));
        idle(100);
        assertTab(home, 1, "FragmentMall");
        assertEquals("https://app.shop.example/pointsMall?cid=3", mallUrl(home));

        // A broadcast with the community action selects tab 3 with no tap.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainTabs.fragmentCommunity));
        idle(100);
        assertTab(home, 3, "FragmentCommunity");
        settle();
        // After a full stop and restart the selection must stay on tab 3 and not fall back to the
        // mall tab chosen earlier.
        c.pause().stop().restart().start().resume();
        idle(100);
        assertTab(home, 3, "FragmentCommunity");
        assertFalse(tab(home, 1).isSelected());
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        assertEquals(1, shadowOf(sensors).getListeners().size()); // the video's shake listener, again after the pause
        settle();
    }

    @Test
    public void repliesAfterLeavingAndFailedRequestsDoNotCrash() throws Exception {
        TestSupport.login(TestSupport.SEED_TOKEN);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Saved so the finally block can put it back for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are collected instead of ending the run, so they can be
        // checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // a device ends the app on any thread's crash
        try {
            synchronized (ShopServer.class) { // no reply comes until the user has left the home screen
                ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction(MainTabs.ACTION_MAIN)).setup();
                for (int k = 2; k < 5; k++) { // family, community, mine: each loads its data when first shown
                    tap(tab(c.get(), k));
                    idle(100);
                }
                // Destroyed while the monitor is still held, so every reply reaches an activity
                // that is already gone.
                c.pause().stop().destroy();
            }
            settle();
            synchronized (ShopServer.class) { // the mine tab's requests fail, as on a time-out
                // A new home screen whose mine tab sends requests that dropCalls then ends.
                tap(tab(start(), 4));
                TestSupport.dropCalls();
            }
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list's text puts any crash into the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void couponPopupOnlyOnHomeTab() throws Exception {
        HomeActivity home;
        synchronized (ShopServer.class) { // the server answers once the user is on the mall tab
            home = start();
            tap(tab(home, 1));
        }
        // The first page arrives while the mall tab is selected.
        TestSupport.await(50, () -> list(home).getAdapter().getCount() == 10);
        settle();
        // No dialog appears because the home tab was not showing when the answer came.
        assertNull(ShadowDialog.getLatestDialog());

        // A second start that stays on the home tab does get the coupon dialog.
        HomeActivity again = start();
        TestSupport.await(50, () -> ShadowDialog.getLatestDialog() != null);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftDialog && gift.isShowing());
        tap(gift.findViewById(R.id.btn));
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals("https://shop.example/giftList", web.getStringExtra(WebBaseActivity.URL_EXTRA));
        // The dialog's button opens the gift list page with COUPON_EXTRA set to 1.
        assertEquals(1, web.getIntExtra(WebBaseActivity.COUPON_EXTRA, 0));
        settle();
    }

    @Test
    public void plainLaunchOpensHomeTabWithItsCouponAndBackWarns() throws Exception {
        // Built with no intent at all, the activity still opens on the home tab and shows its
        // coupon dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.await(50, () -> ShadowDialog.getLatestDialog() != null);
        assertTab(home, 0, "FragmentHome");
        // One back press on the home tab only warns with a toast.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        settle();
    }

    @Test
    public void backGoesBackInMallPageThenWarnsTwiceExits() throws Exception {
        HomeActivity home = start();
        TestSupport.await(50, () -> list(home).getAdapter().getCount() == 10);
        settle();
        tap(tab(home, 1));
        idle(100);
        WebView page = fragment(home, "FragmentMall").getView().findViewById(R.id.webview);
        shadowOf(page).pushEntryToHistory(mallUrl(home)); // the history a WebView keeps of loaded pages
        // A link on the shop's host loads inside the same WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.shop.example/goodDetail?id=9");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example/win"); // a link off the shop
        assertEquals("https://app.shop.example/goodDetail?id=9", mallUrl(home));
        // The off-shop link leaves the app through an ACTION_VIEW intent instead of loading in the
        // page.
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://ads.example/win", out.getDataString());
        // Pushes the detail page as well, so the history holds two entries and the WebView can go
        // back.
        shadowOf(page).pushEntryToHistory(mallUrl(home));
        // The first back press goes back inside the WebView and shows no toast.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("https://app.shop.example/pointsMall", page.getUrl());
        // Once the WebView cannot go back, back warns first and the next press finishes the
        // activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
