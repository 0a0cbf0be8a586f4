/*
 * Fills the view fields of a HomeActivity from a view tree. Each field is found by id in the
 * source view and cast to its field type. Utils.findRequiredViewAsType throws if an id is missing
 * or its view has another type, so the layout must hold all seven ids.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;

public class HomeActivity_ViewBinding implements Unbinder {
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    target.layout_home = Utils.findRequiredViewAsType(source, R.id.layout_home, "field 'layout_home'", LinearLayout.class);
    target.layout_mall = Utils.findRequiredViewAsType(source, R.id.layout_mall, "field 'layout_mall'", LinearLayout.class);
    target.layout_family = Utils.findRequiredViewAsType(source, R.id.layout_family, "field 'layout_family'", LinearLayout.class);
    target.layout_community = Utils.findRequiredViewAsType(source, R.id.layout_community, "field 'layout_community'", LinearLayout.class);
    target.layout_mine = Utils.findRequiredViewAsType(source, R.id.layout_mine, "field 'layout_mine'", LinearLayout.class);
    target.layout_main = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layout_main'", FrameLayout.class);
    target.iv_family = Utils.findRequiredViewAsType(source, R.id.iv_family, "field 'iv_family'", ImageView.class);
  }

  /**
   * The bound fields are left set; nothing is cleared here.
   */
  public void unbind() {
  }
}
