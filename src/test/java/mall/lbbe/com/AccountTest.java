/*
 * Robolectric tests that drive the account screens by typing into and tapping their views, while
 * ShopServer answers the network calls. Replies come back asynchronously, so every check that
 * depends on one waits with TestSupport.await. ShopServer.smsCode exposes the code sent to a
 * phone, so the tests can type the real code. The WeChat tests place a fake user in the ShareSDK
 * WeChat platform store before tapping the WeChat button.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.idle;
import static mall.lbbe.com.TestSupport.tap;
import static mall.lbbe.com.TestSupport.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefHelper;
import mall.lbbe.com.activity.BindPhoneActivity;
import mall.lbbe.com.activity.LoginActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.UserInfoActivity;
import shopserver.ShopServer;

/** Jobs 8, 9 and 17: SMS log in, WeChat log in, binding a phone, the login screen. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * Shown masked as 137****7000 once it is bound, which the bind tests check.
     */
    static final String PHONE = "13700137000";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Reads the current text of a TextView on the given screen.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the phone, asks for a code, types the code the server sent, ticks the agreement. */
    static void fillForm(Activity a, String phone) {
        type(a, R.id.edit_phone, phone);
        tap(a.findViewById(R.id.tv_get_yzm));
        // Waits until the server has recorded a code for this phone, then types exactly that code.
        TestSupport.await(0, () -> ShopServer.smsCode(phone) != null);
        type(a, R.id.edit_yzm, ShopServer.smsCode(phone));
        tap(a.findViewById(R.id.layout_check));
    }

    /**
     * Waits until the screen has started an activity, takes that intent, checks its target class
     * and returns it so the next screen can be built from it.
     */
    static Intent next(Activity a, Class<?> expected) {
        TestSupport.await(0, () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void smsLoginStoresTokenAndA401SendsBackToLogin() throws Exception {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        fillForm(a, PHONE);
        tap(a.findViewById(R.id.btn_regist));
        // A successful login closes the screen; the stored token must then differ from "defaults",
        // the value read before any login.
        TestSupport.await(0, a::isFinishing);
        assertTrue(PrefHelper.isLoggedIn(a, false));
        assertNotEquals("defaults", PrefHelper.getToken(a));

        ShopServer.reset(); // the server forgets the session
        // With the session gone, opening the profile must lead to RegisterActivity.
        next(Robolectric.setupActivity(UserInfoActivity.class), RegisterActivity.class);
    }

    @Test
    public void inputChecksInOrder() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        // Each row fails only at one check, in order: empty phone, a second digit of 2, empty
        // code, five digits, then the agreement left unticked; the toast named in the row is
        // expected.
        String[][] steps = {{"", "", "请输入手机号码"}, {"12345678901", "", "请输入正确的手机号码"},
                {PHONE, "", "请输入验证码"}, {PHONE, "12345", "请输入正确的验证码"},
                {PHONE, "123456", "请阅读且同意隐私条款和服务协议"}};
        for (String[] s : steps) {
            type(a, R.id.edit_phone, s[0]);
            type(a, R.id.edit_yzm, s[1]);
            tap(a.findViewById(R.id.btn_regist));
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        // The WeChat button is refused by the same agreement check.
        tap(a.findViewById(R.id.iv_wx));
        assertEquals("请阅读且同意隐私条款和服务协议", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused before any request, so the label keeps its idle text.
        type(a, R.id.edit_phone, "1380013800");
        tap(a.findViewById(R.id.tv_get_yzm));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(a, R.id.tv_get_yzm));
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        fillForm(a, PHONE);
        // Picks a six-digit code that differs from the one sent, so it passes the local check and
        // only the server rejects it.
        type(a, R.id.edit_yzm, ShopServer.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        tap(a.findViewById(R.id.btn_regist));
        TestSupport.await(0, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refused code stores no token.
        assertEquals("defaults", PrefHelper.getToken(a));
    }

    @Test
    public void resendWaitsSixtySeconds() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.edit_phone, PHONE);
        View get = a.findViewById(R.id.tv_get_yzm);
        tap(get);
        TestSupport.await(0, () -> ShopServer.smsCode(PHONE) != null);
        String first = ShopServer.smsCode(PHONE);
        // The resend countdown starts at 60 seconds and counts down as the clock advances.
        assertEquals("重新发送60s", text(a, R.id.tv_get_yzm));
        idle(30000);
        assertEquals("重新发送30s", text(a, R.id.tv_get_yzm));
        tap(get); // refused: the count goes on rather than starting again
        assertEquals("重新发送30s", text(a, R.id.tv_get_yzm));
        idle(30000);
        assertEquals("获取验证码", text(a, R.id.tv_get_yzm));
        // Once the countdown ends, the view reports the selected state.
        assertTrue(get.isSelected());
        tap(get);
        // The test expects the server to send a different code for the new request.
        TestSupport.await(0, () -> !first.equals(ShopServer.smsCode(PHONE)));
    }

    @Test
    public void wechatNewAccountBindsPhoneAndLogsIn() {
        // An openid the server does not know, so login has to go through binding a phone.
        ShareSDK.getPlatform(Wechat.NAME).getDb().setUser("wx-openid-new", "微信小明", "https://m.shop.example/img/120x120/wx.png");
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        tap(a.findViewById(R.id.layout_check));
        tap(a.findViewById(R.id.iv_wx));
        Intent i = next(a, BindPhoneActivity.class);
        assertEquals("Login", i.getStringExtra("type"));
        assertTrue(a.isFinishing());

        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, i).setup().get();
        assertEquals("请绑定手机号", text(b, R.id.tv_title_hint));
        fillForm(b, PHONE);
        tap(b.findViewById(R.id.btn_regist));
        TestSupport.await(0, b::isFinishing);
        assertTrue(PrefHelper.isLoggedIn(b, false));
        UserInfoActivity u = Robolectric.setupActivity(UserInfoActivity.class);
        TestSupport.await(0, () -> text(u, R.id.edit_name).equals("微信小明"));
        // The profile takes its name from the WeChat nick name and shows PHONE with its middle
        // four digits masked.
        assertEquals("137****7000", text(u, R.id.tv_phone));
    }

    @Test
    public void wechatKnownAccountLogsStraightIn() {
        ShareSDK.getPlatform(Wechat.NAME).getDb().setUser("wx-openid-1", "王小河", "");
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        tap(a.findViewById(R.id.layout_check));
        tap(a.findViewById(R.id.iv_wx));
        TestSupport.await(0, a::isFinishing);
        // A known openid logs in without opening any further screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotEquals("defaults", PrefHelper.getToken(a));
    }

    @Test
    public void bindPhoneWhileLoggedIn() {
        TestSupport.login(TestSupport.SEED_TOKEN);
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity u = c.get();
        // The seeded account's own number is shown masked before the bind starts.
        TestSupport.await(0, () -> text(u, R.id.tv_phone).equals("138****8000"));
        tap(u.findViewById(R.id.layout_phone));
        // The profile is paused while the bind screen runs; the test expects the new number to
        // appear after it resumes.
        c.pause();
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, next(u, BindPhoneActivity.class)).setup().get();
        assertEquals("请输入要绑定的手机号", text(b, R.id.tv_title_hint));
        fillForm(b, PHONE);
        tap(b.findViewById(R.id.btn_regist));
        TestSupport.await(0, b::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        c.resume();
        TestSupport.await(0, () -> text(u, R.id.tv_phone).equals("137****7000"));
    }

    @Test
    public void loginScreenOpens() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the word, ignoring case, so exactly one
        // view on the screen may carry it.
        a.getWindow().getDecorView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
