/*
 * Builds the community tab: a pull-to-refresh screen with a grid of hot topics, a horizontal strip
 * of recommended products with a moving indicator line, a user avatar with an unread-message
 * badge, and a ViewPager holding one CommunityListFragment page per label. onViewCreated binds the
 * views and calls the init methods. A refresh runs loadAll, which sends five independent HTTP
 * GETs; each callback parses JSON with Gson and posts its UI update through runOnUiThread. Labels
 * drive bindTabs, which rebuilds the pages and records the message tab's index for
 * selectMessageTab, using pendingSelect when that tab is requested before the labels arrive.
 */
package app.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.fragment.MainTabs;
import app.ui.adapter.HotTitleAdapter;
import app.ui.adapter.TabPagerAdapter;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.PrefHelper;
import okhttp3.Call;
import mall.lbbe.com.R;
import mall.lbbe.com.activity.HotListActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.SearchActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.base.BaseFragment;
import mall.lbbe.com.customview.CircleImageView;
import mall.lbbe.com.customview.FamilyGridView;
import mall.lbbe.com.customview.MyAppBarLayout;
import mall.lbbe.com.mode.HomeNewsBean;
import mall.lbbe.com.mode.HotListBean;
import mall.lbbe.com.mode.LableBean;
import mall.lbbe.com.mode.ProductBean;
import mall.lbbe.com.mode.Recommend;
import mall.lbbe.com.mode.UserDataBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {
    private FamilyGridView hotGridView;
    private XRefreshView refreshView;
    private LinearLayout searchLayout;
    //热门话题
    private TextView checkMoreView;
    //推荐商品
    private LinearLayout cardLayout;
    private TabLayout tabLayout;
    private ViewPager pager;
    private MyAppBarLayout appBar;
    private RelativeLayout newsLayout;
    private TextView newsCountView;
    private CircleImageView headView;
    private RelativeLayout parentLayout;
    private View lineView;
    private HorizontalScrollView scrollView;
    private RelativeLayout indicatorLayout;
    /**
     * Created empty in initHotGrid and filled with rows by loadHotTopics.
     */
    private HotTitleAdapter hotAdapter;
    /**
     * Starts with no pages; bindTabs swaps in one CommunityListFragment per label.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * False until the first onResume; every later resume sees it true and reloads user info.
     */
    private boolean resumed;
    /**
     * Stays negative until bindTabs finds the message label; selectMessageTab tests it for a
     * negative value to decide whether to defer the selection.
     */
    private int messageTabIndex = -10010;
    /**
     * Kept across onCreateView calls so the inflated hierarchy is reused instead of being inflated
     * again.
     */
    private View rootView;
    /**
     * Set when the message tab is requested before its index is known; bindTabs selects the tab
     * and clears the flag.
     */
    private boolean pendingSelect;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public void onClick(View v) {
        // Returns early when AppUtils.isFastClick reports a repeated tap, so one tap cannot open
        // the same screen twice.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_check_more:
                intent = new Intent(getActivity(), HotListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head:
                // The avatar and the message badge both need a session; logged-out users are sent
                // to RegisterActivity instead.
                if (!PrefHelper.isLoggedIn(getActivity(), false)) {
                    intent = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(intent);
                } else {
                    // When logged in, the avatar does not start an activity here; it sends a
                    // broadcast with the MainTabs.fragmentMine action through the application
                    // context.
                    intent = new Intent(MainTabs.fragmentMine);
                    getActivity().getApplicationContext().sendBroadcast(intent);
                }
                break;
            case R.id.layout_news:
                if (!PrefHelper.isLoggedIn(getActivity(), false)) {
                    intent = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), WebBaseActivity.class);
                    // Opens the message center page inside WebBaseActivity.
                    intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/msgCenter");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view may still be attached to its old container, so it is
        // removed from that parent first, because Android refuses to add a view that already has
        // one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_community, container, false);
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only flips the flag and leaves the initial load to loadAll; every later
        // resume refreshes the avatar through loadUserInfo.
        if (resumed) {
            loadUserInfo();
        } else {
            resumed = !resumed;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = view.findViewById(R.id.refreshview);
        hotGridView = view.findViewById(R.id.hot_gv);
        pager = view.findViewById(R.id.viewpager);
        appBar = view.findViewById(R.id.appbar);
        cardLayout = view.findViewById(R.id.layout_h);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        searchLayout = view.findViewById(R.id.layout_search);
        tabLayout = view.findViewById(R.id.table_layout);
        checkMoreView = view.findViewById(R.id.tv_check_more);
        headView = view.findViewById(R.id.iv_head);
        newsCountView = view.findViewById(R.id.tv_news);
        newsLayout = view.findViewById(R.id.layout_news);
        parentLayout = view.findViewById(R.id.parent_layout);
        lineView = view.findViewById(R.id.main_line);
        scrollView = view.findViewById(R.id.scrollView);
        indicatorLayout = view.findViewById(R.id.layout_indicator);

        headView.setOnClickListener(this);
        checkMoreView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        // Sizes a spacer view to the status bar height so the content starts below the bar.
        View statusBarView = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);

        // The adapters are created here, before any network result can arrive, because
        // loadHotTopics and bindTabs write into hotAdapter and pagerAdapter.
        initRefresh();
        initHotGrid();
        initPager();
        initScrollListener();
    }

    /**
     * 推荐商品横向滚动时同步移动指示线
     */
    private void initScrollListener() {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The indicator is hidden when there are three cards or fewer, so there is nothing
                // to move.
                if (indicatorLayout.getVisibility() == View.GONE)
                    return;
                int scrollWidth = v.getWidth();
                // Turns the scroll position into a fraction of the scrollable range and moves the
                // line the same fraction across its track. For example, cards 2000px wide in a
                // 1000px view scrolled to 500 give a rate of 0.5; with a 200px track and a 50px
                // line, the line moves 150 × 0.5 = 75px.
                float rate = (float) scrollX / (cardLayout.getWidth() - scrollWidth);
                int moveRange = parentLayout.getWidth() - lineView.getWidth();
                lineView.setTranslationX(moveRange * rate);
            }
        });

    }

    private void initPager() {
        List<CommunityListFragment> fragments = new ArrayList<>();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        appBar.setxRefreshView(refreshView);
        // Tabs are generated from the pager's adapter, so their count follows the fragments set in
        // bindTabs.
        tabLayout.setupWithViewPager(pager);
    }

    private void bindTabs(final List<LableBean.Lable> labels) {
        List<CommunityListFragment> fragments = new ArrayList<>();
        for (LableBean.Lable lable : labels) {
            fragments.add(CommunityListFragment.newInstance(lable.getLabelId(), getActivity()));

        }
        // Keeps every label page alive off screen, so switching tabs does not recreate the pages.
        pager.setOffscreenPageLimit(labels.size());
        pagerAdapter.setFragments(fragments);
        // The tab count comes from the adapter, which holds one fragment per label, so index i
        // lines up with labels.get(i).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            CommunityListFragment fragment = (CommunityListFragment) pagerAdapter.getItem(i);
            // Each page reloads its list after the label set is rebuilt.
            fragment.refresh();
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (labels.get(i).getName() != null) {
                tab.setText(labels.get(i).getName());
                // The message label is matched by its exact name. Its position becomes
                // messageTabIndex, and a request left pending by selectMessageTab is served here.
                if (labels.get(i).getName().equals("重磅消息")) {
                    messageTabIndex = i;
                    if (pendingSelect) {
                        pager.setCurrentItem(i);
                        pendingSelect = false;
                    }
                }
            }
        }
    }

    private void initRefresh() {
        // Only pull-down refresh is used; load-more is disabled, and if it fires anyway it just
        // ends the refresh state.
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoRefresh(true);
        refreshView.setHeadMoveLargestDistence(8);
        refreshView.setMoveForHorizontal(true);
        refreshView.setAutoLoadMore(false);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Every pull, and the automatic refresh enabled above, reloads all sections at
                // once.
                loadAll();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                refreshView.stopRefresh();
                refreshView.setLoadComplete(true);
            }
        });
    }

    private void initHotGrid() {
        hotAdapter = new HotTitleAdapter(new ArrayList<>(), getContext().getApplicationContext());
        hotGridView.setAdapter(hotAdapter);
    }

    private void loadHotTopics() {
        HttpUtils.get("https://m.shop.example/api/app/community/topic/list", new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Failures are only logged, and the grid keeps its previous items.
                LogUtils.logErrorMessage("search failed" + (e == null ? "" : e.toString()));
            }

            @Override
            public void onSuccess(Call call, String json) {
                // Skips empty responses, and responses that arrive after the fragment has left its
                // activity, when getActivity() is null.
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("search hot", json);
                Gson gson = new Gson();
                final HotListBean hotList = gson.fromJson(json, HotListBean.class);
                if (hotList != null && hotList.getRows() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hotAdapter is changed only on the UI thread.
                            hotAdapter.updateItems(hotList.getRows(), true);
                        }
                    });
                }
            }
        });
    }

    private void loadLabels() {
        HttpUtils.get("https://m.shop.example/api/app/community/label", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                LogUtils.logError("test", json);
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final LableBean labelBean = gson.fromJson(json, LableBean.class);
                // Without rows, the tabs stay as they were.
                if (labelBean != null && labelBean.getRows() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindTabs(labelBean.getRows());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取未读消息数
     */
    private void loadUnreadCount() {
        // When offline nothing changes, and the badge keeps whatever it last showed.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // Logged-out users see no badge, and no request is sent.
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsCountView.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtils.logError("test", "getBannerData");
        HttpUtils.get("https://m.shop.example/api/app/index/message/noReadNum", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final HomeNewsBean newsBean = gson.fromJson(json, HomeNewsBean.class);
                if (newsBean != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The badge shows the count only when it is positive; zero or less
                            // hides it.
                            if (newsBean.getData() > 0) {
                                newsCountView.setVisibility(View.VISIBLE);
                                newsCountView.setText(newsBean.getData() + "");
                            } else {
                                newsCountView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 用户信息
     */
    private void loadUserInfo() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // When logged out, the avatar falls back to the default image and no request is sent.
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            headView.setImageResource(R.mipmap.icon_community_head_default);
            return;
        }
        LogUtils.logError("test", "getUserInfo");
        HttpUtils.get("https://m.shop.example/api/app/user/getInfo", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final UserDataBean userData = gson.fromJson(json, UserDataBean.class);

                // The update runs only when the user has an avatar URL. The stored name is saved
                // in the same step, so a user without an avatar also leaves the saved name
                // unchanged.
                if (userData != null && userData.getUser() != null && !AppUtils.isEmpty(userData.getUser().getAvatar())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.loadImageResized(getActivity(), userData.getUser().getAvatar(), R.mipmap.icon_community_head_default, headView);
                            // Stores the display name under "username": the nickname if present,
                            // otherwise the user name, otherwise an empty string.
                            PrefHelper.putPrefString(getActivity(), "username", AppUtils.isEmpty(userData.getUser().getNickName()) ? (AppUtils.isEmpty(userData.getUser().getUserName()) ? "" : userData.getUser().getUserName()) : userData.getUser().getNickName());
                        }
                    });

                }

            }
        });
    }

    /**
     * 猜你喜欢推荐商品
     */
    private void loadRecommend() {
        HttpUtils.get("https://m.shop.example/api/app/shop/goods/recommend/list", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String json) {
                if (AppUtils.isEmpty(json) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final Recommend recommend = gson.fromJson(json, Recommend.class);
                if (recommend != null && recommend.getRows() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRecommend(recommend.getRows());
                        }
                    });

                }

            }
        });
    }

    private void showRecommend(List<ProductBean> rows) {
        // Clears the previous cards so a refresh replaces the strip instead of appending to it.
        cardLayout.removeAllViews();
        // The indicator appears only for more than three cards, because three cards fill the
        // screen width.
        if (rows.size() > 3) {
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
        for (final ProductBean row : rows) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_community_card, null);
            ImageView imageView = view.findViewById(R.id.iv);
            if (!AppUtils.isEmpty(row.getMainImgUrl())) {
                String url = row.getMainImgUrl();
                // Image fields may hold several comma-separated URLs; only the first is loaded, so
                // "a.jpg,b.jpg" loads "a.jpg".
                if (url.contains(",")) {
                    url = url.split(",")[0];
                }
                ImageLoader.loadImage(getActivity(), url, imageView);
            }
            ((TextView) view.findViewById(R.id.tv)).setText(AppUtils.isEmpty(row.getName()) ? "" : row.getName());
            TextView price = view.findViewById(R.id.tv_price);
            TextView vipPrice = view.findViewById(R.id.tv_vip_price);

            price.setText("¥" + row.getSellPrice());

            // Each card is one third of the screen width after 20dp of margin. For example, a
            // 1080px screen at density 3 gives (1080 − 60) / 3 = 340px.
            int width = (AppUtils.getScreenWidth(getContext().getApplicationContext()) - AppUtils.dp2px(getContext(), 20.0F)) / 3; //20----margin
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebBaseActivity.class);
                    // Opens this card's product page in WebBaseActivity, addressed by its goods
                    // id.
                    intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/goodDetail?id=" + row.getGoodsId());
                    getActivity().startActivity(intent);
                }
            });
            cardLayout.addView(view);
        }
    }

    /**
     * The requests are sent without waiting for them. The refresh indicator stops right away, and
     * each section updates when its own response arrives.
     */
    private void loadAll() {
        loadLabels();
        loadHotTopics();
        loadRecommend();
        loadUserInfo();
        loadUnreadCount();
        refreshView.stopRefresh();
        refreshView.setLoadComplete(true);
    }


    /**
     * Shows the message tab. The pager is left alone if it is still null because onViewCreated has
     * not run.
     */
    public void selectMessageTab() {
        if (pager != null) {
            // Reloads the labels so the tab list is current; the jump below uses the index from
            // the previous binding.
            loadLabels();
            pager.setCurrentItem(messageTabIndex);
        }
        // Until the labels give the tab its index, bindTabs selects it when they come.
        if (messageTabIndex < 0) {
            pendingSelect = true;
        }
    }
}
