/*
 * Checks the home screen's family tab: the user's reports, bound members, relation list and
 * points, the bind and invite links, and adding, deleting, renaming and unbinding through dialogs.
 * Each test opens the tab through familyTab, keeps its three lists in fields, and then waits with
 * awaitRows until the rows' visible texts match, since the lists change only after the server
 * answers. itemClick and saveIn act as the user does: they advance the clock before a row click,
 * then fill and save the latest dialog. familyTab and view are package-visible so other tests can
 * reach the same tab.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.FamilyInviteDialog;
import app.fragment.MainTabs;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.InviteActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.ScanQRBindActivity;
import mall.lbbe.com.mode.RelationBean;
import shopserver.ShopServer;

@RunWith(AppTestRunner.class)
public class FamilyTabTest {
    /**
     * Set by openFamilyTab and null until it runs, so every test calls it first.
     */
    private HomeActivity home;
    private View tab;
    private TextView points;
    private AdapterView<?> reports, members, relations;
    /**
     * Report names of the seed user in row order; only the unbind in editsShowOnTheNextLoad
     * changes them.
     */
    private static final String REPORTS = "[李梅, 王建国, 王小宝]";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** HomeActivity as the splash screen opens it, then a tap on the family tab. */
    static HomeActivity familyTab() {
        // The intent carries only the main action with no component, as the splash screen sends
        // it; buildActivity still creates HomeActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(MainTabs.ACTION_MAIN)).setup().get();
        // The parent of iv_family is the bottom-bar tab itself, which is the view that gets tapped
        // and selected.
        View familyTab = (View) home.findViewById(R.id.iv_family).getParent(); // the home tab has a layout_family too
        tap(familyTab);
        assertTrue(familyTab.isSelected());
        return home;
    }

    static View view(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("FragmentFamily").getView();
    }

    private void openFamilyTab() {
        home = familyTab();
        tab = view(home);
        points = tab.findViewById(R.id.tv_integral);
        reports = tab.findViewById(R.id.report);
        members = tab.findViewById(R.id.family);
        relations = tab.findViewById(R.id.relation);
    }

    /** Shown texts of a list's rows. */
    private static String texts(AdapterView<?> list, int id) {
        // Reads only rows the AdapterView currently has as children, so rows scrolled out of view
        // are missing; hidden TextViews are skipped, so the add row's empty relation does not
        // count, giving text such as "[爸爸, 妈妈, 儿子]".
        List<CharSequence> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t.getVisibility() == View.VISIBLE) out.add(t.getText());
        }
        return out.toString();
    }

    /**
     * All three lists must match in the same check; waiting for them one by one could pass on a
     * state seen partway through a reload.
     */
    private void awaitRows(String reportNames, String memberRelations, String relationNames) {
        TestSupport.await(0, () -> texts(reports, R.id.tv_name).equals(reportNames)
                && texts(members, R.id.tv_relation).equals(memberRelations)
                && texts(relations, R.id.tv_relation).equals(relationNames));
    }

    private static void itemClick(AdapterView<?> list, int position) {
        // Moves the main looper clock 600 ms forward before the click and afterwards runs
        // everything the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The position is passed as both position and row id.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog saveIn(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null text leaves the edit field as the dialog filled it, which is how the delete
        // dialog's prefilled name is checked.
        if (text != null) ((TextView) d.findViewById(R.id.edit)).setText(text);
        tap(d.findViewById(R.id.tv_save));
        return d;
    }

    private static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps WeChat in the open invite sheet; the link it shared. */
    private static Object sharedLink() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_wx));
        // Reads the "url" field of the last share sent to the WeChat platform, which the tap just
        // above produced.
        return ShareSDK.getPlatform(Wechat.NAME).getLastShare().toMap().get("url");
    }

    @Test
    public void showsTheUsersReportsMembersRelationsAndPoints() {
        TestSupport.login(TestSupport.SEED_TOKEN);
        openFamilyTab();
        // Three relations are shown, plus a fourth row, the add row checked next.
        awaitRows(REPORTS, "[妈妈, 爸爸, 儿子]", "[爸爸, 妈妈, 儿子]");
        TestSupport.await(0, () -> points.getText().toString().equals("300分"));
        // Row 3 has no relation text and shows the add icon instead.
        assertEquals(View.VISIBLE, relations.getChildAt(3).findViewById(R.id.iv_add).getVisibility());

        tap(tab.findViewById(R.id.bind));
        assertEquals(ScanQRBindActivity.class.getName(), started(home));
        tap(tab.findViewById(R.id.layout_invite));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FamilyInviteDialog);
        assertEquals("https://m.shop.example/inviteNew", sharedLink());
        // Relation row 1 is 妈妈; clicking it opens InviteActivity with that relation in the "data"
        // extra.
        itemClick(relations, 1);
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("妈妈", ((RelationBean.Relation) invite.getSerializableExtra("data")).getName());
        tap(Robolectric.buildActivity(InviteActivity.class, invite).setup().get().findViewById(R.id.layout_invite));
        // The invite link then carries the relation's id, 2 for 妈妈, where the tab's own invite had
        // none.
        assertEquals("https://m.shop.example/inviteNew?relationId=2", sharedLink());
        TestSupport.await(0, () -> TestSupport.callsInFlight() == 0 && !WebBaseActivityTest.shareReported()); // an invite credits no post share
    }

    @Test
    public void editsShowOnTheNextLoad() {
        TestSupport.login(TestSupport.SEED_TOKEN);
        openFamilyTab();
        awaitRows(REPORTS, "[妈妈, 爸爸, 儿子]", "[爸爸, 妈妈, 儿子]");
        // Row 3 is the add row, so saving a name from its dialog adds a fourth relation.
        itemClick(relations, 3);
        saveIn("奶奶");
        awaitRows(REPORTS, "[妈妈, 爸爸, 儿子]", "[爸爸, 妈妈, 儿子, 奶奶]");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Calls the long-click listener directly for row 0 (爸爸); the dialog comes prefilled with
        // that name, and saving it deletes the relation.
        relations.getOnItemLongClickListener().onItemLongClick(relations, relations.getChildAt(0), 0, 0);
        assertEquals("爸爸", ((TextView) saveIn(null).findViewById(R.id.edit)).getText().toString());
        awaitRows(REPORTS, "[妈妈, 爸爸, 儿子]", "[妈妈, 儿子, 奶奶]");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        itemClick(members, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.change_relation));
        TestSupport.await(0, () -> TestSupport.callsInFlight() == 0);
        // dropCalls runs while the monitor is held, so the call it ends is the update just sent,
        // and the await stays inside the block because the failure toast comes without any server
        // answer.
        synchronized (ShopServer.class) { // the connection drops before the server answers
            saveIn("母亲");
            TestSupport.dropCalls();
            TestSupport.await(0, () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        TestSupport.await(0, () -> TestSupport.callsInFlight() == 0); // the reload that the failure starts
        // The same edit with the connection intact renames member row 0 to 母亲 and leaves the
        // relation rows unchanged.
        itemClick(members, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.change_relation));
        saveIn("母亲");
        TestSupport.await(0, () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        awaitRows(REPORTS, "[母亲, 爸爸, 儿子]", "[妈妈, 儿子, 奶奶]");

        itemClick(members, 1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.un_bind));
        Dialog unbind = ShadowDialog.getLatestDialog();
        // The hint quotes the relation name of member row 1.
        assertEquals("你确定要解除“【爸爸 】”的绑定吗?", ((TextView) unbind.findViewById(R.id.tv_hint)).getText().toString());
        tap(unbind.findViewById(R.id.tv_unbind));
        // Unbinding 爸爸 removes him from the members and his report, 王建国, from the reports.
        awaitRows("[李梅, 王小宝]", "[母亲, 儿子]", "[妈妈, 儿子, 奶奶]");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTabIsEmptyAndAsksForLogin() {
        // No login here, so the tab loads as for a logged-out user.
        openFamilyTab();
        // Logged out, the reports list falls back to its empty view.
        TestSupport.await(0, () -> reports.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("0分", points.getText().toString());
        assertEquals(0, members.getCount());
        // Only the add row is listed.
        assertEquals(1, relations.getCount());
        assertEquals(View.VISIBLE, relations.getChildAt(0).findViewById(R.id.iv_add).getVisibility());
        tap(tab.findViewById(R.id.bind));
        // Both the bind button and the add row send a logged-out user to RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), started(home));
        itemClick(relations, 0);
        assertEquals(RegisterActivity.class.getName(), started(home));
    }
}
