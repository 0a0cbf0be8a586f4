/*
 * Hosts five tab fragments in one container and switches among them from a bar of five layouts.
 * switchTab hides the fragment under currentTag, shows or adds the requested one and stores the
 * tag in currentTag and MyApplication, so onResume can restore it; highlightTab keeps the bar's
 * selected state in step. Broadcasts with MainTabs actions also switch tabs, through a receiver
 * registered on first resume and unregistered in onDestroy. On creation it requests a coupon image
 * for a dialog, and the back key passes through the video player, the mall fragment and a
 * two-press exit check.
 */
package mall.lbbe.com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.google.gson.Gson;

import app.community.CommunityFragment;
import app.community.FamilyFragment;
import app.community.HomeFragment;
import app.community.MallFragment;
import app.community.MineFragment;
import app.dialog.GiftDialog;
import app.fragment.MainTabs;
import app.util.LogUtils;
import app.util.PrefHelper;
import app.util.AppUtils;

import okhttp3.Call;

import java.util.Arrays;

import mall.lbbe.com.R;
import mall.lbbe.com.base.MyApplication;
import mall.lbbe.com.mode.CouponBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

import mall.lbbe.com.base.BaseActivity;

public class HomeActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.layout_home) LinearLayout layout_home;
    @BindView(R.id.layout_mall) LinearLayout layout_mall;
    @BindView(R.id.layout_family) LinearLayout layout_family;
    @BindView(R.id.layout_community) LinearLayout layout_community;
    @BindView(R.id.layout_mine) LinearLayout layout_mine;
    @BindView(R.id.layout_main) FrameLayout layout_main;
    @BindView(R.id.iv_family) ImageView iv_family;
    /**
     * Tag of the fragment now shown; it is null until the first switchTab call.
     */
    private String currentTag;
    /**
     * Cached tab fragments, created lazily by getFragment and reused, so each tab keeps one
     * instance for the activity's life.
     */
    private HomeFragment homeFragment;
    private MallFragment mallFragment;
    private FamilyFragment familyFragment;
    private CommunityFragment communityFragment;
    private MineFragment mineFragment;
    private ActionReceiver actionReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; with 0, the first
     * press always shows it.
     */
    long lastBackPressTime = 0;

    private void initViews(){
        // The home action, or no tab stored yet, opens the home tab at creation. Otherwise
        // onResume shows the stored tab.
        if(MainTabs.fragmentHome.equals(getIntent().getAction()) || MyApplication.getCurrentTag() == null){
            switchTab("FragmentHome");
            highlightTab(layout_home);
        }

        layout_home.setOnClickListener(this);
        layout_mall.setOnClickListener(this);
        layout_family.setOnClickListener(this);
        layout_community.setOnClickListener(this);
        layout_mine.setOnClickListener(this);
        iv_family.setOnClickListener(this);

        // 加载注册优惠券
        loadCouponImage();
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }

        // selected stays null only on the default path, which returns before highlightTab;
        // iv_family shares the family tab's branch.
        LinearLayout selected = null;

        switch (v.getId()) {
            case R.id.layout_home:
                switchTab("FragmentHome");
                selected = layout_home;
                break;
            case R.id.layout_mall:
                switchTab("FragmentMall");
                selected = layout_mall;
                break;
            case R.id.layout_family:
            case R.id.iv_family:
                switchTab("FragmentFamily");
                selected = layout_family;
                break;
            case R.id.layout_community:
                switchTab("FragmentCommunity");
                selected = layout_community;
                break;
            case R.id.layout_mine:
                switchTab("FragmentMine");
                selected = layout_mine;
                break;
            default:
                return;
        }

        highlightTab(selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // When the Jzvd player handles the back press, for example by leaving full screen, the
        // activity keeps running.
        if (Jzvd.backPress()) {
            LogUtils.logError("test", "backPress");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players and drops the receiver registered in onResume.
        Jzvd.releaseAllVideos();
        unregisterReceiver(actionReceiver);
    }

    /**
     * Looks up the tag's position among the five fixed names and returns the cached fragment,
     * creating it on first use; any other tag gives index -1 and null.
     */
    private Fragment getFragment(String tag){
        int index = Arrays.asList("FragmentHome", "FragmentMall",
                "FragmentFamily", "FragmentCommunity", "FragmentMine").indexOf(tag);

        switch (index) {
            case 0:
                if (homeFragment == null) homeFragment = HomeFragment.newInstance();
                return homeFragment;
            case 1:
                if (mallFragment == null) mallFragment = MallFragment.newInstance();
                return mallFragment;
            case 2:
                if (familyFragment == null) familyFragment = FamilyFragment.newInstance();
                return familyFragment;
            case 3:
                if (communityFragment == null)
                    communityFragment = CommunityFragment.newInstance();
                return communityFragment;
            case 4:
                if (mineFragment == null) mineFragment = MineFragment.newInstance();
                return mineFragment;
        }

        return null;
    }

    @Override
    protected void onPause() {
        // Lets the Jzvd player pause and resume playback with the activity.
        super.onPause();

        // jzvideo
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // jzvideo
        Jzvd.goOnPlayOnResume();
        // Each resume re-applies the stored tag, so the tab left at pause, or one set in
        // MyApplication meanwhile, is shown again with its bar item selected.
        if(MyApplication.getCurrentTag() != null)
        {
            switchTab(MyApplication.getCurrentTag());
            String fragment_tag=MyApplication.getCurrentTag();
            if(fragment_tag.equals("FragmentHome")){
                highlightTab(layout_home);
            }
            if(fragment_tag.equals("FragmentMall")){
                highlightTab(layout_mall);
            }
            if(fragment_tag.equals("FragmentFamily")){
                highlightTab(layout_family);
            }
            if(fragment_tag.equals("FragmentCommunity")){
                highlightTab(layout_community);
            }
            if(fragment_tag.equals("FragmentMine")){
                highlightTab(layout_mine);
            }
        }

        registerActionReceiver();
    }

    // 注册广播
    private void registerActionReceiver()
    {
        // The null check keeps repeated onResume calls from registering twice, so the receiver
        // stays registered through pauses until onDestroy. Priority 1000 only affects ordered
        // broadcasts.
        if(actionReceiver != null) return;

        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MainTabs.fragmentMall);
        filter.addAction(MainTabs.fragmentHome);
        filter.addAction(MainTabs.fragmentCommunity);
        filter.addAction(MainTabs.fragmentFamily);
        filter.addAction(MainTabs.fragmentMine);
        registerReceiver(actionReceiver,filter);
    }

    /**
     * Maps each MainTabs action to its tab and bar item. The community action also opens the
     * fragment's message tab, and the mall action passes categoryId, or -1 when the extra is
     * absent. switchTab has just created the fragment through getFragment, so these calls reach
     * it.
     */
    class ActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logErrorMessage("收到广播 onReceive");
            String action = intent.getAction();
            if(action.equals(MainTabs.fragmentFamily))
            {
                LogUtils.logErrorMessage("收到广播");
                switchTab("FragmentFamily");
                highlightTab(layout_family);
            }

            if(action.equals(MainTabs.fragmentHome))
            {
                LogUtils.logErrorMessage("收到广播");
                switchTab("FragmentHome");
                highlightTab(layout_home);
            }

            if(action.equals(MainTabs.fragmentCommunity))
            {
                LogUtils.logErrorMessage("收到广播");
                switchTab("FragmentCommunity");
                highlightTab(layout_community);
                if(communityFragment != null){
                    communityFragment.selectMessageTab();
                }
            }

            if(action.equals(MainTabs.fragmentMall))
            {
                LogUtils.logErrorMessage("收到广播");
                switchTab("FragmentMall");
                highlightTab(layout_mall);
                if(mallFragment != null){
                    mallFragment.setCategory(intent.getIntExtra("categoryId", -1));
                }
            }

            if(action.equals(MainTabs.fragmentMine))
            {
                LogUtils.logErrorMessage("收到广播");
                switchTab("FragmentMine");
                highlightTab(layout_mine);
            }
        }
    }

    /**
     * The tag must be one of the five names in getFragment. The status bar style is applied first.
     * currentTag and MyApplication's tag are updated before commit() is called.
     */
    private void switchTab(String tag) {
        // Applied first, so the status bar changes along with the tab.
        applyStatusBarStyle(tag);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The previous fragment is hidden, not removed, so its views and state survive the switch;
        // on the first call nothing is found under currentTag and nothing is hidden.
        Fragment fragment = fm.findFragmentByTag(currentTag);

        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = getFragment(tag);
        // If the fragment is not added yet and the manager already holds one under this tag, as
        // after the system restores the activity, that copy is shown. Otherwise the fragment is
        // added to layout_main under the tag so later lookups find it. An added fragment is just
        // shown.
        if (!fragment.isAdded()) {
            if (fm.findFragmentByTag(tag) != null) {
                transaction.show(fm.findFragmentByTag(tag));
            } else {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.layout_main, fragment, tag);
                } else
                    transaction.show(fragment);
            }
        } else {
            transaction.show(fragment);
        }

        // Stored before commit(), which only schedules the transaction, so readers of currentTag
        // see the new tab at once, even though the fragment change is applied later.
        currentTag = tag;
        MyApplication.setCurrentTag(tag);
        transaction.commit();
    }

    /**
     * Clears all five bar items, then selects the given one, so passing one of them leaves exactly
     * one selected.
     */
    private void highlightTab(View tab) {
        layout_home.setSelected(false);
        layout_mall.setSelected(false);
        layout_family.setSelected(false);
        layout_community.setSelected(false);
        layout_mine.setSelected(false);
        tab.setSelected(true);
    }

    /**
     * Every tab but home gets dark status bar icons through the light-status-bar flag; home drops
     * that flag and adds LAYOUT_STABLE. Both keep content drawn under the status bar.
     */
    private void applyStatusBarStyle(String tag) {
        boolean lightStatusBar = !tag.equals("FragmentHome");
        getWindow().getDecorView().setSystemUiVisibility(
                lightStatusBar ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * Only a reply with code 200 leads to the dialog, which is posted to the UI thread before it
     * shows.
     */
    private void loadCouponImage() {
        if (!AppUtils.isNetworkAvailable(this)) return;

        HttpUtils.get("https://m.shop.example/api/app/index/registerCouponImg", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String result) {
                LogUtils.logError("test coupon", result);
                if (AppUtils.isEmpty(result)) {
                    return;
                }
                CouponBean coupon = new Gson().fromJson(result, CouponBean.class);
                if (coupon != null && coupon.getCode() == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCouponDialog(true, coupon.getData());
                        }
                    });
                }
            }
        });
    }

    // 显示注册优惠券
    private void showCouponDialog(boolean isNewUser, String url) {
        // An empty URL shows nothing; after the dialog is shown, the start_login preference is set
        // to false.
        if (AppUtils.isEmpty(url)) return;

        // 只在首页展示优惠券
        if (!currentTag.equals("FragmentHome")) {
            return;
        }

        GiftDialog dialog = new GiftDialog(this, url);
        dialog.show();
        PrefHelper.putPrefBoolean(this, "start_login", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The mall fragment gets the back key first when canGoBack is true. Otherwise presses more
        // than 2000 ms apart show the exit toast and a press within 2000 ms finishes. Presses at
        // 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the toast twice.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {

            // 商城界面优先处理后退
            if(currentTag.equals("FragmentMall")){
                if(mallFragment != null && mallFragment.canGoBack()){
                    return true;
                }
            }

            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTimestamp;
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
