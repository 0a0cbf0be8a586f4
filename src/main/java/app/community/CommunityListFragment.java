/*
 * Shows one label's community posts in a single-column RecyclerView, loaded ten at a time from a
 * paged GET endpoint as the user pulls to refresh or scrolls to the end. The XRefreshView listener
 * calls loadData with reset true for a refresh and false for load-more. The public refresh method
 * does the same as a refresh. loadData shares pageNum with its UI-thread callback, which moves
 * pageNum ahead only after a full page arrives, and ends the refresh spinner or marks the list
 * complete. The label id travels in the fragment arguments, so a fragment that the system rebuilds
 * still asks for the same label.
 */
package app.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.CommunityCardAdapter;
import app.util.AppUtils;
import app.util.LogUtils;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseFragment;
import mall.lbbe.com.mode.CommunityBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class CommunityListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private int pageNum = 1;
    private int labelId;
    private CommunityCardAdapter adapter;

    public CommunityListFragment() {
    }

    /**
     * The adapter keeps the activity passed here. The label is also saved in the arguments,
     * because a rebuilt fragment goes through the empty constructor and gets neither field.
     */
    public CommunityListFragment(int labelId, Activity activity) {
        this.labelId = labelId;
        adapter = new CommunityCardAdapter(new ArrayList<>(),activity);
        Bundle args = new Bundle();
        args.putInt("labelId", labelId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system makes the fragment again with the empty constructor: the label comes from its arguments.
        labelId = getArguments().getInt("labelId");
        // The adapter is null only when the fragment came through the empty constructor. It must
        // exist before onViewCreated attaches it to the RecyclerView.
        if (adapter == null) {
            adapter = new CommunityCardAdapter(new ArrayList<>(), getActivity());
        }
    }

    private void loadData(boolean reset) {
        if (reset) {
            pageNum = 1;
        }
        // Snapshot of the page this request asks for. The next page is counted from it, not from
        // pageNum, which a refresh may reset to 1 while this call is still running.
        final int page = pageNum;
        HashMap<String, Object> map = new HashMap<>();
        map.put("labelId", labelId);
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        String url = "https://app.shop.example/api/app/community/content/list";
        HttpUtils.get(HttpUtils.attachHttpGetParams(url, map), new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                        refreshView.setLoadComplete(true);
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String json) {
                // An empty body, or a fragment no longer attached, takes the failure path. That
                // path stops both indicators, or returns at once if there is no activity.
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    onFailure(call, null);
                    return;
                }
                LogUtils.logError("test labelId" + labelId, json);
                CommunityBean bean = new Gson().fromJson(json, CommunityBean.class);
                LogUtils.logError("test labelId" + labelId, (bean != null) + " " + (bean != null && bean.getRows() != null));
                if (bean == null || bean.getRows() == null) {
                    onFailure(call, null);
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (adapter != null) {
                            LogUtils.logError("test labelId" + labelId, "refreshData();");
                            // The reset flag goes through to the adapter, so a refresh and a
                            // load-more are told apart there.
                            adapter.updateItems(bean.getRows(), reset);
                            if (refreshView == null) {
                                return;
                            }
                            // Once the adapter holds the server's total, paging stops. For
                            // example, with a total of 25, pages of 10 and 10 move pageNum to 3,
                            // and the third page brings 5 rows, so the count reaches 25 and the
                            // list is marked complete.
                            if (adapter.getItemCount() == bean.getTotal()) {
                                refreshView.stopRefresh();
                                refreshView.setLoadComplete(true);
                                return;
                            }
                            // A short page means nothing is left. pageNum goes up only after a
                            // full page of 10, so a failed or short load asks for the same page
                            // again next time.
                            if (bean.getRows().size() < 10) {
                                refreshView.setLoadComplete(true);
                            } else {
                                pageNum = page + 1;
                                refreshView.setLoadComplete(false);
                            }
                            refreshView.stopRefresh();

                        }
                    }
                });

            }
        });
    }

    private void initRefreshView() {
        refreshView.setPullLoadEnable(false);
        // With auto refresh on, the first page comes through onRefresh. Nothing else here loads
        // data when the view is created.
        refreshView.setAutoRefresh(true);
        refreshView.setHeadMoveLargestDistence(8);
        refreshView.setMoveForHorizontal(true);
        refreshView.setAutoLoadMore(true);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                loadData(true);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadData(false);
            }
        });
        // The refresh view starts disabled. The scroll listener below turns it on only while the
        // list scrolls down.
        refreshView.setEnabled(false);
    }

    private void initRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the content is moving up under a downward scroll. An upward or zero
                // scroll disables the refresh view again.
                refreshView.setEnabled(dy > 0);
            }
        });
        // Draws the rv_devider_line drawable between items as a vertical-list divider.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getContext().getDrawable(R.drawable.rv_devider_line));
        recyclerView.addItemDecoration(itemDecoration);
    }

    public static CommunityListFragment newInstance(int labelId, Activity activity) {
        return new CommunityListFragment(labelId, activity);
    }

    public void refresh() {
        loadData(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_community_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = view.findViewById(R.id.refreshview);
        recyclerView = view.findViewById(R.id.rv);
        initRecyclerView();
        initRefreshView();
    }
}
