/*
 * Builds the family screen: a list of reports, a grid of family members, a grid of relations with
 * an add entry, and a points total, all under one XRefreshView. refreshAll is the one reload path.
 * When the user is logged in it fires four separate requests, and each one updates its own adapter
 * on the UI thread as it returns. When logged out it clears every adapter. It runs on
 * pull-to-refresh, each time the fragment is shown again, and after every dialog action through
 * showToast, so edits appear without a manual refresh. Clicks that need an account go through
 * checkLogin, which opens registration instead.
 */
package app.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import app.dialog.FamilyRelationChangeDialog;
import app.dialog.FamilyInviteDialog;
import app.dialog.RelationEditDialog;
import app.dialog.UnbindDialog;
import app.ui.adapter.FamilyAdapter;
import app.ui.adapter.RelationAdapter;
import app.ui.adapter.ReportAdapter;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.PrefHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.InviteActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.ScanQRBindActivity;
import mall.lbbe.com.base.BaseFragment;
import mall.lbbe.com.customview.FamilyGridView;
import mall.lbbe.com.customview.MyListView;
import mall.lbbe.com.mode.FamilyBean;
import mall.lbbe.com.mode.FamilyIntegralBean;
import mall.lbbe.com.mode.RelationBean;
import mall.lbbe.com.mode.ReportBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

import okhttp3.Call;

public class FamilyFragment extends BaseFragment implements View.OnClickListener {
    private ReportAdapter reportAdapter;
    private RelationAdapter relationAdapter;
    private FamilyAdapter familyAdapter;
    private MyListView reportList;
    private FamilyGridView familyGrid, relationGrid;
    private LinearLayout bindLayout, inviteLayout;
    private TextView integralText;
    private XRefreshView refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusBar = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        // Sizes the status-bar spacer to the real status bar height so the content starts below
        // it.
        params.height = getStatusBarHeight();
        statusBar.setLayoutParams(params);
        // bindViews must run first, because every init method below uses the views it assigns.
        // initReportList also hands over the refresh view bound there.
        bindViews(view);
        initRefresh();
        initReportList();
        initFamilyGrid();
        initRelationGrid();
    }

    /**
     * 检查登录状态
     */
    private boolean checkLogin() {
        // When the user is logged out, this opens registration and returns false. Callers stop
        // their action on false.
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    private void refreshAll() {
        // The four loads run in parallel and return in any order. Each touches only its own view,
        // so order does not matter.
        if (PrefHelper.isLoggedIn(getActivity(), false)) {
            loadReports();
            loadFamily();
            loadRelations();
            loadIntegral();
        } else {
            showEmptyData();
        }
        // The indicators stop as soon as the requests go out. They do not wait for the responses.
        refreshView.stopRefresh();
        refreshView.setLoadComplete(true);
    }

    /**
     * 积分
     */
    private void loadIntegral() {
        // POST with an empty body. Unlike the other loads, it has no network check first.
        HttpUtils.post("https://app.shop.example/api/app/family/integral", new HashMap<>(), new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("test FamilyIntegral", json);
                final FamilyIntegralBean result = new Gson().fromJson(json, FamilyIntegralBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the returned number followed by the points unit.
                            integralText.setText(result.getData() + "分");
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载家人
     */
    private void loadFamily() {
        // With no network the request is skipped, and the grid keeps whatever it last showed.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        HttpUtils.get("https://app.shop.example/api/app/family/user/list", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                LogUtils.logError("test family", json);
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                final FamilyBean result = new Gson().fromJson(json, FamilyBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getRows() != null) {
                                // The rows replace the grid's contents, with the flag set to true.
                                // When rows are null, the old contents stay.
                                familyAdapter.updateFamilies(result.getRows(), true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载关系
     */
    private void loadRelations() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        HttpUtils.get("https://app.shop.example/api/app/family/relation/list", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("test Relation", json);
                final RelationBean result = new Gson().fromJson(json, RelationBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getRows() != null) {
                                relationAdapter.updateRelations(result.getRows(), true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载报告
     */
    private void loadReports() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        HttpUtils.get("https://app.shop.example/api/app/family/sampler/list", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                LogUtils.logError("test report", json);
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                final ReportBean result = new Gson().fromJson(json, ReportBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getRows() != null) {
                                reportAdapter.updateReports(result.getRows(), true);
                                // The list height depends on the row count, so it is set again
                                // after every update.
                                adjustReportListHeight();
                            }
                        }
                    });
                }
            }
        });
    }

    private void initFamilyGrid() {
        familyAdapter = new FamilyAdapter(new ArrayList<FamilyBean.Family>(), getActivity().getApplicationContext());
        familyGrid.setAdapter(familyAdapter);
        familyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!checkLogin()) {
                    return;
                }

                // The item is read from the adapter's list at the clicked position. Both dialog
                // actions act on that family.
                final FamilyBean.Family family = familyAdapter.getFamilies().get(position);
                FamilyRelationChangeDialog familyRelationChangeDialog = new FamilyRelationChangeDialog(getActivity(), new FamilyRelationChangeDialog.Listener() {
                    @Override
                    public void onUnbind() {
                        if (family != null) {
                            UnbindDialog.showDialog(getActivity(), family, new RelationEditDialog.Callback() {
                                @Override
                                public void onUpdated() {
                                    // showToast also calls refreshAll, so the family grid reloads
                                    // after an unbind.
                                    showToast("解绑成功");
                                }

                                @Override
                                public void onFailed(String msg) {
                                    if (!AppUtils.isEmpty(msg)) {
                                        showToast(msg);
                                    } else {
                                        showToast("解绑失败");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onChangeRelation() {
                        if (family != null) {
                            RelationEditDialog.showFamilyDialog(getActivity(), RelationEditDialog.MODE_EDIT, family, new RelationEditDialog.Callback() {
                                @Override
                                public void onUpdated() {
                                    showToast("更新成功");
                                }

                                @Override
                                public void onFailed(String msg) {
                                    if (!AppUtils.isEmpty(msg)) {
                                        showToast(msg);
                                    } else {
                                        showToast("更新失败");
                                    }
                                }
                            });
                        }
                    }
                });
                familyRelationChangeDialog.show();
            }
        });
    }

    private void initRelationGrid() {
        relationAdapter = new RelationAdapter(new ArrayList<RelationBean.Relation>(), getActivity().getApplicationContext());
        relationGrid.setAdapter(relationAdapter);
        relationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!checkLogin()) {
                    return;
                }

                // The last cell is the add entry. For example, with 4 cells, position 3 opens the
                // create dialog and positions 0 to 2 open InviteActivity. A grid with a single
                // cell holds only that entry.
                if (relationAdapter.getCount() == 1 || relationAdapter.getCount() - 1 == position) {
                    RelationEditDialog.showNewRelationDialog(getActivity(), RelationEditDialog.MODE_CREATE, new RelationEditDialog.Callback() {
                        @Override
                        public void onUpdated() {
                            showToast("添加成功");
                        }

                        @Override
                        public void onFailed(String msg) {
                            if (!AppUtils.isEmpty(msg)) {
                                showToast(msg);
                            } else {
                                showToast("添加失败");
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), InviteActivity.class);
                    if (relationAdapter.getRelations().get(position) != null) {
                        // The relation goes in the "data" extra only when it is not null.
                        // InviteActivity then starts either way.
                        intent.putExtra("data", relationAdapter.getRelations().get(position));
                    }
                    startActivity(intent);
                }
            }
        });
        relationGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any cell opens the delete dialog for the relation at that
                // position. There is no login check here.
                RelationEditDialog.showEditRelationDialog(getActivity(), RelationEditDialog.MODE_DELETE, relationAdapter.getRelations().get(position), new RelationEditDialog.Callback() {
                    @Override
                    public void onUpdated() {
                        showToast("删除成功");
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (!AppUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast("删除失败");
                        }
                    }
                });
                // Returning true uses up the long press, so the normal click handler does not also
                // run.
                return true;
            }
        });

    }

    private void initReportList() {
        // The empty-state view is added to the list's parent and set as the list's empty view. It
        // starts INVISIBLE, so it stays hidden before the first load.
        View header = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_report_empty_view, null);
        reportAdapter = new ReportAdapter(new ArrayList<>(), getActivity());
        reportList.setAdapter(reportAdapter);
        ((ViewGroup) reportList.getParent()).addView(header);
        reportList.setEmptyView(header);
        reportList.getEmptyView().setVisibility(View.INVISIBLE);
        // Starts the adapter on an empty list.
        reportAdapter.updateReports(new ArrayList<>(), true);
        // Ties the report list to the page's refresh view.
        reportList.setxRefreshView(refreshView);

    }

    private void bindViews(View v) {
        refreshView = v.findViewById(R.id.refreshview);
        reportList = v.findViewById(R.id.report);
        familyGrid = v.findViewById(R.id.family);
        relationGrid = v.findViewById(R.id.relation);
        integralText = v.findViewById(R.id.tv_integral);
        inviteLayout = v.findViewById(R.id.layout_invite);
        // The lists and grids can't take focus, so they do not take it when the layout first
        // shows.
        reportList.setFocusable(false);
        familyGrid.setFocusable(false);
        relationGrid.setFocusable(false);
        bindLayout = v.findViewById(R.id.bind);
        bindLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoRefresh(true);
        refreshView.setHeadMoveLargestDistence(8);
        refreshView.setMoveForHorizontal(true);
        // This screen has no paging. If load-more fires anyway, the listener only stops the
        // indicators.
        refreshView.setAutoLoadMore(false);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshAll();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                refreshView.stopRefresh();
                refreshView.setLoadComplete(true);
            }
        });
    }

    public FamilyFragment() {
    }

    public static FamilyFragment newInstance() {
        return new FamilyFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showEmptyData() {
        // One empty raw list is passed to all three adapters. The points text shows zero to match.
        ArrayList list = new ArrayList<>();
        familyAdapter.updateFamilies(list, true);
        reportAdapter.updateReports(list, true);
        relationAdapter.updateRelations(list, true);
        integralText.setText("0分");
    }

    private void showToast(final String msg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(msg);
                refreshAll();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment goes from hidden to shown.
        if (!hidden) {
            refreshAll();
        }
    }

    private void adjustReportListHeight() {
        LinearLayout.LayoutParams params;
        // Picks the list height from the row count. With 0 rows or 3 or more it is 298dp, with 2
        // rows 200dp, and with 1 row it wraps its content.
        if (reportAdapter.getCount() == 0 || reportAdapter.getCount() >= 3) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(getActivity(), 298));
        } else {
            if (reportAdapter.getCount() == 2) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(getActivity(), 200));

            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        reportList.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastClick reports as too quick are dropped before either action.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bind:
                if (!checkLogin()) {
                    return;
                }
                // Binding needs an account and opens the QR scan screen. The invite dialog needs
                // no account.
                Intent intent = new Intent(getActivity(), ScanQRBindActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_invite:
                new FamilyInviteDialog(getActivity()).show();
                break;
        }
    }
}
