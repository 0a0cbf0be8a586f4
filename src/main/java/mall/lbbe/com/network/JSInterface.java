/*
 * Exposes methods marked `@JavascriptInterface` to the JavaScript of a WebView page hosted by an
 * `Activity`. Page-close and back-key requests are passed as message codes to the supplied
 * `Handler`, so the owning activity acts on them on that handler's thread. Other calls directly
 * start activities, show dialogs or broadcast a tab switch. Page names from JavaScript are turned
 * into full addresses by prefixing the H5 base.
 */
package mall.lbbe.com.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.dialog.InviteDialog;
import app.dialog.ServiceDialog;
import app.fragment.MainTabs;
import app.util.LogUtils;
import app.util.PrefHelper;

import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.SearchActivity;
import mall.lbbe.com.activity.WebBaseActivity;

public class JSInterface {

	/**
	 * Message codes read by the owning activity's handler; this class itself sends only `FINISH`
	 * and `INTERCEPT_BACK_KEY`.
	 */
	public static final int TOKEN = 0;
	public static final int FINISH = 1;
	public static final int SHARE = 2;
	public static final int OPEN = 3;
	public static final int SEARCH = 4;
	public static final int INTERCEPT_BACK_KEY = 5;

	private Activity context;
	private Handler handler;

	public JSInterface(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * With `need` true, a missing login or the "defaults" placeholder opens `RegisterActivity` and
	 * returns null. With `need` false, the placeholder just returns null. Otherwise the stored
	 * token is returned, and JavaScript sees a null as its own null.
	 */
	private String getMyToken(boolean need) {
		if (need) {
			if (!PrefHelper.isLoggedIn(context, false) || PrefHelper.getToken(context).equals("defaults")) {
				Intent register = new Intent(context, RegisterActivity.class);
				context.startActivity(register);
				return null;
			}
		} else {
			if (PrefHelper.getToken(context).equals("defaults")) {
				return null;
			}
		}
		return PrefHelper.getToken(context);
	}

	/**
	 * Finishes this page first, then broadcasts an `Intent` whose action is the given tab name, so
	 * only a receiver registered for that exact action reacts.
	 */
	private void goHomeTable(String curItem) {
		context.finish();
		Intent it = new Intent(curItem);
		context.sendBroadcast(it);
	}

	private void openNewPage(String url) {
		Intent i = new Intent(context, WebBaseActivity.class);
		i.putExtra(WebBaseActivity.URL_EXTRA, url);
		context.startActivity(i);
	}

	private void openNewPage(String url, boolean isRefer) {
		Intent i = new Intent(context, WebBaseActivity.class);
		i.putExtra(WebBaseActivity.URL_EXTRA, url);
		i.putExtra(WebBaseActivity.REFER_EXTRA, isRefer);
		context.startActivity(i);
	}

	private void startSearch() {
		Intent i = new Intent(context, SearchActivity.class);
		context.startActivity(i);
	}

	@JavascriptInterface
	public void closePage() {
		// Without a handler there is nothing to act on, so the request is dropped.
		if (handler == null) {
			return;
		}
		handler.sendEmptyMessage(FINISH);
	}

	/**
	 * The no-argument overload lets a page call `getToken()` and get the strict behaviour,
	 * including the jump to registration.
	 */
	@JavascriptInterface
	public String getToken() {
		LogUtils.logError("getToken", "Js getToken no value");
		return getMyToken(true);
	}

	@JavascriptInterface
	public String getToken(boolean need) {
		LogUtils.logError("getToken", "Js getToken " + need);
		return getMyToken(need);
	}

	@JavascriptInterface
	public void goCommunity() {
		goHomeTable(MainTabs.fragmentCommunity);
	}

	@JavascriptInterface
	public void goMyFamily() {
		goHomeTable(MainTabs.fragmentFamily);
	}

	@JavascriptInterface
	public void goSearch() {
		startSearch();
	}

	@JavascriptInterface
	public void openPhoneCall() {
		LogUtils.logError("openPhoneCall", "Js openPhoneCall");
		new ServiceDialog(context).show();
	}

	@JavascriptInterface
	public void setInterceptBackKey() {
		handler.sendEmptyMessage(INTERCEPT_BACK_KEY);
	}

	@JavascriptInterface
	public void share(String desc, String imgUrl, String link, String title) {
		LogUtils.logError("share", "Js share");
		new InviteDialog(context, title, imgUrl, link, desc).show();
	}


	@JavascriptInterface
	public void startNewPage(String url) {
		// JavaScript passes a relative page name: "vip" becomes the H5 base followed by "vip".
		url = AppConstants.JAVA_URL_H5 + url;
		openNewPage(url);
	}

	@JavascriptInterface
	public void startNewPage(String url, boolean isRefer) {
		LogUtils.logError("startNewPage", "Js startNewPage refer " + isRefer);
		url = AppConstants.JAVA_URL_H5 + url;
		openNewPage(url, isRefer);
	}
}
