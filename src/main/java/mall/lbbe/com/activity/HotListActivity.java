/*
 * Lists hot topics page by page and opens HotDetailActivity for a tapped one. onCreate binds
 * views; initViews sets up back, the adapter and item taps, and initRefresh hooks pull-down and
 * pull-up to loadData(true) and loadData(false). loadData sends a paged GET, parses the reply into
 * a HotListBean off the UI thread, then on the UI thread updates the adapter and the refresh
 * state. pageNum is the shared cursor: reset to 1 on refresh, advanced only after a full page of
 * 10.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import app.ui.adapter.HotListAdapter;
import app.util.AppUtils;
import app.util.LogUtils;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.HotListBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class HotListActivity extends BaseActivity {
    private HotListAdapter adapter;
    /**
     * 1-based page to request next.
     */
    private int pageNum = 1;

    @BindView(R.id.refreshview)
    XRefreshView mRefreshview;
    @BindView(R.id.lv)
    ListView mLv;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * refresh true resets pageNum to 1; the flag also goes to adapter.updateItems.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        String url = HttpUtils.attachHttpGetParams("https://shop-api.example/api/app/community/topic/list", params);
        HttpUtils.get(url, new OkHttpCallBack() {
            @Override
            public void onFailure(Call request, IOException e) {
                super.onFailure(request, e);
                // e is null when this is called from onSuccess, hence the null check before
                // toString.
                LogUtils.logErrorMessage("search failed" + (e == null ? "" : e.toString()));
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
                // An empty body, a null parse or null rows go through onFailure with a null
                // exception, which logs and ends the refresh state.
                if (AppUtils.isEmpty(response)) {
                    onFailure(call, null);
                    return;
                }
                LogUtils.logError("getHotList", response);
                final HotListBean bean = new Gson().fromJson(response, HotListBean.class);
                if (bean == null ||
                        bean.getRows() == null) {
                    onFailure(call, null);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateItems(bean.getRows(), refresh);
                        // Loading ends when the adapter count reaches the server total or a page
                        // shorter than 10 arrives; only a full page moves pageNum. Example: total
                        // 12. Page 1 gives 10 rows, so the count of 10 is below 12 and pageNum
                        // becomes 2. Page 2 gives 2 rows, the count of 12 equals the total, and
                        // loading is complete.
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
                        mRefreshview.stopRefresh();
                    }
                });
            }
        });
    }

    private void initViews() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new HotListAdapter(new ArrayList<>(), this);
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(AppUtils.isFastClick()){
                    return;
                }
                if(adapter.getCount() == 0){
                    return;
                }
                Intent intent = new Intent(HotListActivity.this, HotDetailActivity.class);
                // The tapped row's item is sent as the "data" extra, which HotDetailActivity casts
                // to HotBean.
                intent.putExtra("data", adapter.getHotItems().get(position));
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        mRefreshview.setPullLoadEnable(true);  //设置是否可以上拉加载
        // No other code loads the first page, so the first request comes from this auto refresh
        // calling onRefresh.
        mRefreshview.setAutoRefresh(true);
        mRefreshview.setAutoRefresh(true);
        mRefreshview.setHeadMoveLargestDistence(8);  //设置最大有效移动距离
        mRefreshview.setMoveForHorizontal(true);  //设置是否允许listview或recycleview 始终能够左右滑动的效果
        mRefreshview.setAutoLoadMore(false);  //是否开启自动加载更多
        mRefreshview.enableReleaseToLoadMore(false);
        mRefreshview.setOverScrollMode(View.OVER_SCROLL_NEVER); //禁止滑动到底部出现阴影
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
        setContentView(R.layout.activity_hot_list);
        // bind precedes initViews, which uses the bound views. initViews precedes initRefresh so
        // the adapter exists before any reply handler touches it.
        ButterKnife.bind(this);
        initViews();
        initRefresh();
    }
}
