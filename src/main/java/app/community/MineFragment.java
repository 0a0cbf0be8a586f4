/*
 * Drives the user account tab. It shows the profile, member level, unread message count, points,
 * coupon count and gift count, and routes taps on its rows to web pages, activities or a dialog.
 * Pulling down the refresh view or resuming the fragment calls refreshData. When the user is
 * logged in, refreshData fires independent HTTP GETs whose callbacks parse JSON with Gson and post
 * the view updates to the UI thread. When the user is logged out, it resets the views to a guest
 * state. The views must be bound in initView before any loader or click handler touches them.
 */
package app.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import mall.lbbe.com.R;
import mall.lbbe.com.activity.AboutActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.ScanQRBindActivity;
import mall.lbbe.com.activity.UserInfoActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.base.BaseFragment;
import mall.lbbe.com.customview.CircleImageView;
import mall.lbbe.com.mode.BrandBean;
import mall.lbbe.com.mode.HomeNewsBean;
import mall.lbbe.com.mode.UserBean;
import mall.lbbe.com.mode.UserDataBean;
import mall.lbbe.com.mode.UserLevelBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;
import app.dialog.ServiceDialog;
import app.fragment.MainTabs;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.PrefHelper;

/**
 * Every view field is assigned in initView during onViewCreated, so they are null before that and
 * must not be used by code that runs earlier.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView settingsIcon;
    private CircleImageView avatarImage;
    private ImageView backgroundImage;
    private TextView newsBadge;
    private TextView nicknameText;
    private TextView levelText;
    private TextView copyText;
    private TextView integralText;
    private TextView couponCountText;
    private TextView giftCountText;
    private ImageView newsIcon;

    private LinearLayout couponLayout, giftLayout, orderLayout, bindLayout, sendLayout, addressLayout, serviceLayout,
            noticeLayout, healthRecordLayout, helpLayout, usageLayout, headLayout, pointsLayout, vipLayout, aboutLayout, versionLayout;
    /**
     * Filled only by loadBrand from the first brand row, and only when that row has a non-empty
     * link. It keeps its last value if later responses lack one, and it chooses between a web page
     * and AboutActivity when the brand row is tapped.
     */
    private String brandLinkUrl;
    private XRefreshView refreshView;
    private RelativeLayout newsLayout;

    /**
     * False until the first onResume flips it. From then on every resume reloads the data, so
     * returning from a launched page refreshes the counts.
     */
    private boolean resumeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initRefreshView();
    }

    /**
     * Sets the pull-to-refresh view up for pull-down refresh only. Load-more is switched off, and
     * the onLoadMore handler just closes the view if it fires anyway.
     */
    private void initRefreshView() {
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoRefresh(true);
        refreshView.setHeadMoveLargestDistence(8);
        refreshView.setMoveForHorizontal(true);
        refreshView.setAutoLoadMore(false);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A pull-down refresh and any automatic refresh both go through refreshData, so it is the
        // single entry point for reloading the tab.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);

                refreshData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                refreshView.stopRefresh();
                refreshView.setLoadComplete(true);
            }
        });
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Binds each row and label by its layout id, then registers this fragment as the click
     * listener, so every tap goes to onClick and is matched on the view id.
     */
    private void initView(View view){
        refreshView = view.findViewById(R.id.refreshview);
        couponLayout= view.findViewById(R.id.layout_yhq);
        giftLayout =  view.findViewById(R.id.layout_kllb);
        orderLayout =  view.findViewById(R.id.layout_order);
        bindLayout =  view.findViewById(R.id.layout_bind);
        sendLayout =  view.findViewById(R.id.layout_hjcyq);
        addressLayout =  view.findViewById(R.id.layout_address);
        noticeLayout =  view.findViewById(R.id.layout_cnxw);
        healthRecordLayout =  view.findViewById(R.id.layout_jkda);
        settingsIcon = view.findViewById(R.id.iv_settings);
        serviceLayout = view.findViewById(R.id.layout_lxkf);
        helpLayout = view.findViewById(R.id.layout_help);
        avatarImage = view.findViewById(R.id.iv_head);
        newsBadge = view.findViewById(R.id.tv_news);
        newsLayout = view.findViewById(R.id.layout_news);
        levelText = view.findViewById(R.id.tv_level);
        nicknameText = view.findViewById(R.id.tv_nickname);
        integralText = view.findViewById(R.id.tv_integral);
        usageLayout = view.findViewById(R.id.layout_uselist);
        giftCountText = view.findViewById(R.id.tv_kllb);
        couponCountText = view.findViewById(R.id.tv_yhq);
        headLayout = view.findViewById(R.id.layout_head);
        pointsLayout = view.findViewById(R.id.layout_jf);
        backgroundImage = view.findViewById(R.id.user_bg);
        newsIcon = view.findViewById(R.id.iv_news);
        vipLayout = view.findViewById(R.id.layout_vip);
        copyText = view.findViewById(R.id.tv_copy);
        aboutLayout=view.findViewById(R.id.layout_lbbn);
        versionLayout=view.findViewById(R.id.layout_v);

        versionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        healthRecordLayout.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastClick reports as too close together are dropped, so a double
        // tap cannot open two pages.
        if(AppUtils.isFastClick()){
            return;
        }
        // Cases that launch an activity fill this and break out of the switch. Cases that open a
        // web page, show a dialog or send a broadcast return early. An id with no case leaves it
        // null, and nothing starts.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.iv_settings:
                // A logged-out tap opens RegisterActivity through ensureLoggedIn and stops here,
                // so protected pages are never opened without a login.
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case R.id.layout_cnxw:
                openWebPage("https://m.shop.example/question?pageType=2");
                return;

            // The header only serves as a login prompt. When the user is logged in, the tap does
            // nothing further.
            case R.id.layout_head:
                ensureLoggedIn();
                return;

            case R.id.layout_help:
            case R.id.layout_lxkf:
                ServiceDialog dialog = new ServiceDialog(getActivity());
                dialog.show();
                return;

            case R.id.layout_jf:
                if (!ensureLoggedIn()) {
                    return;
                }
                openWebPage("https://m.shop.example/points");
                return;

            case R.id.layout_address:
                if (!ensureLoggedIn()) {
                    return;
                }
                openWebPage("https://m.shop.example/adress");
                return;

            case R.id.layout_jkda:
                // Opens nothing itself. It broadcasts the MainTabs.fragmentFamily action on the
                // application context, and whatever receiver listens for that action handles the
                // switch.
                Intent familyIntent = new Intent(MainTabs.fragmentFamily);
                getActivity().getApplicationContext().sendBroadcast(familyIntent);
                return;

            case R.id.layout_hjcyq:
                if (!ensureLoggedIn()) {
                    return;
                }
                openWebPage("https://m.shop.example/sendList");
                return;

            case R.id.layout_bind:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(getActivity(), ScanQRBindActivity.class);
                break;

            case R.id.layout_uselist:
                openWebPage("https://m.shop.example/question?pageType=1");
                return;

            case R.id.layout_v:
            case R.id.layout_vip:
                openWebPage("https://m.shop.example/vip");
                return;

            case R.id.layout_kllb:
                if (!ensureLoggedIn()) {
                    return;
                }
                openWebPage("https://m.shop.example/giftBag");
                return;

            case R.id.layout_lbbn:
                // The brand link from loadBrand wins when present. Until that request has filled
                // it, for example offline or on the first tap after launch, the tap falls back to
                // AboutActivity.
                if (AppUtils.isEmpty(brandLinkUrl)) {
                    intent = new Intent(getActivity(), AboutActivity.class);
                } else {
                    openWebPage(brandLinkUrl);
                    return;
                }
                break;

            case R.id.layout_news:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(getActivity(), WebBaseActivity.class);
                // Built by hand instead of with openWebPage because the intent then falls through
                // to the shared startActivity at the end of onClick.
                intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/msgCenter");
                break;

            case R.id.layout_order:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(getActivity(), WebBaseActivity.class);
                intent.putExtra(WebBaseActivity.URL_EXTRA, "https://m.shop.example/orderList");
                // The order list is the only page that also sets REFER_EXTRA to true. The other
                // web pages leave that extra out.
                intent.putExtra(WebBaseActivity.REFER_EXTRA, true);
                break;

            case R.id.layout_yhq:
                if (!ensureLoggedIn()) {
                    return;
                }
                openWebPage("https://m.shop.example/giftList");
                return;
        }

        // Reached only by the cases that break out of the switch. An unmatched id leaves intent
        // null, so nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns false after starting RegisterActivity when the user is logged out. Callers return on
     * false, so they never open the protected page in the same tap.
     */
    private boolean ensureLoggedIn() {
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
            return false;
        }
        // Reaching this line means the first check passed, so the login flag is read a second time
        // and its value is returned.
        return PrefHelper.isLoggedIn(getActivity(), false);
    }

    /**
     * Runs for logged-in and guest users alike and touches no view. It only stores the first
     * brand's link for the brand row. It returns silently when offline, on an empty body or when
     * there are no rows.
     */
    private void loadBrand() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

        HttpUtils.get("https://m.shop.example/api/app/index/brand", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response)) {
                    return;
                }
                Gson gson = new Gson();
                final BrandBean model = gson.fromJson(response, BrandBean.class);
                if (model != null) {
                    // An empty or missing row list leaves brandLinkUrl unchanged, and only index 0
                    // is ever read.
                    if (model.getRows() != null && model.getRows().size() > 0) {
                        BrandBean.Brand brand = model.getRows().get(0);
                        if (!AppUtils.isEmpty(brand.getLinkUrl())) {
                            brandLinkUrl = brand.getLinkUrl();
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the other loaders, this one handles both failure and an empty payload by calling
     * updateLevel(null). The level label is then hidden and the dark icons are used, so the header
     * never keeps a stale level after a failed request.
     */
    private void loadUserLevel() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsBadge.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtils.logError("test", "getUserLevel");
        HttpUtils.get("https://m.shop.example/api/app/user/grade", new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // getActivity() returns null once the fragment is detached. Returning here keeps a
                // late callback from posting to a missing activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLevel(null);
                    }
                });
            }
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("test level", response);
                Gson gson = new Gson();
                final UserLevelBean levelBean = gson.fromJson(response, UserLevelBean.class);
                // A parsed body without a data object is handled the same as a network failure, so
                // the header falls back to the no-level look.
                if (levelBean != null && levelBean.getData() != null) {
                    final UserLevelBean.UserLevel level = levelBean.getData();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateLevel(level);
                        }
                    });
                }else{
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateLevel(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * This is the only user loader without a login check of its own, because refreshData calls it
     * only when the user is logged in. Failures and empty users are ignored, so the previous name
     * and avatar stay on screen.
     */
    private void loadUserInfo() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        LogUtils.logError("test", "getUserInfo");
        HttpUtils.get("https://m.shop.example/api/app/user/getInfo", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }

                Gson gson = new Gson();
                final UserDataBean dataBean = gson.fromJson(response, UserDataBean.class);
                // updateUserInfo reads fields of the user without null checks, so it is only
                // posted when getUser() is non-null.
                if (dataBean != null && dataBean.getUser() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUserInfo(dataBean.getUser());
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the unread message count on the news badge. The log tag text does not match what this
     * request fetches.
     */
    private void loadUnreadMessages() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsBadge.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtils.logError("test", "getBannerData");
        HttpUtils.get("https://m.shop.example/api/app/index/message/noReadNum", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final HomeNewsBean result = gson.fromJson(response, HomeNewsBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A count above zero shows the number, for example data 3 shows "3".
                            // Zero or a negative value hides the badge without removing it from
                            // the layout.
                            if (result.getData() > 0) {
                                newsBadge.setVisibility(View.VISIBLE);
                                newsBadge.setText("" + result.getData());
                            } else {
                                newsBadge.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The points total arrives in the same count-shaped response as the unread count, so
     * HomeNewsBean is reused to read it.
     */
    private void loadIntegralTotal() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsBadge.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtils.logError("test", "getIntegralTotal");
        HttpUtils.get("https://m.shop.example/api/app/user/integral/total", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("test getIntegralTotal", response);
                Gson gson = new Gson();
                final HomeNewsBean result = gson.fromJson(response, HomeNewsBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The number is followed by the score unit, so a total of 120 shows as
                            // "120分", matching the "0分" default that showLoggedOutState sets.
                            integralText.setText(result.getData() + "分");
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the coupon count label from the same HomeNewsBean-shaped response. A failed or empty
     * response leaves the previous count in place.
     */
    private void loadCouponCount() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsBadge.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtils.logError("test", "getCouponCount");
        HttpUtils.get("https://m.shop.example/api/app/shop/coupon/getCount", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("test getCouponCount", response);
                Gson gson = new Gson();
                final HomeNewsBean result = gson.fromJson(response, HomeNewsBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            couponCountText.setText("" + result.getData());
                        }
                    });
                }
            }
        });
    }

    /**
     * The consumption coupon count is written to the gift label giftCountText, not to the coupon
     * label.
     */
    private void loadConsumptionCount() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsBadge.setVisibility(View.INVISIBLE);
            return;
        }
        LogUtils.logError("test", "getConsumptionCount");
        HttpUtils.get("https://m.shop.example/api/app/shop/coupon/consumption/getCount", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("test getConsumptionCount", response);
                Gson gson = new Gson();
                final HomeNewsBean result = gson.fromJson(response, HomeNewsBean.class);
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            giftCountText.setText("" + result.getData());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; later ones reload the data.
        if (resumeRefresh) {
            refreshData();
        } else {
            resumeRefresh = !resumeRefresh;
        }
    }

    /**
     * Every request here is asynchronous, so this method returns before any response arrives. Each
     * loader updates its own views independently, in whatever order the responses come back.
     */
    private void refreshData() {
        loadBrand();
        // The loaders check the login state again themselves, but checking it here also decides
        // between loading the data and showing the guest view.
        if (PrefHelper.isLoggedIn(getActivity(), false)) {
            loadUserInfo();
            loadUnreadMessages();
            loadUserLevel();
            loadIntegralTotal();
            loadCouponCount();
            loadConsumptionCount();
        } else {
            showLoggedOutState();
        }
        // The refresh indicator is closed right after the requests are sent, not when they finish,
        // so it can disappear before the new values appear.
        refreshView.stopRefresh();
        refreshView.setLoadComplete(true);
    }

    /**
     * Resets every field the loaders fill to its guest default: placeholder avatar and background,
     * a login prompt as the name, zero counts and the dark icon set. Without this, a user who logs
     * out would still see the previous user's values.
     */
    private void showLoggedOutState() {
        avatarImage.setImageResource(R.mipmap.icon_user_yk);
        newsBadge.setVisibility(View.INVISIBLE);
        nicknameText.setText("请登录");
        levelText.setVisibility(View.INVISIBLE);
        nicknameText.setTextColor(getResources().getColor(R.color.table_text_false));
        settingsIcon.setImageResource(R.drawable.ic_mine_setting_black);
        newsIcon.setImageResource(R.drawable.icon_mine_news_black);
        integralText.setText("0分");
        couponCountText.setText("0");
        giftCountText.setText("0");
        backgroundImage.setImageResource(R.mipmap.ic_mine_bg_yk);
        copyText.setText("会员礼遇");
    }

    /**
     * Every web destination goes through WebBaseActivity with the address passed in URL_EXTRA and
     * no other extras.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebBaseActivity.class);
        intent.putExtra(WebBaseActivity.URL_EXTRA, url);
        startActivity(intent);
    }

    /**
     * Keeps the current avatar when the server sends none, and loads a new one with the guest icon
     * as its placeholder.
     */
    private void updateUserInfo(UserBean user) {
        if (!AppUtils.isEmpty(user.getAvatar())) {
            ImageLoader.loadImageResized(getActivity(), user.getAvatar(), R.mipmap.icon_user_yk, avatarImage);
        }

        // The nickname is preferred and the user name is the fallback. With an empty nickname and
        // user name "u100" the label shows "u100". With both empty it shows an empty string.
        String name = "";
        if (AppUtils.isEmpty(user.getNickName())) {
            if (!AppUtils.isEmpty(user.getUserName())) {
                name = user.getUserName();
            }
        } else {
            if (!AppUtils.isEmpty(user.getNickName())) {
                name = user.getNickName();
            }
        }
        nicknameText.setText(name);
        // The same nickname-then-user-name choice is saved under the "username" preference, so
        // other screens can read the name without a request.
        PrefHelper.putPrefString(getActivity(), "username", AppUtils.isEmpty(user.getNickName()) ? (AppUtils.isEmpty(user.getUserName()) ? "" : user.getUserName()) : user.getNickName());
    }

    /**
     * A null level restores the guest look except for the background, which keeps its last image.
     * A non-null level also sets the background, the level name and the caption, with the caption
     * defaulting when the copywriting is empty.
     */
    private void updateLevel(UserLevelBean.UserLevel level) {
        if (level == null){
            levelText.setVisibility(View.INVISIBLE);
            nicknameText.setTextColor(getResources().getColor(R.color.table_text_false));
            settingsIcon.setImageResource(R.drawable.ic_mine_setting_black);
            newsIcon.setImageResource(R.drawable.icon_mine_news_black);
            copyText.setText("会员礼遇");
        }else{
            // The type field is used as an image address for the header background. An empty value
            // restores the guest background.
            if (!AppUtils.isEmpty(level.getType())) {
                ImageLoader.loadImage(getActivity(), level.getType(), backgroundImage);
            }else{
                backgroundImage.setImageResource(R.mipmap.ic_mine_bg_yk);
            }
            // Grade id 11 keeps the dark nickname color and dark icons, as for a guest, while
            // still showing the white level label. Any other grade, for example 12, switches the
            // nickname and icons to their white versions.
            if (level.getGradeId() == 11) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText(AppUtils.isEmpty(level.getName()) ? "" : level.getName());
                levelText.setTextColor(getResources().getColor(R.color.white));
                nicknameText.setTextColor(getResources().getColor(R.color.table_text_false));
                settingsIcon.setImageResource(R.drawable.ic_mine_setting_black);
                newsIcon.setImageResource(R.drawable.icon_mine_news_black);
                copyText.setText(AppUtils.isEmpty(level.getCopywriting()) ? "会员礼遇" : level.getCopywriting());
            } else {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText(AppUtils.isEmpty(level.getName()) ? "" : level.getName());
                nicknameText.setTextColor(getResources().getColor(R.color.white));
                levelText.setTextColor(getResources().getColor(R.color.white));
                settingsIcon.setImageResource(R.drawable.ic_mine_setting_white);
                newsIcon.setImageResource(R.drawable.icon_mine_news_white);
                copyText.setText(AppUtils.isEmpty(level.getCopywriting()) ? "会员礼遇" : level.getCopywriting());
            }
        }
    }
}
