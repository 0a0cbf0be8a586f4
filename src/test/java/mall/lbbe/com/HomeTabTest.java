/*
 * Tests the home tab fragment: the banner, mall row, brand and video sections filled from the
 * server, the community list that pages by ten up to the server's total, the adapter's handling of
 * a post with empty fields, and where taps lead for logged-out and logged-in users. It reuses
 * HomeScreenTest's helpers to start the activity and find the fragment, waits for the first page
 * of ten before checking sections, and reads each started activity from the home activity's shadow
 * with next.
 */
package mall.lbbe.com;

import static mall.lbbe.com.HomeScreenTest.fragment;
import static mall.lbbe.com.HomeScreenTest.list;
import static mall.lbbe.com.HomeScreenTest.settle;
import static mall.lbbe.com.HomeScreenTest.start;
import static mall.lbbe.com.TestSupport.idle;
import static mall.lbbe.com.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youth.banner.Banner;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.ui.adapter.CommunityListAdapter;
import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.ScanQRBindActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.mode.CommunityListBeam;

/** Job 3: the home tab's sections from the server, its paged community list and its links. */
@RunWith(AppTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns and gives null when none
     * is left, so each check sees only the intent from the tap just before.
     */
    private static Intent next(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void sectionsFillAndListPagesByTenToTheTotal() throws Exception {
        HomeActivity home = start();
        View v = fragment(home, "FragmentHome").getView();
        ListView lv = list(home);
        TestSupport.await(50, () -> lv.getAdapter().getCount() == 10);
        settle();
        assertEquals(3, ((Banner) v.findViewById(R.id.banner)).getRealCount());
        assertEquals(5, ((ViewGroup) v.findViewById(R.id.layout_mall)).getChildCount());
        assertEquals("一分钟学会居家采样", ((TextView) v.findViewById(R.id.text_cname)).getText().toString());
        ViewGroup brand = v.findViewById(R.id.layout_grand);
        assertEquals(View.VISIBLE, brand.getVisibility());
        // The first brand entry opens the brand page through a WebBaseActivity intent.
        tap(brand.getChildAt(0));
        assertEquals("https://m.shop.example/brand", next(home).getStringExtra(WebBaseActivity.URL_EXTRA));
        // the video goes fullscreen and comes back to its place among the sections
        View video = v.findViewById(R.id.jz_video);
        ViewGroup sections = (ViewGroup) video.getParent();
        // The index and child count are kept to prove the video comes back to the same slot
        // without adding or losing a section.
        int at = sections.indexOfChild(video), size = sections.getChildCount();
        tap(video.findViewById(R.id.fullscreen));
        // In fullscreen the video view is moved into the window's decor view.
        assertEquals(home.getWindow().getDecorView(), video.getParent());
        tap(video.findViewById(R.id.back));
        assertEquals(at, sections.indexOfChild(video));
        assertEquals(size, sections.getChildCount());

        // The refresh view's first child is the ScrollView holding all sections and the list.
        ScrollView scroll = (ScrollView) ((ViewGroup) v.findViewById(R.id.refreshview)).getChildAt(0);
        // Each scroll to the content's full height reaches the bottom and asks for the next page,
        // growing the list 10, 20, 23.
        for (int count : new int[] {20, 23}) { // 23 posts: pages of 10, 10 and 3
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            TestSupport.await(50, () -> lv.getAdapter().getCount() == count);
            // Lets the new rows lay out before the next scroll.
            idle(300);
        }
        // A third scroll once the total of 23 is reached must add nothing; settle lets any request
        // finish before the count is checked.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        settle();
        assertEquals(23, lv.getAdapter().getCount());
        View row = lv.getChildAt(1), hot = row.findViewById(R.id.layout_hot);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(5, ((ViewGroup) hot.findViewById(R.id.layout_h)).getChildCount()); // pushFlag 2

        // a refresh leaves one post with no summary or avatar, shown in the second row's view
        ImageView face = row.findViewById(R.id.iv_user);
        // Waits until the avatar in row 1 has left the default icon, so seeing the default again
        // below shows the adapter set it back.
        TestSupport.await(50, () -> shadowOf(face.getDrawable()).getCreatedFromResId() != R.mipmap.icon_community_head_default);
        CommunityListAdapter posts = (CommunityListAdapter) lv.getAdapter();
        // Puts a post with empty strings for its text, summary and avatar into the adapter, then
        // renders position 0 into the old row view.
        posts.updateItems(Collections.singletonList(new CommunityListBeam("", "", "", 99, "新人", "", "", "", "")), true);
        // getView must reuse the given view, so any field not reset would still show the previous
        // post's data.
        assertEquals(row, posts.getView(0, row, lv));
        assertEquals("", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(R.mipmap.icon_community_head_default, shadowOf(face.getDrawable()).getCreatedFromResId());
        // The hot section is hidden for this post.
        assertEquals(View.GONE, hot.getVisibility());
    }

    @Test
    public void loggedOutAsksNothingOfTheUserAndLinksLogInFirst() throws Exception {
        HomeActivity home = start();
        View v = fragment(home, "FragmentHome").getView();
        TestSupport.await(50, () -> list(home).getAdapter().getCount() == 10);
        settle();
        assertNull(next(home)); // a user request without a token would get 401 and open log in
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_news).getVisibility());
        // Each of these controls needs a user, so a logged-out tap opens RegisterActivity.
        for (int id : new int[] {R.id.bind, R.id.layout_news, R.id.iv_qd, R.id.iv_head}) {
            tap(v.findViewById(id));
            assertEquals(RegisterActivity.class.getName(), next(home).getComponent().getClassName());
        }
        tap(v.findViewById(R.id.vip));
        assertEquals("https://m.shop.example/vip", next(home).getStringExtra(WebBaseActivity.URL_EXTRA));
        tap(v.findViewById(R.id.mall));
        idle(100);
        // Logged out, the mall link opens the mall tab with cid=-10086 in its URL.
        assertEquals("https://app.shop.example/pointsMall?cid=-10086", HomeScreenTest.mallUrl(home));
    }

    @Test
    public void loggedInShowsBadgeSignInAndAvatar() throws Exception {
        TestSupport.login(TestSupport.SEED_TOKEN);
        HomeActivity home = start();
        View v = fragment(home, "FragmentHome").getView();
        TextView badge = v.findViewById(R.id.tv_news);
        ImageView avatar = v.findViewById(R.id.iv_head);
        // Waits for the badge, the hidden sign-in icon and an avatar other than the default, all
        // filled from the user's data.
        TestSupport.await(50, () -> badge.getVisibility() == View.VISIBLE && v.findViewById(R.id.iv_qd).getVisibility() == View.GONE
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_home_mine);
        settle();
        assertEquals("3", badge.getText().toString());
        tap(v.findViewById(R.id.bind));
        assertEquals(ScanQRBindActivity.class.getName(), next(home).getComponent().getClassName());
        tap(v.findViewById(R.id.layout_news));
        assertEquals("https://m.shop.example/msgCenter", next(home).getStringExtra(WebBaseActivity.URL_EXTRA));
        // Logged in, tapping the avatar switches to the mine tab instead of opening log in.
        tap(avatar);
        idle(100);
        HomeScreenTest.assertTab(home, 4, "FragmentMine");
        settle();
    }
}
