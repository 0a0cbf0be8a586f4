/*
 * Builds the home screen from several independent HTTP loaders. Each loader parses JSON with Gson
 * and posts its view changes through runOnUiThread, returning early on an empty body or a detached
 * fragment. onViewCreated binds the views and wires clicks, then sets up the refresh view, banner,
 * video player and category indicator, and finally the community adapter. A pull-down refresh runs
 * refreshAll plus page 1 of the community list. Login state from PrefHelper gates the user-only
 * requests and the account taps. The saved "video_url" preference links initVideoPlayer, playVideo
 * and onResume.
 */
package app.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ui.adapter.BannerImageAdapter;
import app.ui.adapter.CommunityListAdapter;
import app.fragment.MainTabs;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.PrefHelper;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JZUtils;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.ScanQRBindActivity;
import mall.lbbe.com.activity.SearchActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.base.BaseFragment;
import mall.lbbe.com.customview.CircleImageView;
import mall.lbbe.com.customview.JzvdStdVolume;
import mall.lbbe.com.customview.SearchListView;
import mall.lbbe.com.mode.CommunityBean;
import mall.lbbe.com.mode.DateBean;
import mall.lbbe.com.mode.HomeNewsBean;
import mall.lbbe.com.mode.ProductCategroyBean;
import mall.lbbe.com.mode.TaskStatusBean;
import mall.lbbe.com.mode.UserDataBean;
import mall.lbbe.com.mode.VideoBean;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

/**
 * Implements View.OnClickListener so that bindViews can register this fragment on ten header
 * views. onClick then dispatches by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout bindLayout;
    private LinearLayout familyLayout;
    private LinearLayout mallLayout;
    private LinearLayout communityLayout;
    private LinearLayout vipLayout;
    private LinearLayout mallContainer;
    private LinearLayout searchLayout;
    private RelativeLayout newsLayout;
    private TextView videoTitle;
    private TextView newsBadge;

    private SearchListView searchList;
    private RelativeLayout checkLayout;
    private RelativeLayout parentLayout;
	
	private SensorManager sensorManager;
	
	/**
	 * Starts false, and the first onResume flips it to true. From the second onResume on, user
	 * info and the unread count are reloaded there.
	 */
	private boolean skipNextResume;

    private View mainLine;

    private ImageView signInIcon;

    private JzvdStdVolume jzVideo;

	private HorizontalScrollView categoryScroll;

    private RelativeLayout indicatorLayout;

    private XRefreshView refreshView;

    private Banner banner;
    private RectangleIndicator bannerIndicator;
    private BannerImageAdapter bannerAdapter;
    /**
     * Package-private because BrandRunnable shows this card and loads the brand image into
     * brandImage.
     */
    CardView brandCard;
    ImageView brandImage;
	/**
	 * Created in initVideoPlayer. It is registered for the accelerometer in playVideo and onResume
	 * and unregistered in onPause.
	 */
	private JzvdStdVolume.ShakeListener sensorListener;

    private CommunityListAdapter communityAdapter;

    /**
     * The next page number that loadCommunityList requests. A refresh resets it to 1, and it
     * advances only after a full page that does not reach the total.
     */
    private int pageIndex = 1;

    private CircleImageView avatarView;

    /**
     * Requests page 1 with 10 rows and pushFlag 2 from the same list endpoint as
     * loadCommunityList, and hands the rows to the adapter's hot list. An empty list leaves the
     * current hot list in place.
     */
    private void loadHotContent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 10);
        params.put("pushFlag", 2);
        // The query parameters from the map are appended to the endpoint to form a GET URL.
        final String url = HttpUtils.attachHttpGetParams("https://m.shop.example/api/app/community/content/list", params);
        HttpUtils.get(url, new OkHttpCallBack() {
            @Override
            public void onSuccess(final Call call, String jsonStr) {
                if(AppUtils.isEmpty(jsonStr) || getActivity() == null) {
                    return;
                }

                LogUtils.logError("test ", "hot data result " + jsonStr);
                Gson gson = new Gson();
                final CommunityBean result = gson.fromJson(jsonStr, CommunityBean.class);
                if (result != null && result.getRows() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (communityAdapter != null && result.getRows().size() > 0) {
                                communityAdapter.setHotList(result.getRows());
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Loads one page of 10 community posts. With refresh set, paging restarts at page 1, and the
     * flag is passed to updateItems along with the rows. Empty or row-less responses are routed to
     * onFailure so the refresh view never stays spinning.
     */
    private void loadCommunityList(final boolean refresh) {
        if (refresh)
            pageIndex = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageIndex);
        params.put("pageSize", 10);
        String url = HttpUtils.attachHttpGetParams("https://m.shop.example/api/app/community/content/list", params);
        HttpUtils.get(url, new OkHttpCallBack() {
            @Override
            public void onSuccess(final Call call, String jsonStr) {
                if(AppUtils.isEmpty(jsonStr) || getActivity() == null) {
                    // Called with a null exception. onFailure returns at once when the activity is
                    // null, so only the empty-body case reaches the UI reset.
                    onFailure(call, null);
                    return;
                }
                Gson gson = new Gson();
                final CommunityBean bean = gson.fromJson(jsonStr, CommunityBean.class);
                if (bean != null && bean.getRows() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (communityAdapter != null) {
                                LogUtils.logError("test ", "refreshData();");
                                communityAdapter.updateItems(bean.getRows(), refresh);

                                if (refreshView == null) {
                                    return;
                                }

                                // Paging example with a total of 25. Page 1 gives 10 rows and a
                                // count of 10, so pageIndex becomes 2. Page 2 gives a count of 20
                                // and pageIndex 3. Page 3 gives 5 rows, the count of 25 equals the
                                // total, and loading is marked complete.
                                if (communityAdapter.getCount() == bean.getTotal()) {
                                    refreshView.stopRefresh();
                                    refreshView.setLoadComplete(true);
                                } else {
                                    // A page shorter than the page size of 10 is treated as the
                                    // last one even when the count and total differ. pageIndex is
                                    // not advanced.
                                    if (bean.getRows().size() < 10) {
                                        refreshView.setLoadComplete(true);
                                    } else {
                                        // pageIndex only moves forward after a full page, so the
                                        // next load-more asks for the page that follows.
                                        pageIndex++;
                                        refreshView.setLoadComplete(false);
                                    }
                                    refreshView.stopRefresh();
                                }
                            }
                        }
                    });
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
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
        });
    }

    /**
     * Fetches the shop categories and rebuilds the horizontal category strip through
     * showCategories. Nothing is requested without a network connection.
     */
    private void loadShopCategories() {
		if(!AppUtils.isNetworkAvailable(getContext())) {
			return;
		}

        HttpUtils.get("https://m.shop.example/api/app/index/shopCategory", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String jsonstr) {
                LogUtils.logError("test", jsonstr);

                if (AppUtils.isEmpty(jsonstr) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final ProductCategroyBean categories = gson.fromJson(jsonstr, ProductCategroyBean.class);

                if (categories == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showCategories returns on its own when the row list is null or empty.
                        showCategories(categories.getRows());
                    }
                });
            }
        });
    }

	/**
	 * Runs only when online and logged in. Because onResume calls it every time, the sign-in icon
	 * is rechecked on each resume.
	 */
	private void loadTaskStatus() {
        if(!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

		if(!PrefHelper.isLoggedIn(getActivity(), false)) {
			return;
		}
		LogUtils.logError("test", "getTaskStatus");
		HttpUtils.get("https://m.shop.example/api/app/user/integral/task", new OkHttpCallBack(){
			@Override
			public void onSuccess(Call call, String jsonstr) {
				if(AppUtils.isEmpty(jsonstr) || getActivity() == null) {
					return;
				}
				LogUtils.logError("test", "getTaskStatus " + jsonstr);
				Gson gson = new Gson();
				final TaskStatusBean status = gson.fromJson(jsonstr, TaskStatusBean.class);
				if(status == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A missing data block counts as not signed in, so the icon stays visible.
						// It is hidden only when isSign is true.
						if(status.getData() != null && status.getData().isSign()) {
							signInIcon.setVisibility(View.GONE);
						} else {
							signInIcon.setVisibility(View.VISIBLE);
						}
					}
				});
				
			}
		});
	}

	/**
	 * Shows the unread message count in newsBadge. When logged out, the badge is hidden without
	 * sending a request.
	 */
	private void loadUnreadNewsCount() {
        if(!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if(!PrefHelper.isLoggedIn(getActivity(), false)) {
            newsBadge.setVisibility(View.INVISIBLE);
            return;
        }
        if(!PrefHelper.isLoggedIn(getActivity(), false)) {
            return;
        }
        
        HttpUtils.get("https://m.shop.example/api/app/index/message/noReadNum", new OkHttpCallBack() {
            @Override
            public void onSuccess(final Call call, String jsonstr) {
                if (AppUtils.isEmpty(jsonstr) || getActivity() == null) {
                    return;
                }
                LogUtils.logError("getUnReadNewsNum", jsonstr);
                Gson gson = new Gson();
                final HomeNewsBean result = gson.fromJson(jsonstr, HomeNewsBean.class);
                if(result == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A count of zero or less hides the badge. Otherwise the number is shown
                        // as text, for example 3 becomes "3".
                        if(result.getData() > 0) {
                            newsBadge.setVisibility(View.VISIBLE);
                            newsBadge.setText(result.getData()+"");
                        } else {
                            newsBadge.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });

    }

    /**
     * When logged out, the avatar falls back to the default mine icon and no request is sent. When
     * logged in, the avatar is loaded and a display name is stored under "username".
     */
    private void loadUserInfo() {
        if(!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if(!PrefHelper.isLoggedIn(getActivity(), false)) {
            avatarView.setImageResource(R.drawable.ic_home_mine);
            return;
        }
        LogUtils.logError("test", "getUserInfo");
        HttpUtils.get("https://m.shop.example/api/app/user/getInfo", new OkHttpCallBack() {
            @Override
            public void onSuccess(final Call call, String jsonstr) {
                if (AppUtils.isEmpty(jsonstr) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final UserDataBean result = gson.fromJson(jsonstr, UserDataBean.class);
                if (result == null || result.getUser() == null) {
                    return;
                }
                // A user without an avatar URL stops here, so the stored username is not updated
                // either.
                if (AppUtils.isEmpty(result.getUser().getAvatar())) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.loadImageResized(getActivity(), result.getUser().getAvatar(), R.drawable.ic_home_mine, avatarView);
                        // Name precedence is nickname, then user name, then the empty string. For
                        // example, an empty nickname with user name u1 stores u1.
                        String name = "";
                        if (AppUtils.isEmpty(result.getUser().getNickName())) {
                            if (AppUtils.isEmpty(result.getUser().getUserName())) {
                                name = "";
                            } else {
                                name = result.getUser().getUserName();
                            }
                        } else {
                            name = result.getUser().getNickName();
                        }

                        PrefHelper.putPrefString(getActivity(), "username", name);

                    }
                });
            }
        });
    }

    /**
     * Uses only the first video row, and that row needs a link URL to play. When present, its
     * image and name replace the poster and the title.
     */
    private void loadVideoFeed() {
        if(!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

        HttpUtils.get("https://m.shop.example/api/app/index/video", new OkHttpCallBack() {
            @Override
            public void onSuccess(final Call call, String jsonStr) {
                if(AppUtils.isEmpty(jsonStr) || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final VideoBean result = gson.fromJson(jsonStr, VideoBean.class);
                if (result != null && result.getRows() != null && result.getRows().size() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoBean.Video video = result.getRows().get(0);
                            if (video != null && !AppUtils.isEmpty(video.getLinkUrl())) {
                                // playVideo returns early for a URL that is already saved, but the
                                // poster and title below are still updated.
                                playVideo(video.getLinkUrl(), AppUtils.isEmpty(video.getName()) ? "" : video.getName());
                                if (!AppUtils.isEmpty(video.getImgUrl())) {
                                    ImageLoader.loadImage(getActivity(), video.getImgUrl(), jzVideo.posterImageView);
                                }
                                if (!AppUtils.isEmpty(video.getName())) {
                                    videoTitle.setText(video.getName());
                                }
                            }
                        }
                    });
                }
            }

        });
    }


    /**
     * Starts with an empty list. loadCommunityList and loadHotContent fill it later, and both
     * check it for null first.
     */
    private void initCommunityAdapter() {
        communityAdapter = new CommunityListAdapter(new ArrayList<>(), getActivity());
        searchList.setAdapter(communityAdapter);
    }

    /**
     * The adapter starts empty, which is why OnBannerClick checks the image count before indexing.
     * loadBanners fills it. The banner auto-loops every 5000 ms with the rectangle indicator.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initBanner() {
        banner.addBannerLifecycleObserver(this);//添加生命周期观察者
        bannerAdapter = new BannerImageAdapter(new ArrayList<>(), getActivity().getApplicationContext());
        banner.setAdapter(bannerAdapter);
        banner.setIndicator(bannerIndicator, false);
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(12));
        banner.setIndicatorSelectedColor(getResources().getColor(R.color.white));
        banner.setIndicatorRadius(30);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.isAutoLoop(true);
        banner.setLoopTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (bannerAdapter.getImages().size() > 0) {
                    // The position is used directly as an index into the adapter's image list.
                    DateBean.ImageBean bean = bannerAdapter.getImages().get(position);
                    String url = bean.getLinkUrl();
                    if (AppUtils.isEmpty(url)) {
                        return;
                    }
                    // Type 1 opens the link as a plain web page. Type 2 opens the same screen with
                    // title, summary and image extras, using fixed fallback texts when these
                    // fields are empty. Any other type does nothing.
                    if (bean.getType() == 1) {
                        openWebPage(url);
                    }
                    if (bean.getType() == 2) {
                        Intent detail = new Intent(getActivity(), WebBaseActivity.class);
                        detail.putExtra(WebBaseActivity.URL_EXTRA, url);
                        detail.putExtra(WebBaseActivity.TITLE_EXTRA, AppUtils.isEmpty(bean.getForeignTitle()) ? "示例商城" : bean.getForeignTitle());
                        detail.putExtra(WebBaseActivity.CONTENT_EXTRA, AppUtils.isEmpty(bean.getSummarize()) ? "来自示例商城的社区文章": bean.getSummarize());
                        detail.putExtra(WebBaseActivity.IMG_URL_EXTRA, AppUtils.isEmpty(bean.getForeignImgUrl()) ? null : bean.getForeignImgUrl());
                        getActivity().startActivity(detail);
                    }
                }

            }
        });
    }

    /**
     * Called once from bindViews so the badge starts hidden until loadUnreadNewsCount reports a
     * count.
     */
    private void hideNewsBadge() {
        newsBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps mainLine in step with the category strip by mapping the strip's scroll fraction onto
     * the free width of parentLayout.
     */
    private void initScrollSync() {
        categoryScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // showCategories hides the indicator for three or fewer categories, and then there
                // is nothing to track.
                if (indicatorLayout.getVisibility() == View.GONE) {
                    return;
                }

                // moves the indicator line in step with the category scroll position
                int scrollWidth = v.getWidth();
                int contentWidth = mallContainer.getWidth();
                // Example: 1800 px of content in a 1080 px view gives 720 px of scroll range. At
                // scrollX 360 the fraction is 0.5. With parentLayout at 200 px and mainLine at 60
                // px, the line moves 70 px.
                float percent =  scrollX / (float)(contentWidth - scrollWidth);

                int moveRange = parentLayout.getWidth() - mainLine.getWidth();
                float moveDist = moveRange * percent;

                mainLine.setTranslationX(moveDist);

            }
        });
    }
	
	/**
	 * Restores the last URL saved by playVideo, looping, so the player has a source before the
	 * feed responds. The shake listener is registered later, in playVideo and onResume.
	 */
	private void initVideoPlayer(View view) {
		// The sensor manager and the shake listener are created only here. playVideo and onResume
		// check sensorManager for null before registering.
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new JzvdStdVolume.ShakeListener();
		
		if(!AppUtils.isEmpty(PrefHelper.getPref(getActivity(), "video_url"))) {
			JZDataSource data = new JZDataSource(PrefHelper.getPref(getActivity(), "video_url"), "");
			data.looping = true;
			jzVideo.setUp(data, Jzvd.SCREEN_NORMAL);
		}
		// This poster stays until loadVideoFeed loads the feed's image URL into posterImageView.
		jzVideo.posterImageView.setImageResource(R.mipmap.video_defualt);
	}

    private void initRefreshView() {
        refreshView.setPullLoadEnable(false);

        refreshView.setAutoRefresh(true);
        refreshView.setHeadMoveLargestDistence(8);
        refreshView.setMoveForHorizontal(true);
        refreshView.setAutoLoadMore(true);
        refreshView.enableReleaseToLoadMore(false);

        refreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A pull-down refresh reloads every section and page 1 of the community list. Load-more
        // requests the current pageIndex without resetting it.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                refreshAll();
                loadCommunityList(true);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadCommunityList(false);
            }
        });
    }

    /**
     * Every field is assigned before the init calls at the end, because initRefreshView,
     * initBanner, initVideoPlayer and initScrollSync all use views found here.
     */
    private void bindViews(View view) {
        refreshView = view.findViewById(R.id.refreshview);
        banner = view.findViewById(R.id.banner);
        jzVideo = view.findViewById(R.id.jz_video);
        avatarView = view.findViewById(R.id.iv_head);
        searchLayout = view.findViewById(R.id.layout_search);
        signInIcon = view.findViewById(R.id.iv_qd);
        videoTitle = view.findViewById(R.id.text_cname);

        checkLayout = view.findViewById(R.id.iv_check);
        // The placeholder view is given the status bar height so the header content starts below
        // the status bar.
        View statusBar = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = getStatusBarHeight();
        statusBar.setLayoutParams(params);

        searchList = view.findViewById(R.id.lv);
        bindLayout = view.findViewById(R.id.bind);
        familyLayout = view.findViewById(R.id.layout_family);
        mallLayout = view.findViewById(R.id.mall);
        communityLayout = view.findViewById(R.id.community);
        mallContainer = view.findViewById(R.id.layout_mall);
        vipLayout = view.findViewById(R.id.vip);
        newsLayout = view.findViewById(R.id.layout_news);
        newsBadge = view.findViewById(R.id.tv_news);

        bannerIndicator = view.findViewById(R.id.indicator);
        parentLayout = view.findViewById(R.id.parent_layout);
        mainLine = view.findViewById(R.id.main_line);
        categoryScroll = view.findViewById(R.id.scrollView);
        indicatorLayout = view.findViewById(R.id.layout_indicator);
        brandCard = view.findViewById(R.id.layout_grand);
        brandImage = view.findViewById(R.id.iv);

        bindLayout.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        signInIcon.setOnClickListener(this);
        newsLayout.setOnClickListener(this);

        initRefreshView();

        initBanner();

        initVideoPlayer(view);

        hideNewsBadge();

        initScrollSync();
        
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

	/**
	 * Clears mallContainer and rebuilds it on each call, so repeated refreshes do not duplicate
	 * items. Null rows are skipped.
	 */
	private void showCategories(List<ProductCategroyBean.CategroyBean> rows) {
		if(rows == null || rows.size() == 0) {
			return;
		} 
		
		// Four or more items, each about a third of the screen width, are wider than the screen.
		// Only then is the scroll indicator shown.
		if(rows.size() > 3) {
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }

        int contentWidth = AppUtils.getScreenWidth(getContext().getApplicationContext());

        mallContainer.removeAllViews();

		for(int i = 0; i < rows.size(); i++) {
			final ProductCategroyBean.CategroyBean category = rows.get(i);
			if(category == null) {
				continue;
			}
			// The item is inflated without a parent, so its size comes only from the LayoutParams
			// set below.
			View itemView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_home_product, null);
            ImageView imageView = itemView.findViewById(R.id.iv);
			if(!AppUtils.isEmpty(category.getImgUrl())) {
				ImageLoader.loadImage(getContext(), category.getImgUrl(), imageView);
			}

            // If dp2px gives 24 px for 8 dp, a 1080 px screen yields (1080 - 24) / 3 = 352 px per
            // item.
            int itemWidth = (contentWidth - AppUtils.dp2px(getContext(), 8)) / 3;
            itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AppUtils.isFastClick()) {
						return;
					}
					// Category taps do not navigate directly. They broadcast the
					// MainTabs.fragmentMall action with the category id through the application
					// context.
					final Intent intent = new Intent(MainTabs.fragmentMall);
					intent.putExtra("categoryId", category.getCategoryId());
					getActivity().getApplicationContext().sendBroadcast(intent);
				}
			});
			mallContainer.addView(itemView);
		}
	}
    /**
     * Skips a URL equal to the saved "video_url", so a refresh that returns the same feed video
     * does not restart playback. A new URL is played on a loop and then saved.
     */
    private void playVideo(String url, String name) {
		if(PrefHelper.getPref(getActivity(), "video_url").equals(url)) {
			return;
		}
        JZDataSource data = new JZDataSource(url);
		data.looping = true;
		// When the current player is playing, the source is switched with changeUrl. Otherwise
		// the player is set up afresh.
		if(Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING) {
			jzVideo.changeUrl(data, 0);
		} else {
			jzVideo.setUp(data, Jzvd.SCREEN_NORMAL);
		}
		
		// Registered on every new URL and again in onResume; onPause unregisters it.
		if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

		// Saved last, so both the comparison above and the restore in initVideoPlayer only see
		// URLs that have already been set up.
		PrefHelper.putPrefString(getActivity(), "video_url", url);
    }

    /**
     * Sets the "start_login" flag before opening RegisterActivity. Every login-gated tap in
     * onClick goes through here.
     */
    private void openLogin() {
        PrefHelper.putPrefBoolean(getActivity(), "start_login", true);
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Package-private so BrandClickListener can open brand links. Only the URL extra is passed,
     * unlike the banner path for type 2.
     */
    final void openWebPage(String url) {
        Intent detail = new Intent(getActivity(), WebBaseActivity.class);
        detail.putExtra(WebBaseActivity.URL_EXTRA, url);
        startActivity(detail);
    }

    /**
     * Banner rows replace the adapter's images. A missing or empty list keeps the current banners.
     */
    private void loadBanners() {
        if(!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        HttpUtils.get("https://m.shop.example/api/app/index/banner", new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String jsonstr) {

                if (AppUtils.isEmpty(jsonstr) || getActivity() == null) {
                    return;
                }

                LogUtils.logError("test banner", jsonstr);

                Gson gson = new Gson();
                final DateBean data = gson.fromJson(jsonstr, DateBean.class);
                if (data == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.getRows() != null && data.getRows().size() > 0) {
                            bannerAdapter.updateImages(data.getRows(), true);
                            banner.setCurrentItem(1, false);
                            banner.setIndicatorPageChange();

                        }
                    }
                });
            }
        });
    }

    /**
     * The response is handled by BrandCallback, which posts a BrandRunnable to show the brand
     * card.
     */
    private void loadBrands() {
        if(!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }

        HttpUtils.get("https://m.shop.example/api/app/index/brand", new BrandCallback(this));
    }

    /**
     * Sends every section request without waiting on any response. stopRefresh runs as soon as
     * they are sent, and loadCommunityList stops the refresh again when its own response arrives.
     */
    private void refreshAll() {
        loadBanners();
        loadUnreadNewsCount();
        loadShopCategories();
        loadUserInfo();
        loadVideoFeed();
        loadBrands();
        loadHotContent();
        refreshView.stopRefresh();
    }
    /**
     * isFastClick drops rapid repeat taps before any dispatch. Bind, avatar, news and sign-in open
     * the login screen when logged out. Tab targets broadcast a MainTabs action instead of
     * starting an activity.
     */
    @Override
    public void onClick(View v) {

        if (AppUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_check:
                openWebPage("https://promo.example/ls/page");
                break;
            case R.id.layout_search:
                Intent search = new Intent(getActivity(), SearchActivity.class);
                startActivity(search);
            break;
            case R.id.bind:
                if(!PrefHelper.isLoggedIn(getActivity(), false)) {
                    openLogin();
                    return;
                }

                // Reached only when logged in, since the logged-out case returns after openLogin.
                Intent bindIntent = new Intent(getActivity(), ScanQRBindActivity.class);
                startActivity(bindIntent);

            break;
            case R.id.iv_head:
                if(!PrefHelper.isLoggedIn(getActivity(), false)) {
                    openLogin();
                    return;
                }

                // The avatar tap switches through a broadcast of MainTabs.fragmentMine rather than
                // opening a screen.
                final Intent intent = new Intent(MainTabs.fragmentMine);
                getActivity().getApplicationContext().sendBroadcast(intent);

                break;
            case R.id.layout_news:
                if(!PrefHelper.isLoggedIn(getActivity(), false)) {
                    openLogin();
                    return;
                }

                openWebPage("https://m.shop.example/msgCenter");

                break;
            case R.id.iv_qd:
                if(!PrefHelper.isLoggedIn(getActivity(), false)) {
                    openLogin();
                    return;
                }
                openWebPage("https://m.shop.example/points");

                break;
            case R.id.mall:
                final Intent mallIntent = new Intent(MainTabs.fragmentMall);
                // The mall header sends the fixed categoryId -10086, while category items send
                // their own id.
                mallIntent.putExtra("categoryId", -10086);
                getActivity().getApplicationContext().sendBroadcast(mallIntent);
            break;
            case R.id.community:
                final Intent comIntent = new Intent(MainTabs.fragmentCommunity);
                getActivity().getApplicationContext().sendBroadcast(comIntent);
            break;
            case R.id.layout_family:
                final Intent familyIntent = new Intent(MainTabs.fragmentFamily);
                getActivity().getApplicationContext().sendBroadcast(familyIntent);
            break;
            case R.id.vip:
                openWebPage("https://m.shop.example/vip");
                break;
            default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, which runs after this inflation.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // banner is null if the view was never created, so destroy is only called on a bound
        // banner.
        if (banner != null) {
            banner.destroy();
        }
        
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logError("onHiddenChanged", hidden+"");
        if(hidden) {
            JZUtils.clearSavedProgress(getContext(), null);
			Jzvd.goOnPlayOnPause();
        } else {
            if(!jzVideo.isPaused()) {
                Jzvd.goOnPlayOnResume();
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
		// Matches the registration in playVideo and onResume.
		if(sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
        JZUtils.clearSavedProgress(getContext(), null);
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
		// the first resume is skipped; the auto refresh loads these on start
		if(skipNextResume) {
			loadUserInfo();
            loadUnreadNewsCount();
		} else {
			skipNextResume = !skipNextResume;
		}
		loadTaskStatus();
        LogUtils.logError("onHiddenChanged", "onResume");

		// Registers the shake listener again after onPause, while a video is set up.
		if (sensorManager != null && !AppUtils.isEmpty(PrefHelper.getPref(getActivity(), "video_url"))) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

        // isHidden is checked because a fragment hidden with hide/show still receives onResume
        // along with its activity.
        if(!jzVideo.isPaused() && !isHidden()) {
			Jzvd.goOnPlayOnResume();
			Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
		}


    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner loops only between onStart and onStop, and the null check covers an unbound
        // view.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because initCommunityAdapter sets the adapter on searchList,
        // which bindViews assigns.
        bindViews(view);
        initCommunityAdapter();
    }
}
