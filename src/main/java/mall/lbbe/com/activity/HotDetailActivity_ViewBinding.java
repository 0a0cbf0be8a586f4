package mall.lbbe.com.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.andview.refreshview.XRefreshView;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.SearchListView;

/**
 * Sets HotDetailActivity's bound fields from source by id and type. Field names differ from their
 * ids: mRefreshview uses R.id.refreshview and mLv uses R.id.lv.
 */
public class HotDetailActivity_ViewBinding implements Unbinder {
  public HotDetailActivity_ViewBinding(mall.lbbe.com.activity.HotDetailActivity target, View source) {
    target.iv_back = a.c(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mRefreshview = a.c(source, R.id.refreshview, "field 'mRefreshview'", XRefreshView.class);
    target.mLv = a.c(source, R.id.lv, "field 'mLv'", SearchListView.class);
    target.tv_title = a.c(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = a.c(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  public void unbind() {
  }
}
