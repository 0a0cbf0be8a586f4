/*
 * Drives the community tab, the hot topic list and a topic's detail screen against the shared shop
 * server, checking tab names, post counts, paging by scroll and the intents that taps start. Each
 * test resets the server in setUp, builds the activity, then waits on view state with
 * TestSupport.await and runs the main looper with idle before asserting, because the data arrives
 * only after server requests complete. The two helpers read the community fragment's child lists
 * and their first rows, so they only work once those child fragments have views and row 0 is laid
 * out.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.fragment.MainTabs;
import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.HotDetailActivity;
import mall.lbbe.com.activity.HotListActivity;
import mall.lbbe.com.activity.WebBaseActivity;
import mall.lbbe.com.mode.HotBean;
import shopserver.ShopServer;

/** Jobs 5 and 6: the community tab, the hot topics list and a topic's detail. */
@RunWith(AppTestRunner.class)
public class CommunityTest {
    /**
     * The sandbox's application, used to build intents and to read started activities through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The newest post under each label. */
    private static final String[] FIRST_POSTS = {"早睡早起、规律饮食,是健康的第一步。", "报告出具时间缩短至三个工作日。",
            "提前二十分钟涂抹,每两小时补涂。", "六个月起添加强化铁米粉。"};

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the server state that TestSupport.server
        // sets up.
        TestSupport.server();
    }

    /**
     * Collects one RecyclerView per child fragment, in the child fragment manager's order;
     * getView() is null until a child has created its view, and then this throws.
     */
    private static List<RecyclerView> lists(Fragment community) {
        List<RecyclerView> out = new ArrayList<>();
        for (Fragment f : community.getChildFragmentManager().getFragments()) {
            out.add(f.getView().findViewById(R.id.rv));
        }
        return out;
    }

    /**
     * Reads the content text of the row laid out at adapter position 0; findViewByPosition returns
     * null when that row is not laid out, so callers idle first.
     */
    private static String firstPost(RecyclerView rv) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void communityTabShowsOneTabPerLabelWithItsOwnPagedPosts() {
        // Logged in with the seeded token, so the user-only message badge checked below is filled.
        TestSupport.login(TestSupport.SEED_TOKEN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).setAction(MainTabs.ACTION_MAIN)).setup().get();
        // Lets the home screen's start-up work and requests run before switching to the community
        // tab.
        idle(1000);
        home.findViewById(R.id.layout_community).performClick();
        idle(100);
        Fragment community = home.getSupportFragmentManager().findFragmentByTag("FragmentCommunity");
        View root = community.getView();
        TabLayout tabs = root.findViewById(R.id.table_layout);
        // Ten items is one full page: the first label has 11 posts, so only page 1 shows until the
        // scroll below.
        TestSupport.await(0, () -> tabs.getTabCount() == 4 && lists(community).size() == 4
                && lists(community).get(0).getAdapter().getItemCount() == 10);
        String[] names = {"推荐", "重磅消息", "健康知识", "育儿经验"};
        idle(100);
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            RecyclerView rv = lists(community).get(i);
            // Only the first label fills a page of 10; the other three labels hold 4 posts each,
            // less than a page, so no second page is asked for.
            assertEquals(i == 0 ? 10 : 4, rv.getAdapter().getItemCount());
            assertEquals(FIRST_POSTS[i], firstPost(rv));
        }
        // label 1 has 11 posts: scrolling down to the end brings page 2
        RecyclerView recommended = lists(community).get(0);
        // Scrolling far past the end brings the last row into view, which asks for page 2 and adds
        // the 11th post.
        recommended.scrollBy(0, 100000);
        TestSupport.await(0, () -> recommended.getAdapter().getItemCount() == 11);

        // The badge shows "3" and is visible only because of the login above; logged out it stays
        // invisible.
        assertEquals("3", ((TextView) root.findViewById(R.id.tv_news)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_news).getVisibility());
        GridView hot = root.findViewById(R.id.hot_gv);
        assertEquals(12, hot.getAdapter().getCount());
        idle(1000);
        hot.getChildAt(1).performClick();
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(HotDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The grid cell at index 1 is topic 2, passed to HotDetailActivity as a HotBean in the
        // "data" extra.
        assertEquals(2, ((HotBean) topic.getSerializableExtra("data")).getTopicId());
        ViewGroup goods = root.findViewById(R.id.layout_h);
        assertEquals(6, goods.getChildCount());
        idle(1000);
        goods.getChildAt(0).performClick();
        // The first goods entry opens a web page whose URL carries that goods id, 1.
        assertEquals("https://m.shop.example/goodDetail?id=1",
                shadowOf(home).getNextStartedActivity().getStringExtra(WebBaseActivity.URL_EXTRA));
    }

    @Test
    public void messageTabAskedForBeforeTheLabelsComeIsShownAndTabsOutliveARestart() {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).setAction(MainTabs.ACTION_MAIN)).setup();
        HomeActivity home = c.get();
        // All three taps happen while the test holds the ShopServer class monitor, so the pager
        // must still honour the last request once the labels finally arrive.
        synchronized (ShopServer.class) { // the labels come after the home tab's community button is pressed
            TestSupport.tap(home.findViewById(R.id.layout_community));
            TestSupport.tap(home.findViewById(R.id.layout_home));
            TestSupport.tap(home.getSupportFragmentManager().findFragmentByTag("FragmentHome").getView().findViewById(R.id.community));
        }
        Fragment community = home.getSupportFragmentManager().findFragmentByTag("FragmentCommunity");
        // Waits until all four lists exist and no request is outstanding, so the pager has settled
        // on its final page.
        TestSupport.await(50, () -> lists(community).size() == 4 && TestSupport.callsInFlight() == 0);
        // Page 1 is the page asked for by the home tab's community button, even though the labels
        // were not loaded when it was pressed.
        assertEquals(1, ((ViewPager) community.getView().findViewById(R.id.viewpager)).getCurrentItem()); // 重磅消息

        c.recreate(); // as after a rotation: the system makes the fragments again
        Fragment again = c.get().getSupportFragmentManager().findFragmentByTag("FragmentCommunity");
        // The recreated fragments are new instances that load their lists again; each list needs
        // at least one item before firstPost can read row 0.
        TestSupport.await(50, () -> lists(again).size() == 4 && lists(again).stream().allMatch(rv -> rv.getAdapter().getItemCount() > 0));
        idle(100);
        // Compared as a set, so this checks which first posts appear but not their tab order after
        // the restart.
        assertEquals(Set.of(FIRST_POSTS), lists(again).stream().map(CommunityTest::firstPost).collect(Collectors.toSet()));
    }

    @Test
    public void hotListPagesAndOpensATopicsDetailWithItsPagedPosts() {
        // Built with no intent extras.
        HotListActivity list = Robolectric.buildActivity(HotListActivity.class).setup().get();
        ListView topics = list.findViewById(R.id.lv);
        // Ten is the first page; the list grows to 12 once the next page is loaded below.
        TestSupport.await(0, () -> topics.getAdapter().getCount() == 10);
        idle(100);
        // Scrolls by one list height at a time until the list cannot move further down, which
        // reaches the last row and asks for the next page.
        while (topics.canScrollVertically(1)) {
            topics.scrollListBy(topics.getHeight());
        }
        TestSupport.await(0, () -> topics.getAdapter().getCount() == 12);

        idle(1000);
        // Row 0 is topic 1; the intent this click starts is fed straight into a new
        // HotDetailActivity.
        shadowOf(topics).performItemClick(0);
        HotDetailActivity detail = Robolectric.buildActivity(HotDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("#居家健康打卡#", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("记录每天的健康小习惯", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        ListView posts = detail.findViewById(R.id.lv);
        TestSupport.await(0, () -> posts.getAdapter().getCount() == 10);
        // topic 1 has 11 posts
        idle(100);
        ((ViewGroup) detail.findViewById(R.id.refreshview)).getChildAt(0).scrollBy(0, 100000);
        TestSupport.await(0, () -> posts.getAdapter().getCount() == 11);
    }
}
