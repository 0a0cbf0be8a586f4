/*
 * Shows one topic passed in by intent and pages through its posts. onCreate binds views, then
 * initViews sizes the status-bar spacer, sets the empty view and adapter, and reads the topic id;
 * after that, initRefresh hooks the pull-to-refresh callbacks to loadData. loadData builds a paged
 * GET from topicId and pageNum, parses the reply with Gson, and on the UI thread hands the rows to
 * the adapter and decides whether more pages remain. pageNum is the shared paging cursor: reset to
 * 1 on refresh and advanced only after a full page arrives.
 */
package mall.lbbe.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import app.ui.adapter.CommunityListAdapter;
import app.util.AppUtils;
import app.util.LogUtils;

import okhttp3.Call;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.customview.SearchListView;
import mall.lbbe.com.mode.CommunityBean;
import mall.lbbe.com.mode.HotBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class HotDetailActivity extends Activity {


    @BindView(R.id.refreshview)
    XRefreshView mRefreshview;
    @BindView(R.id.lv)
    SearchListView mLv;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    /**
     * Stays 0 when no "data" extra arrives, and is then still sent as the topicId parameter.
     */
    private int topicId=0;
    /**
     * 1-based number of the next page to request.
     */
    private int pageNum = 1;
    private CommunityListAdapter adapter;

    /**
     * refresh true restarts from page 1; false requests the page after the last full one. The same
     * flag goes to adapter.updateItems.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("pageNum", pageNum);
        // This page size must match the 10 in the short-page test of the reply handler.
        params.put("pageSize", 10);

        String url = "https://shop-api.example/api/app/community/content/list";
        String newurl = HttpUtils.attachHttpGetParams(url, params);
        HttpUtils.get(newurl, new OkHttpCallBack() {
            @Override
            public void onFailure(Call request, IOException e) {
                super.onFailure(request, e);
                // Replies arrive on a worker thread; the refresh view is changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshview.stopRefresh();
                        mRefreshview.setLoadComplete(true);
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String response) {
                // An empty body, a null parse result and null rows are all routed to onFailure
                // with a null exception, which stops the refresh animation and marks loading
                // complete.
                if (AppUtils.isEmpty(response)) {
                    onFailure(call, null);
                    return;
                }
                final CommunityBean bean = new Gson().fromJson(response, CommunityBean.class);


                LogUtils.logError("test labelId" + topicId, (bean != null) + " " + (bean != null && bean.getRows() != null));

                if (bean == null ||
                        bean.getRows() == null) {
                    onFailure(call, null);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // adapter is created in initViews during onCreate, so it is normally set
                        // before any reply lands.
                        if (adapter != null) {
                            LogUtils.logError("test labelId" + topicId,"refreshData();");
                            adapter.updateItems(bean.getRows(), refresh);
                            if (mRefreshview == null) {
                                return;
                            }

                            // When the adapter holds as many rows as the server total, loading is
                            // complete. Otherwise a page shorter than 10 also ends loading, and
                            // only a full page advances pageNum. Example: total 25. Page 1 brings
                            // count to 10 and sets pageNum to 2, and page 2 brings it to 20 and
                            // sets pageNum to 3. Page 3 returns 5 rows, count 25 equals the total,
                            // so loading stops without an increment.
                            if (adapter.getCount() == bean.getTotal()) {
                                mRefreshview.stopRefresh();
                                mRefreshview.setLoadComplete(true);
                                return;
                            } else if (bean.getRows().size() < 10) {
                                mRefreshview.setLoadComplete(true);
                            } else {
                                pageNum++;
                                mRefreshview.setLoadComplete(false);
                            }
                            // Reached by the short-page and full-page branches; the first branch
                            // already stopped the refresh before returning.
                            mRefreshview.stopRefresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name; getIdentifier gives 0 when it
     * is absent, and the height then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initViews() {
        // Sizes a spacer view to the status bar height so the content starts below it.
        View statusBarView = findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
        statusBarParams.height = getStatusBarHeight();
        statusBarView.setLayoutParams(statusBarParams);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty view is inflated without a parent and added to the list's parent so it can
        // take the list's place; it starts invisible.
        View viewEmpty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_search_empty_view, null);
        ((ViewGroup) mLv.getParent()).addView(viewEmpty);
        mLv.setEmptyView(viewEmpty);
        mLv.getEmptyView().setVisibility(View.INVISIBLE);
        // The adapter must exist before any loadData reply, since the reply handler writes into
        // it.
        adapter = new CommunityListAdapter(new ArrayList<>(), this);
        mLv.setAdapter(adapter);

        // Without a "data" extra the title and text keep their layout values and topicId stays 0.
        // The extra is cast to HotBean; HotListActivity puts its tapped item here.
        Serializable object = getIntent().getSerializableExtra("data");
        if (object == null) {
            return;
        }
        HotBean hotBean = (HotBean) object;
        topicId = hotBean.getTopicId();
        tv_title.setText(AppUtils.isEmpty(hotBean.getTitle()) ? "" : hotBean.getTitle());
        tv_content.setText(AppUtils.isEmpty(hotBean.getContent()) ? "" : hotBean.getContent());
    }

    private void initRefresh() {
        // No other code loads the first page, so the first request relies on the auto refresh
        // triggering onRefresh and thus loadData(true).
        mRefreshview.setPullLoadEnable(true);  //设置是否可以上拉加载
        mRefreshview.setAutoRefresh(true);
        mRefreshview.setAutoRefresh(true);
        mRefreshview.setHeadMoveLargestDistence(8);  //设置最大有效移动距离
        mRefreshview.setMoveForHorizontal(true);  //设置是否允许listview或recycleview 始终能够左右滑动的效果
        mRefreshview.setAutoLoadMore(false);  //是否开启自动加载更多
        mRefreshview.enableReleaseToLoadMore(false);
        mRefreshview.setOverScrollMode(View.OVER_SCROLL_NEVER); //禁止滑动到底部出现阴影
        // Pull-down maps to loadData(true), pull-up to loadData(false).
        mRefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {  //下拉刷新
                super.onRefresh(isPullDown);
                loadData(true);
            }

            @Override
            public void onLoadMore(boolean isSilence) {  //上拉加载更多
                super.onLoadMore(isSilence);
                loadData(false);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_detail);
        // bind must run before initViews, which uses the bound views. initViews precedes
        // initRefresh so the adapter exists before any load starts.
        ButterKnife.bind(this);
        initViews();
        initRefresh();
    }
}
