/*
 * Shows the search entry screen: a text box, a list of past searches kept by SearchHistory, and a
 * grid of hot topics fetched from the server. onCreate binds the views, hides the hot section,
 * fills the history list and then starts the hot-topic request, whose result is posted back to the
 * UI thread. A search starts from the keyboard's search action or from a tap on a history row.
 * Both go through startSearch, which records the query, refreshes the history list and hands the
 * text to SearchResaultActivity before closing this screen.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.ui.adapter.HotSearchAdapter;
import app.ui.adapter.SearchHistoryAdapter;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.SearchHistory;
import app.util.ToastUtils;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.customview.FamilyGridView;
import mall.lbbe.com.customview.SearchListView;
import mall.lbbe.com.mode.HotListBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edit)
    EditText search;

    @BindView(R.id.gv)
    FamilyGridView gv;

    @BindView(R.id.history)//搜索历史
    SearchListView lv;

    @BindView(R.id.cancel)
    TextView tv_cancel;

    @BindView(R.id.layout)
    LinearLayout layout_hot;

    private HotSearchAdapter hotAdapter;

    private SearchHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initViews();
        initHistoryList();
        initHotGrid();
    }

    /**
     * Requests the hot topic list once. On a non-empty reply the rows replace the grid's items on
     * the UI thread, and the section is shown only when at least one row came back.
     */
    private void loadHotTopics() {

        HttpUtils.get("https://shop.example/api/app/community/topic/list", new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Failures are only logged, so the hot section stays hidden as initViews left it.
                LogUtils.logErrorMessage("search failed" + ((e == null) ? "" : e.toString()));
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response)) {
                    return;
                }
                LogUtils.logError("search hot", response);
                final HotListBean hotList = new Gson().fromJson(response, HotListBean.class);
                if (hotList != null && hotList.getRows() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hotAdapter.updateHotItems(hotList.getRows(), true);
                            if (hotList.getRows().size() > 0)
                                layout_hot.setVisibility(View.VISIBLE);
                            else
                                layout_hot.setVisibility(View.GONE);

                        }
                    });

                }
            }
        });
    }

    //热门标签
    private void initHotGrid() {
        // The adapter starts with an empty list and is set before loadHotTopics runs, because the
        // request callback writes through hotAdapter.
        hotAdapter = new HotSearchAdapter(new ArrayList(), this);
        gv.setAdapter(hotAdapter);
        loadHotTopics();

    }


    //搜索历史
    private void initHistoryList() {
        historyAdapter = new SearchHistoryAdapter(SearchHistory.getSearchHistory(SearchActivity.this), this);
        lv.setAdapter(historyAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the stored history again and takes the entry at the tapped position. This
                // matches the tapped row only while the adapter shows that same list, which
                // startSearch keeps true by refreshing the adapter after each addition.
                startSearch(SearchHistory.getSearchHistory(SearchActivity.this).get(position));

            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Blank input shows a hint and returns false,
                // so the event is not consumed; otherwise the trimmed text is searched and the
                // event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (AppUtils.isEmpty(search.getText().toString().trim())) {
                        ToastUtils.show("请输入您想搜索的内容");
                        return false;
                    }
                    startSearch(search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        tv_cancel.setOnClickListener(this);
        layout_hot.setVisibility(View.GONE);
    }

    private void startSearch(String search) {
        // Records the query first so the refreshed history includes it. It then passes the query
        // under the "search" extra that SearchResaultActivity reads, and finish removes this
        // screen from the back stack.
        SearchHistory.addSearch(this, search);
        historyAdapter.updateHistory(SearchHistory.getSearchHistory(this), true);
        Intent intent = new Intent(this, SearchResaultActivity.class);
        intent.putExtra("search", search);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }
}
