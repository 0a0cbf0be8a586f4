/*
 * Hosts a WebView that opens the URL passed in the starting intent, with an optional title bar and
 * share button. onCreate builds the message handler first, then configures the WebView, whose
 * JSInterface bridge gets that handler so its messages can finish the screen. It then loads the
 * start URL and sets up the title bar. Links load in the same WebView, with a Referer header when
 * the intent asks for it or the URL contains the payment host. App schemes and phone links go to
 * external apps, and the back key walks the WebView history before leaving the screen.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialog.InviteDialog;
import app.util.AppUtils;
import app.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.network.JSInterface;

public class WebBaseActivity extends BaseActivity {

    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.layout_loading) LinearLayout layout_loading;
    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.iv_share) ImageView iv_share;
    @BindView(R.id.layout_title) RelativeLayout layout_title;

    public static String CONTENT_EXTRA = "content";
    public static String REFER_EXTRA = "refer";
    public static String COUPON_EXTRA = "yhq";
    public static String URL_EXTRA = "url";
    public static String TITLE_EXTRA = "title";
    public static String IMG_URL_EXTRA = "img_url";

    private boolean reloadBlocked;
    /**
     * Holds the start URL. It is assigned only in loadStartUrl, so sharing uses that URL even
     * after in-page navigation.
     */
    private String currentUrl;
    /**
     * Read from the refer extra in onCreate before the first load, because loadStartUrl and link
     * handling both check it.
     */
    private boolean useReferer;
    private Handler messageHandler;

    private void initTitleBar() {
        final String title = getIntent().getStringExtra(TITLE_EXTRA);
        final String imgUrl = getIntent().getStringExtra(IMG_URL_EXTRA);
        final String content = getIntent().getStringExtra(CONTENT_EXTRA);
        // Without a title extra, the whole bar is hidden and its buttons get no listeners.
        if (AppUtils.isEmpty(title)) {
            layout_title.setVisibility(View.GONE);
        } else {
            layout_title.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { finish(); }
            });
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (AppUtils.isEmpty(imgUrl)) {
                        showShareDialog(title, null, currentUrl, content);
                    } else {
                        String shareIMG = imgUrl;
                        // The image extra may list several URLs separated by commas, and only the
                        // first is shared: "a.jpg,b.jpg" shares a.jpg.
                        if (imgUrl.contains(",")) {
                            shareIMG = imgUrl.split(",")[0];
                        }
                        showShareDialog(title, shareIMG, currentUrl, content);
                    }
                }
            });
        }

    }

    private void loadStartUrl() {
        String url = getIntent().getStringExtra(URL_EXTRA);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://shop.example");
        if (!AppUtils.isEmpty(url)) {
            // The Referer header is attached when the intent requests it or the URL contains the
            // payment host.
            if(useReferer || (url.contains("wx.tenpay.com"))){
                mWebView.loadUrl(url, extraHeaders);
            } else {
                mWebView.loadUrl(url);
            }
            // The loading panel stays up until onPageFinished or onReceivedError hides it. With no
            // URL it is hidden at once.
            layout_loading.setVisibility(View.VISIBLE);
        } else {
            layout_loading.setVisibility(View.GONE);
        }
        currentUrl = url;
    }

    private void configureWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        //设置显示缩放按钮
        settings.setBuiltInZoomControls(true);
        //是否支持概览屏幕宽度
        settings.setUseWideViewPort(false);
        //设置是否支持缩放
        settings.setSupportZoom(true);
        //是否支持打开更多窗口
        settings.supportMultipleWindows();
        //设置不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);                  //启动webview查看文件
        settings.setNeedInitialFocus(true);                 //网页获得焦点
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLoadWithOverviewMode(true);             //缩放至屏幕大小
        settings.setLoadsImagesAutomatically(true);         //支持自动加载图片
        // The bridge is exposed to page scripts under the name JSInterface and receives
        // messageHandler, which must already exist at this point.
        mWebView.addJavascriptInterface(new JSInterface(this, messageHandler), "JSInterface");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("mytest onPageFinished", url);
                layout_loading.setVisibility(View.GONE);
            }
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("mytest onPageStarted", url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("mytest onReceivedError", error.getDescription().toString());
                // An error also hides the loading panel, so it does not stay over the page.
                layout_loading.setVisibility(View.GONE);
            }
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                Log.e("shouldOverrid", url);
                try {
                    // These schemes are handed to whichever app handles them. If startActivity
                    // throws, returning false lets the WebView try the URL itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||url.startsWith("tel://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }


                // Loading the URL here and returning true keeps every other link in this WebView,
                // under the same Referer rule as the first load.
                if(useReferer || (url.contains("wx.tenpay.com"))){
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://shop.example");
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    public void showShareDialog(String title, String img, String url,String content) {
        LogUtils.logError("share", "Js share");
        new InviteDialog(this, title, img, url, content, 1).show();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_base);
        ButterKnife.bind(this);

        messageHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // FINISH closes the screen and INTERCEPT_BACK_KEY clears reloadBlocked. Both
                    // arrive from JSInterface through this handler.
                    case JSInterface.FINISH: finish(); break;
                    case JSInterface.INTERCEPT_BACK_KEY: reloadBlocked = false; break;
                }
            }
        };
        useReferer = getIntent().getBooleanExtra(REFER_EXTRA, false);

        configureWebView();
        loadStartUrl();
        initTitleBar();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists. Only at the first page does the key
        // close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
        // With the coupon extra set to 1, the page reloads on every resume, including the first
        // one right after the load in onCreate.
        int coupon = getIntent().getIntExtra(COUPON_EXTRA, 0);
        if (coupon == 1) {
            mWebView.reload();
            layout_loading.setVisibility(View.VISIBLE);
        }
    }

}
