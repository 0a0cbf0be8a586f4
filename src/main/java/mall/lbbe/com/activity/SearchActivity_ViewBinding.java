/*
 * Assigns SearchActivity's five bound views by looking up each id in the given root with
 * ButterKnife's findRequiredViewAsType. That call fails with the quoted field name if a view is
 * absent or has another type.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.FamilyGridView;
import mall.lbbe.com.customview.SearchListView;

public class SearchActivity_ViewBinding implements Unbinder {

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        target.search = Utils.findRequiredViewAsType(source, R.id.edit, "field 'search'", EditText.class);
        target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", FamilyGridView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.history, "field 'lv'", SearchListView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'tv_cancel'", TextView.class);
        target.layout_hot = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout_hot'", LinearLayout.class);

    }

    /**
     * Empty, so the activity's view fields stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
