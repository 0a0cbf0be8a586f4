/*
 * Tests WebBaseActivity: page loading with its title bar, the share sheet and what it hands to the
 * Wechat platforms, whether a share is reported to ShopServer, the JSInterface bridge, and how
 * links are routed. Robolectric's ShadowWebView records loads and headers instead of rendering.
 * The tests therefore read the last loaded URL and headers, and call WebViewClient methods such as
 * onPageFinished themselves. Shares are read back through
 * ShareSDK.getPlatform(...).getLastShare(), and reporting is checked by asking the server
 * directly.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.fragment.MainTabs;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.SearchActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.network.AppConstants;
import mall.lbbe.com.network.JSInterface;

@RunWith(AppTestRunner.class)
public class WebBaseActivityTest {
    /**
     * A post link with an id, which is the kind of link whose share gets reported.
     */
    private static final String POST = "https://m.shop.example/detailDetach?id=3";

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static WebBaseActivity open(Intent intent) {
        return Robolectric.buildActivity(WebBaseActivity.class, intent).setup().get();
    }

    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebBaseActivity.class).putExtra(WebBaseActivity.URL_EXTRA, url);
    }

    /**
     * The shadow records each loaded URL with its extra headers, plus the client and bridge
     * objects set on the view.
     */
    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    /** Opens the share sheet from the title bar and taps the given entry. */
    private static void share(WebBaseActivity a, int entry) {
        // tap waits out the click guard. The newest dialog is the share sheet, and tapping an
        // entry must dismiss it.
        tap(a.findViewById(R.id.iv_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(entry));
        assertFalse(sheet.isShowing());
    }

    private static Map<String, Object> shared(String platform) {
        // getPlatform keeps one Platform per name in a static map, so this is the latest share on
        // that platform from anywhere in the JVM, earlier tests included.
        return ShareSDK.getPlatform(platform).getLastShare().toMap();
    }

    /** The user's share task as the server keeps it. */
    static boolean shareReported() {
        try {
            // Asks for the integral tasks as the seed user, by token in the Authorization header.
            HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example/api/app/user/integral/task").openConnection();
            c.setRequestProperty("Authorization", TestSupport.SEED_TOKEN);
            try (InputStream in = c.getInputStream()) {
                // Reads the body as UTF-8 text and looks for the exact "share":true key and value,
                // without parsing the JSON.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"share\":true");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loadsPostWithTitleBarAndSharesItToWechat() {
        // Logs in first, because shares are only reported for a logged-in user.
        TestSupport.login(TestSupport.SEED_TOKEN);
        WebBaseActivity a = open(page(POST).putExtra(WebBaseActivity.TITLE_EXTRA, "早餐指南")
                .putExtra(WebBaseActivity.CONTENT_EXTRA, "来自社区的文章")
                .putExtra(WebBaseActivity.IMG_URL_EXTRA, "https://m.shop.example/img/a.png,https://m.shop.example/img/b.png"));
        assertEquals(POST, web(a).getLastLoadedUrl());
        // Without REFER_EXTRA the page loads with no extra headers; compare the Referer the last
        // test gets.
        assertNull(web(a).getLastAdditionalHttpHeaders());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_loading).getVisibility());
        // Robolectric never finishes a page load itself, so the test calls onPageFinished, which
        // hides the loading layer.
        web(a).getWebViewClient().onPageFinished(a.findViewById(R.id.webview), POST);
        assertEquals(View.GONE, a.findViewById(R.id.layout_loading).getVisibility());

        share(a, R.id.layout_wx);
        Map<String, Object> s = shared(Wechat.NAME);
        assertEquals("早餐指南", s.get("title"));
        assertEquals("来自社区的文章", s.get("text"));
        assertEquals("https://m.shop.example/img/a.png", s.get("imageUrl"));
        assertEquals(POST, s.get("url"));
        // The report is sent in the background, so the test waits until the server has recorded
        // it.
        TestSupport.await(0, WebBaseActivityTest::shareReported);

        tap(a.findViewById(R.id.iv_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareIsReportedOnlyForLoggedInUsersAndLinksWithAnId() throws Exception {
        // Logged out: the share still goes to Moments, with a null imageUrl since no image extra
        // is given, but no request is sent.
        WebBaseActivity a = open(page(POST).putExtra(WebBaseActivity.TITLE_EXTRA, "早餐指南"));
        share(a, R.id.layout_pyq);
        assertEquals(POST, shared(WechatMoments.NAME).get("url"));
        assertNull(shared(WechatMoments.NAME).get("imageUrl"));
        assertEquals(0, TestSupport.callsInFlight());

        TestSupport.login(TestSupport.SEED_TOKEN);
        // Logged in, yet a link without detailDetach, or with an empty id, is shared without a
        // report. shareReported() stays false, as in the seed.
        for (String link : new String[] {"https://m.shop.example/vip", "https://m.shop.example/detailDetach?id="}) {
            WebBaseActivity b = open(page(link).putExtra(WebBaseActivity.TITLE_EXTRA, "会员"));
            share(b, R.id.layout_wx);
            assertEquals(link, shared(Wechat.NAME).get("url"));
            assertEquals(0, TestSupport.callsInFlight());
        }
        assertFalse(shareReported());
    }

    @Test
    public void bridgeCallsDoWhatTheySay() {
        // The VIP page opens without the title bar.
        WebBaseActivity a = open(page(AppConstants.URL_VIP));
        assertEquals(View.GONE, a.findViewById(R.id.layout_title).getVisibility());
        // The bridge is registered under the name "JSInterface".
        JSInterface js = (JSInterface) web(a).getJavascriptInterface("JSInterface");

        // Logged out, getToken(false) gives null and starts nothing, while getToken() with no
        // argument also opens RegisterActivity.
        assertNull(js.getToken(false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(js.getToken());
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login(TestSupport.SEED_TOKEN);
        assertEquals(TestSupport.SEED_TOKEN, js.getToken(true));

        js.goSearch();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A relative path is appended to JAVA_URL_H5. With true, the new page loads with a Referer
        // header.
        js.startNewPage("goodDetail?id=7", true);
        WebBaseActivity next = open(shadowOf(a).getNextStartedActivity());
        assertEquals(AppConstants.JAVA_URL_H5 + "goodDetail?id=7", web(next).getLastLoadedUrl());
        assertEquals("https://shop.example", web(next).getLastAdditionalHttpHeaders().get("Referer"));

        js.openPhoneCall();
        // The dialog's call entry starts ACTION_DIAL, which only opens the dialer with the number
        // filled in.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_call));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // Argument order, as the asserts show: text, image URL, link, title.
        js.share("一起来签到", "https://m.shop.example/img/s.png", AppConstants.URL_SIGN, "每日签到");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_wx));
        assertEquals("每日签到", shared(Wechat.NAME).get("title"));
        assertEquals("一起来签到", shared(Wechat.NAME).get("text"));
        assertEquals("https://m.shop.example/img/s.png", shared(Wechat.NAME).get("imageUrl"));

        js.setInterceptBackKey();
        // The main looper is idled so that anything the bridge call posted has run before the
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // closePage finishes the page even while the back key is intercepted.
        js.closePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // Uses the second page's bridge, since the first page is already finishing.
        js = (JSInterface) web(next).getJavascriptInterface("JSInterface");
        js.goCommunity();
        // goCommunity closes the page and broadcasts MainTabs.fragmentCommunity. goMyFamily then
        // broadcasts fragmentFamily, so the two are the last broadcasts, in that order.
        assertTrue(next.isFinishing());
        js.goMyFamily();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(MainTabs.fragmentCommunity, sent.get(sent.size() - 2).getAction());
        assertEquals(MainTabs.fragmentFamily, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void appLinksGoToTheSystemAndOthersStayInThePage() {
        // REFER_EXTRA adds the Referer header to the first load.
        WebBaseActivity a = open(page(AppConstants.URL_VIP).putExtra(WebBaseActivity.REFER_EXTRA, true));
        assertEquals("https://shop.example", web(a).getLastAdditionalHttpHeaders().get("Referer"));
        WebViewClient client = web(a).getWebViewClient();
        WebView view = a.findViewById(R.id.webview);
        // Gives the WebView a history entry, so that back can go back within it later.
        web(a).pushEntryToHistory(AppConstants.URL_VIP);
        // A non-web scheme is handed to the system as ACTION_VIEW, and the client reports it
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        Intent sys = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sys.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", sys.getDataString());
        // A web link also returns true, but it is loaded in this view with the Referer header and
        // nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(view, AppConstants.URL_ORDERLIST));
        assertEquals(AppConstants.URL_ORDERLIST, web(a).getLastLoadedUrl());
        assertEquals("https://shop.example", web(a).getLastAdditionalHttpHeaders().get("Referer"));
        assertNull(shadowOf(a).getNextStartedActivity());

        web(a).pushEntryToHistory(AppConstants.URL_ORDERLIST);
        // With history, back goes back inside the WebView to the VIP page and is consumed instead
        // of finishing the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(AppConstants.URL_VIP, view.getUrl());
        assertFalse(a.isFinishing());
    }
}
