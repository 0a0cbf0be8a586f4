/*
 * Hosts the points mall web page in a WebView and gives page scripts a JSInterface bridge. A
 * loading overlay covers the page until the first load ends or an error arrives. Link taps stay
 * inside the WebView only for https links to the three listed hosts. Every other link goes to the
 * system as a view intent. The host can switch the category with setCategory, which rebuilds the
 * page address and loads it again. The host can also ask canGoBack to step back through the
 * WebView history first.
 */
package app.community;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Arrays;

import app.util.LogUtils;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseFragment;
import mall.lbbe.com.network.JSInterface;

public class MallFragment extends BaseFragment {

    private WebView webView;
    /**
     * The page address shown now. initWebView and reload load whatever it holds, so a category set
     * before the view exists is used on the first load.
     */
    String url = "https://app.shop.example/pointsMall";

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);// 开启本地DOM存储
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // The later call to setUseWideViewPort, with false, is the one that stays in effect.
        webSettings.setUseWideViewPort(false);


        webSettings.setSupportZoom(true);
        webSettings.supportMultipleWindows();
        // The page is always fetched from the network and never served from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 设置是否使用WebView推荐的"总览页面"模式，即
         * 页面宽度一直保持屏幕宽度，窄视频的情形下，页面不会横向滚动
         */
        webSettings.setLoadWithOverviewMode(true);

        /**
         * 设置当前WebView是否支持自动加载图片,默认值true支持
         */
        webSettings.setLoadsImagesAutomatically(true);


        // The bridge is added before loadUrl, so scripts on the first page can already reach it.
        webView.addJavascriptInterface(new JSInterface(getActivity(), null), "JSInterface");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadingLayout is assigned in onViewCreated before initWebView runs, so it is set
                // before any page callback arrives.
                loadingLayout.setVisibility(View.GONE);
                Log.e("mytest onPageFinished", url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("mytest onPageStarted", url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("mytest onReceivedError", error.getDescription().toString());
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the shop's own https pages load here, beside the bridge; other links go to the system.
                Uri uri = Uri.parse(url);
                // Both the scheme and an exact host must match. An http link to a listed host, or
                // an https link to any other host, goes to the system instead.
                if ("https".equals(uri.getScheme()) && Arrays.asList("app.shop.example", "m.shop.example", "shop.example").contains(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        Log.e("mytest shouldOverrideUrlLoading", url);
                    }
                }
                // Always returns true, so the WebView never navigates by itself. Allowed links
                // load through loadUrl above.
                return true;
            }
        });
    }

    private LinearLayout loadingLayout;

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mall, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError("FragmentMall", "onResume");
    }

    private void reload() {
        // Before the view exists, only the new url is kept. initWebView loads it later.
        if(webView==null){
            return;
        }
        LogUtils.logErrorMessage("url"+url);
        webView.loadUrl(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);

        View statusBar = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = getStatusBarHeight();
        statusBar.setLayoutParams(params);
        loadingLayout = view.findViewById(R.id.layout_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        initWebView();
    }

    /**
     * Besides checking, this steps the WebView back one page. A true result means the back press
     * was used up here.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setCategory(int categoryId) {
        // -1 means no category and gives the plain page. Any other id is added as the cid query
        // value, so 12 gives the page with cid=12.
        url = categoryId == -1 ? "https://app.shop.example/pointsMall" : "https://app.shop.example/pointsMall?cid=" + categoryId;
        reload();
    }
}
