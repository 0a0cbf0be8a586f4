/*
 * Shows search results for a query in three tabs: tab 0 shows products and community posts
 * together, tab 1 only products, and tab 2 only posts. loadSearchResults sends the queries,
 * triggered by the keyboard search action, a tab change, and the pull-to-refresh and load-more
 * listeners. Each request gets a SearchResultCallback, whose success path runs handleSearchData on
 * the UI thread. tabType and the two page counters are the shared state: a refresh resets both
 * pages to 1, and handleSearchData advances the current tab's page only after a full page of
 * results arrives.
 */
package mall.lbbe.com.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.CommunityListAdapter;
import app.ui.adapter.ProductSearchAdapter;
import app.util.AppUtils;
import app.util.SearchHistory;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.customview.SearchListView;
import mall.lbbe.com.mode.SearchBean;
import mall.lbbe.com.network.HttpUtils;

public class SearchResaultActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edit)
    EditText edit;

    @BindView(R.id.iv)
    ImageView iv_delete;

    @BindView(R.id.cancel)
    TextView cancel;

    @BindView(R.id.layout_empty)
    LinearLayout layout_empty; //空页面

    @BindView(R.id.table_layout)
    TabLayout table_layout;

    @BindView(R.id.layout_product)
    LinearLayout layout_product; //商品列表

    @BindView(R.id.layout_product_title)
    LinearLayout layout_product_title;

    @BindView(R.id.product)
    SearchListView product;

    @BindView(R.id.layout_community)
    LinearLayout layout_community; //社区列表

    @BindView(R.id.layout_community_title)
    LinearLayout layout_community_title;

    @BindView(R.id.community)
    SearchListView community;

    @BindView(R.id.tv_check_community_more)
    TextView tv_check_community_more;

    @BindView(R.id.tv_check_product_more)
    TextView tv_check_product_more;

    @BindView(R.id.refreshview)
    XRefreshView mRefreshview;

    private CommunityListAdapter communityAdapter;
    private ProductSearchAdapter productAdapter;
    /**
     * Current tab index, 0 to 2. It is set only by selectTab and is read when building requests
     * and when handling results.
     */
    private int tabType = 0; //选项卡
    /**
     * Next page to request for the products tab and the posts tab. Only the current tab's counter
     * is sent, and tab 0 sends neither.
     */
    private int productPage = 1;
    private int communityPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_resault);
        ButterKnife.bind(this);
        // Both lists are set up before initTabs and initSearchBox, which call into productAdapter
        // and communityAdapter.
        initProductList();
        initCommunityList();
        initTabs();
        initSearchBox();
        initRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any running refresh and marks loading complete when the screen is paused.
        if (mRefreshview != null) {
            mRefreshview.stopRefresh();
            mRefreshview.setLoadComplete(true);
        }
    }

    private void initProductList() {
        // The empty view is inflated without a parent, then added beside the list so setEmptyView
        // can toggle it. It starts invisible so no empty message shows before the first results
        // arrive.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_search_empty_view, null);
        ((ViewGroup) product.getParent()).addView(emptyView);
        product.setEmptyView(emptyView);
        product.getEmptyView().setVisibility(View.INVISIBLE);
        productAdapter = new ProductSearchAdapter(new ArrayList(), this);
        product.setAdapter(productAdapter);
    }

    private void initCommunityList() {
        // Same setup as the product list, applied to the posts list.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_search_empty_view, null);
        ((ViewGroup) community.getParent()).addView(emptyView);
        community.setEmptyView(emptyView);
        community.getEmptyView().setVisibility(View.INVISIBLE);
        communityAdapter = new CommunityListAdapter(new ArrayList(), this);
        community.setAdapter(communityAdapter);

    }

    private void initSearchBox() {
        // Takes the query passed by SearchActivity. When it is present, the box is filled and both
        // adapters get the keyword, but no request is sent here.
        String search = getIntent().getStringExtra("search");
        if (!AppUtils.isEmpty(search)) {
            edit.setText(search);
            iv_delete.setVisibility(View.VISIBLE);
            communityAdapter.setKeyword(search);
            productAdapter.setKeyword(search);

        }
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input shows a hint and is not consumed. Otherwise the keyboard is
                    // hidden, the query is saved to history and a fresh first page is loaded for
                    // the current tab.
                    if (AppUtils.isEmpty(edit.getText().toString().trim())) {
                        ToastUtils.show("请输入您想搜索的内容");
                        return false;
                    }
                    hideKeyboard();
                    saveSearchHistory();
                    loadSearchResults(tabType, edit.getText().toString().trim(), true);
                    return true;
                }
                return false;
            }
        });

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon visible only while the trimmed text is non-empty. This also
                // runs for setText, so clearing the box with the icon hides the icon.
                if (AppUtils.isEmpty(s.toString().trim())) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //选项卡(综合 商品  帖子)
    private void initTabs() {

        iv_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tv_check_community_more.setOnClickListener(this);
        tv_check_product_more.setOnClickListener(this);

        table_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Updates the layout and tabType before loading, because loadSearchResults and the
                // later result handling both read tabType.
                selectTab(index);
                loadSearchResults(tabType, edit.getText().toString().trim(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Calls selectTab directly rather than through the TabLayout, so the initial combined
        // layout is applied without sending a request.
        selectTab(0);
    }

    //初始界面（根据点击的选项卡判读）
    private void selectTab(int index) {
        // An index outside 0 to 2 changes no visibility and leaves tabType as it was, yet it still
        // reaches the adapters' setDisplayMode.
        switch (index) {
            case 0://综合
                tabType = 0;
                layout_community_title.setVisibility(View.VISIBLE);
                layout_product_title.setVisibility(View.VISIBLE);
                layout_product.setVisibility(View.VISIBLE);
                layout_community.setVisibility(View.VISIBLE);
                break;
            case 1://商品
                tabType = 1;
                layout_empty.setVisibility(View.GONE); // only the combined tab shows the empty page
                layout_product.setVisibility(View.VISIBLE);
                layout_community.setVisibility(View.GONE);
                layout_community_title.setVisibility(View.GONE);
                layout_product_title.setVisibility(View.GONE);
                break;
            case 2://社区
                tabType = 2;
                layout_empty.setVisibility(View.GONE);
                layout_product.setVisibility(View.GONE);
                layout_community.setVisibility(View.VISIBLE);
                layout_community_title.setVisibility(View.GONE);
                layout_product_title.setVisibility(View.GONE);
                break;

        }
        if (productAdapter != null && communityAdapter != null) {
            productAdapter.setDisplayMode(index);
            communityAdapter.setDisplayMode(index);
        }
    }

    private void saveSearchHistory() {
        SearchHistory.addSearch(this, edit.getText().toString().trim());
    }

    /**
     * Pull-down refresh reloads the first page, and load-more requests the next page for the
     * current tab. Automatic and release-triggered load-more are turned off.
     */
    private void initRefresh() {

        mRefreshview.setPullLoadEnable(true);
        mRefreshview.setAutoRefresh(true);
        mRefreshview.setHeadMoveLargestDistence(8);
        mRefreshview.setMoveForHorizontal(true);
        mRefreshview.setAutoLoadMore(false);
        mRefreshview.enableReleaseToLoadMore(false);
        mRefreshview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                loadSearchResults(tabType, edit.getText().toString().trim(), true);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadSearchResults(tabType, edit.getText().toString().trim(), false);
            }
        });
    }

    private void loadSearchResults(int tab, String search, final boolean isRefresh) {
        // A blank query returns before any request is sent or any page is reset.
        if (AppUtils.isEmpty(search)) {
            return;
        }
        if (isRefresh) {
            productPage = 1;
            communityPage = 1;
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("name", search);
        // Parameters by tab, for the query "shoe": tab 0 sends name and pageSize=10; tab 1 after a
        // refresh sends name, type=1, pageNum=1 and pageSize=10; tab 2 sends type=2 with
        // communityPage as pageNum.
        if (tab != 0) {
            parameters.put("type", tab);
        }
        if (tab == 1) {
            parameters.put("pageNum", productPage);
        }
        if (tab == 2) {
            parameters.put("pageNum", communityPage);
        }
        parameters.put("pageSize", 10);
        String url = HttpUtils.attachHttpGetParams("https://shop.example/api/app/index/search/list", parameters);
        // The callback carries this request's keyword and refresh flag, so handleSearchData
        // receives those values rather than the box's current text.
        final SearchResultCallback searchCallback = new SearchResultCallback(this, search, isRefresh);
        HttpUtils.get(url, searchCallback);
    }

    /**
     * Runs on the UI thread from ShowResultRunnable. It reads tabType as it is when the results
     * arrive, not as it was when the request was sent.
     */
    final void handleSearchData(SearchBean.Search results, String search, boolean isRefresh) {
        List emptyList = new ArrayList();
        communityAdapter.setKeyword(search);
        productAdapter.setKeyword(search);
        communityAdapter.setDisplayMode(tabType);
        productAdapter.setDisplayMode(tabType);

        //加载更多
        if (tabType == 1 && results.getGoodsList() != null) {
            // A page shorter than 10 ends loading, and a full page advances the counter. Example:
            // a refresh requests page 1 and 10 goods arrive, so productPage becomes 2 and
            // load-more asks for page 2. If page 2 returns 4 goods, loading is marked complete and
            // productPage stays at 2.
            if (results.getGoodsList().size() < 10) {
                mRefreshview.setLoadComplete(true);
            } else {
                productPage++;
                mRefreshview.setLoadComplete(false);
            }
        }
        if (tabType == 2 && results.getContentList() != null) {
            if (results.getContentList().size() < 10) {
                mRefreshview.setLoadComplete(true);
            } else {
                communityPage++;
                mRefreshview.setLoadComplete(false);
            }
        }
        // A missing list becomes an empty list, so each adapter is still updated with a non-null
        // list.
        List communities = (results.getContentList() == null) ? emptyList : results.getContentList();
        communityAdapter.updateItems(communities, isRefresh);

        List products = (results.getGoodsList() == null) ? emptyList : results.getGoodsList();
        productAdapter.updateProducts(products, isRefresh);

        // The "more" links appear only when a list has more than two entries. For example, 3
        // products show tv_check_product_more, while 2 hide it.
        if (results.getGoodsList() != null && results.getGoodsList().size() > 2) {
            tv_check_product_more.setVisibility(View.VISIBLE);
        } else {
            tv_check_product_more.setVisibility(View.GONE);
        }

        if (results.getContentList() != null && results.getContentList().size() > 2) {
            tv_check_community_more.setVisibility(View.VISIBLE);
        } else {
            tv_check_community_more.setVisibility(View.GONE);
        }

        if (tabType == 0) {
            if (communityAdapter.getCount() == 0 && productAdapter.getCount() == 0) {
                layout_empty.setVisibility(View.VISIBLE);
            } else {
                layout_empty.setVisibility(View.GONE);
            }

            // In the combined tab the check uses the adapters' item counts after the update, not
            // the reply sizes. For example, 3 products and 7 posts give counts below 10, so
            // loading ends.
            if (communityAdapter.getCount() < 10 && productAdapter.getCount() < 10) {
                mRefreshview.setLoadComplete(true);
            } else {
                mRefreshview.setLoadComplete(false);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Taps that isFastClick reports as too quick are ignored.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv:
                edit.setText("");
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.tv_check_product_more:
                // Selecting the tab fires onTabSelected, which switches the layout and loads
                // results. The direct selectTab call also applies the layout when the tab was
                // already selected, a case where TabLayout reports a reselection instead.
                table_layout.getTabAt(1).select();
                selectTab(1);
                break;
            case R.id.tv_check_community_more:
                table_layout.getTabAt(2).select();
                selectTab(2);
                break;
        }
    }
}
