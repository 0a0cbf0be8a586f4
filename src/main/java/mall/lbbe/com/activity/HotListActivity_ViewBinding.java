package mall.lbbe.com.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.andview.refreshview.XRefreshView;

import mall.lbbe.com.R;

/**
 * Sets HotListActivity's iv_back, mRefreshview and mLv from source by id. mLv is bound as a plain
 * ListView.
 */
public class HotListActivity_ViewBinding implements Unbinder {
  public HotListActivity_ViewBinding(mall.lbbe.com.activity.HotListActivity target, View source) {
    target.iv_back = a.c(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mRefreshview = a.c(source, R.id.refreshview, "field 'mRefreshview'", XRefreshView.class);
    target.mLv = a.c(source, R.id.lv, "field 'mLv'", ListView.class);
  }

  public void unbind() {
  }
}
