/*
 * Binds WebBaseActivity's annotated fields to views in its layout by looking up each id in source
 * and casting the view to the field's type. findRequiredViewAsType throws when a view is missing
 * and names the field in the message. unbind is empty, so the fields keep their views.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;

public class WebBaseActivity_ViewBinding implements Unbinder {
  public WebBaseActivity_ViewBinding(WebBaseActivity target, View source) {
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
