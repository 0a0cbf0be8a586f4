/*
 * Fills the five view fields of a HotDetailActivity by id from a view tree, casting each to its
 * field type. Utils.findRequiredViewAsType throws when an id is absent or of another type, so the
 * bound layout must contain every id.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.SearchListView;

public class HotDetailActivity_ViewBinding implements Unbinder {
  public HotDetailActivity_ViewBinding(HotDetailActivity target, View source) {
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mRefreshview = Utils.findRequiredViewAsType(source, R.id.refreshview, "field 'mRefreshview'", XRefreshView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", SearchListView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  /**
   * The bound fields are left set.
   */
  public void unbind() {
  }
}
