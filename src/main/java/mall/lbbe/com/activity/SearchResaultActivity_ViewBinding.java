/*
 * Assigns SearchResaultActivity's fourteen bound views. The constructor finds each id in the given
 * root with ButterKnife's findRequiredViewAsType, casts the view and stores it in the matching
 * field, failing with the quoted field name if a view is absent or has another type.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.google.android.material.tabs.TabLayout;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.SearchListView;

public class SearchResaultActivity_ViewBinding implements Unbinder {

    public SearchResaultActivity_ViewBinding(SearchResaultActivity target, View source) {


        target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
        // The clear icon has the id iv, and SearchResaultActivity.onClick matches that same id to
        // empty the search box.
        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv_delete'", ImageView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", LinearLayout.class);

        target.table_layout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'table_layout'", TabLayout.class);

        target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", LinearLayout.class);
        target.layout_product_title = Utils.findRequiredViewAsType(source, R.id.layout_product_title, "field 'layout_product_title'", LinearLayout.class);
        target.product = Utils.findRequiredViewAsType(source, R.id.product, "field 'product'", SearchListView.class);

        target.layout_community = Utils.findRequiredViewAsType(source, R.id.layout_community, "field 'layout_community'", LinearLayout.class);
        target.layout_community_title = Utils.findRequiredViewAsType(source, R.id.layout_community_title, "field 'layout_community_title'", LinearLayout.class);
        target.community = Utils.findRequiredViewAsType(source, R.id.community, "field 'community'", SearchListView.class);

        // Tapping either of these two links switches the activity to the posts tab or the products
        // tab.
        target.tv_check_community_more = Utils.findRequiredViewAsType(source, R.id.tv_check_community_more, "field 'tv_check_community_more'", TextView.class);
        target.tv_check_product_more = Utils.findRequiredViewAsType(source, R.id.tv_check_product_more, "field 'tv_check_product_more'", TextView.class);

        // mRefreshview is read directly by SearchResultCallback and ShowResultRunnable when search
        // replies arrive.
        target.mRefreshview = Utils.findRequiredViewAsType(source, R.id.refreshview, "field 'mRefreshview'", XRefreshView.class);
    }

    /**
     * Empty, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
