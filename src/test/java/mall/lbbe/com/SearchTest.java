/*
 * Drives the search screen and its results screen against ShopServer, and reads the stored history
 * back through SearchHistory. setUp resets the server and empties the history before each test, so
 * words stored earlier in the JVM do not leak in. Robolectric records the activities the app
 * starts but does not open them, so each test builds the results screen by hand from the recorded
 * intent. Replies arrive on other threads, so every check on a list waits in TestSupport.await
 * until the adapter count holds.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.SearchHistory;
import mall.lbbe.com.activity.SearchActivity;
import mall.lbbe.com.activity.SearchResaultActivity;

/** Job 7: search with its history, and the results in tabs. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    /**
     * SearchHistory reads and writes through this application, so words stored by one activity are
     * seen by the next within a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // With true this empties the whole history, as the last test shows when one such call
        // leaves none of seven words. The history outlives an activity and a test, so it has to be
        // cleared here.
        SearchHistory.removeSearch(app, "any", true);
    }

    /**
     * Pressing the keyboard's search key is what starts a search, so setting the text alone is not
     * enough: the editor action must be fired too.
     */
    private static void type(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Counts what the adapter of the ListView with that id holds, not the rows laid out on screen,
     * so it is 0 until a reply has filled the list.
     */
    private static int count(SearchResaultActivity r, int list) {
        return ((ListView) r.findViewById(list)).getAdapter().getCount();
    }

    /**
     * setup() takes the activity through create, start and resume, so it requests its first
     * results at once.
     */
    private static SearchResaultActivity results(Intent intent) {
        return Robolectric.buildActivity(SearchResaultActivity.class, intent).setup().get();
    }

    @Test
    public void searchShowsGoodsAndPostsInTabsPagedByTenAndKeepsTheWord() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The word is stored in the history as the search starts, before the results screen
        // exists.
        type(search.findViewById(R.id.edit), "维生素");
        assertEquals(Arrays.asList("维生素"), SearchHistory.getSearchHistory(app));
        // The recorded intent carries the word to the results screen.
        SearchResaultActivity r = results(shadowOf(search).getNextStartedActivity());
        // all: two of the 5 goods and two of the 3 posts, each with its "more" link
        TestSupport.await(0, () -> count(r, R.id.product) == 2 && count(r, R.id.community) == 2);
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_check_product_more).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_check_community_more).getVisibility());

        // One second of clock passes the app's 500 ms guard against fast clicks, so this click is
        // not dropped.
        idle(1000);
        r.findViewById(R.id.tv_check_product_more).performClick();
        TabLayout tabs = r.findViewById(R.id.table_layout);
        // Tab 1 holds goods. The goods "more" link switches to it, and the list then grows from
        // the 2 shown under "all" to all 5.
        assertEquals(1, tabs.getSelectedTabPosition());
        TestSupport.await(0, () -> count(r, R.id.product) == 5);
        assertEquals(View.GONE, r.findViewById(R.id.layout_community).getVisibility());

        // Tab 2 holds posts. The goods list is emptied to 0 rather than kept.
        tabs.getTabAt(2).select();
        TestSupport.await(0, () -> count(r, R.id.community) == 3 && count(r, R.id.product) == 0);
        assertEquals(View.GONE, r.findViewById(R.id.layout_product).getVisibility());

        // 11 posts hold 健康: 10, then the 11th when scrolled to the end
        type(r.findViewById(R.id.edit), "健康");
        TestSupport.await(0, () -> count(r, R.id.community) == 10);
        // Lets the list lay its rows out before scrolling. The scroll on the refresh view's
        // content child makes XRefreshView post loadMoreAtBottom, which asks for the next page
        // once the list cannot scroll further down.
        idle(100);
        ((ViewGroup) r.findViewById(R.id.refreshview)).getChildAt(0).scrollBy(0, 100000);
        TestSupport.await(0, () -> count(r, R.id.community) == 11);
        // The new word goes in front of the older one.
        assertEquals(Arrays.asList("健康", "维生素"), SearchHistory.getSearchHistory(app));
    }

    @Test
    public void historyPutsARepeatFirstKeepsEightRemovesOneAndClears() {
        // Trace: w1 to w9 give w9 down to w2, since only eight are kept and w1 drops out. Adding
        // w5 again moves it to the front instead of storing it twice.
        for (int i = 1; i <= 9; i++) {
            SearchHistory.addSearch(app, "w" + i);
        }
        SearchHistory.addSearch(app, "w5");
        assertEquals(Arrays.asList("w5", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), SearchHistory.getSearchHistory(app));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView rows = search.findViewById(R.id.history);
        // Lets the list lay out its rows, so that getChildAt returns them, and lets the click
        // guard pass.
        idle(1000);
        // Row 1 is w9. Its delete icon removes the word from both the list and the stored history.
        rows.getChildAt(1).findViewById(R.id.iv).performClick();
        assertEquals(7, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("w5", "w8", "w7", "w6", "w4", "w3", "w2"), SearchHistory.getSearchHistory(app));
        // a tapped word is searched and goes to the front
        idle(1000);
        // After the delete, position 2 holds w7. It is searched under the "search" extra and moved
        // to the front.
        shadowOf(rows).performItemClick(2);
        assertEquals("w7", shadowOf(search).getNextStartedActivity().getStringExtra("search"));
        assertEquals(Arrays.asList("w7", "w5", "w8", "w6", "w4", "w3", "w2"), SearchHistory.getSearchHistory(app));

        SearchHistory.removeSearch(app, "w7", true);
        assertEquals(0, SearchHistory.getSearchHistory(app).size());
    }

    @Test
    public void emptyQueryRefusedFirstMatchHighlightedNoMatchShowsTheEmptyPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.edit);
        // Spaces alone count as empty: the search is refused with a toast and no activity is
        // started.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入您想搜索的内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // 血 comes three times in the first post's summary; only the first is coloured
        SearchResaultActivity r = results(new Intent(app, SearchResaultActivity.class).putExtra("search", "血"));
        TestSupport.await(0, () -> count(r, R.id.community) == 2);
        // Lets the rows lay out, so that child 0 exists.
        idle(100);
        ListView posts = r.findViewById(R.id.community);
        Spanned text = (Spanned) ((TextView) posts.getChildAt(0).findViewById(R.id.content)).getText();
        assertEquals("血常规、血脂、血糖,三项指标读懂健康状况。", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // One span only, from 0 to 1, covering the first 血 alone, not the two that follow.
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(1, text.getSpanEnd(spans[0]));
        // Both posts fit under "all", so no "more" link shows. In the first test the link showed
        // because 3 posts existed and only 2 were shown.
        assertEquals(View.GONE, r.findViewById(R.id.tv_check_community_more).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.layout_empty).getVisibility());

        // With no match in goods or posts, the empty page replaces the lists.
        type(r.findViewById(R.id.edit), "没有这个词");
        TestSupport.await(0, () -> r.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(r, R.id.product) + count(r, R.id.community));
        // the goods tab finds 维生素 and the empty page no longer covers it
        ((EditText) r.findViewById(R.id.edit)).setText("维生素");
        ((TabLayout) r.findViewById(R.id.table_layout)).getTabAt(1).select();
        TestSupport.await(0, () -> count(r, R.id.product) == 5);
        assertEquals(View.GONE, r.findViewById(R.id.layout_empty).getVisibility());
    }
}
