/*
 * Sets the back icon, refresh view and list of a HotListActivity by id from a view tree;
 * findRequiredViewAsType throws on a missing id or a wrong view type.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;

import mall.lbbe.com.R;

public class HotListActivity_ViewBinding implements Unbinder {
  public HotListActivity_ViewBinding(HotListActivity target, View source) {
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mRefreshview = Utils.findRequiredViewAsType(source, R.id.refreshview, "field 'mRefreshview'", XRefreshView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", ListView.class);
  }

  public void unbind() {
  }
}
