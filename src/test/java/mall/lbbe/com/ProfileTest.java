/*
 * Robolectric tests for the mine tab, the user-info screen, its birthday and sex dialogs, and
 * avatar upload, all run against the test server. The tests log in with the seed token and drive
 * the UI. They then confirm saves by reading the seed user's record straight from the server
 * through serverUser, polled with TestSupport.await because saves complete asynchronously. Gallery
 * is registered as a content provider under the "media" authority, so a picked content URI
 * resolves to one picture file on external storage.
 */
package mall.lbbe.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static mall.lbbe.com.AccountTest.next;
import static mall.lbbe.com.AccountTest.text;
import static mall.lbbe.com.TestSupport.tap;
import static mall.lbbe.com.TestSupport.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialog.BirthdayDialog;
import app.dialog.ServiceDialog;
import app.fragment.MainTabs;
import app.util.PrefHelper;
import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.activity.UserInfoActivity;
import mall.lbbe.com.customview.AlarmPickerView;

/** Jobs 10 and 11: the mine tab and the profile with its dialogs. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** The seed user's record as the server holds it now. */
    private static String serverUser() {
        try {
            // Asks the server directly, bypassing the app, with the seed token as the
            // Authorization header. Wrapping IOException in AssertionError lets this run inside
            // await lambdas, which cannot throw checked exceptions.
            HttpURLConnection c = (HttpURLConnection) new URL("https://m.shop.example/api/app/user/getInfo").openConnection();
            c.setRequestProperty("Authorization", TestSupport.SEED_TOKEN);
            return new String(c.getInputStream().readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String shown(View v, int id) {
        // Reads a TextView's text within a fragment's root view rather than an activity.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsUserThenGuestAfterLogOut() {
        TestSupport.login(TestSupport.SEED_TOKEN);
        // The HomeActivity intent carries MainTabs.ACTION_MAIN.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction(MainTabs.ACTION_MAIN);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, i).setup();
        HomeActivity h = c.get();
        tap(h.findViewById(R.id.layout_mine));
        // The mine fragment is attached only after its tab is tapped, so the test waits for its
        // view before reading fields.
        TestSupport.await(0, () -> h.getSupportFragmentManager().findFragmentByTag("FragmentMine").getView() != null);
        View m = h.getSupportFragmentManager().findFragmentByTag("FragmentMine").getView();
        // The fields fill in once user info arrives from the server. All seven must match in the
        // same check, so a partly filled screen keeps waiting.
        TestSupport.await(0, () -> shown(m, R.id.tv_nickname).equals("王小河") && shown(m, R.id.tv_level).equals("黄金会员")
                && shown(m, R.id.tv_integral).equals("1280分") && shown(m, R.id.tv_yhq).equals("2")
                && shown(m, R.id.tv_kllb).equals("5") && shown(m, R.id.tv_news).equals("3")
                && shown(m, R.id.tv_copy).equals("尊享9.5折"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_level).getVisibility());
        // While logged in, the nickname text is opaque white.
        assertEquals(0xFFFFFFFF, ((TextView) m.findViewById(R.id.tv_nickname)).getCurrentTextColor());
        tap(m.findViewById(R.id.layout_help));
        // The help row must open a ServiceDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);

        tap(m.findViewById(R.id.iv_settings));
        // Home is paused before the user screen opens, so the later resume drives the mine tab
        // through onResume, where the guest state must appear.
        c.pause();
        // Builds the UserInfoActivity that the settings tap started, using the intent returned by
        // next.
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, next(h, UserInfoActivity.class)).setup().get();
        tap(u.findViewById(R.id.tv_quite));
        assertTrue(u.isFinishing());
        // Logging out leaves the stored token set to "defaults" rather than removing it.
        assertEquals("defaults", PrefHelper.getToken(u));
        c.resume();
        // These checks run right after resume with no await, so the guest values must be set
        // synchronously on resume.
        assertEquals("请登录", shown(m, R.id.tv_nickname));
        assertEquals("0分", shown(m, R.id.tv_integral));
        assertEquals("会员礼遇", shown(m, R.id.tv_copy));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.tv_level).getVisibility());
        // When logged out, the same settings icon must lead to RegisterActivity.
        tap(m.findViewById(R.id.iv_settings));
        next(h, RegisterActivity.class);
    }

    @Test
    public void profileEditsAreSavedOnBack() {
        TestSupport.login(TestSupport.SEED_TOKEN);
        UserInfoActivity u = Robolectric.setupActivity(UserInfoActivity.class);
        // Waits for the server's record to fill the form. The phone is then expected masked except
        // for its first three and last four digits.
        TestSupport.await(0, () -> text(u, R.id.edit_name).equals("王小河"));
        assertEquals("1990-05-12", text(u, R.id.tv_sr));
        assertEquals("女", text(u, R.id.tv_sex));
        assertEquals("138****8000", text(u, R.id.tv_phone));

        type(u, R.id.edit_name, "小河");
        tap(u.findViewById(R.id.layout_sr));
        BirthdayDialog d = (BirthdayDialog) ShadowDialog.getLatestDialog();
        // 2000 is divisible by 400, so February 29 is a real date and the dialog accepts it.
        pick(d, "2000", "02", "29");
        tap(d.findViewById(R.id.btn_ok));
        assertFalse(d.isShowing());
        tap(u.findViewById(R.id.layout_sex));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio)).check(R.id.man);
        // Checking the man button and tapping OK must update the sex field before any save.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals("男", text(u, R.id.tv_sex));
        // Saves happen on back, not on each edit. The screen must finish, and the server is polled
        // afterward.
        u.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(u.isFinishing());

        // A plain substring match on the raw JSON reply, with the key and value quoted exactly as
        // the server serialises them.
        TestSupport.await(0, () -> serverUser().contains("\"nickName\":\"小河\""));
        // A fresh screen reloads from the server, so matching values prove the edits were stored
        // remotely, not just kept in memory.
        UserInfoActivity v = Robolectric.setupActivity(UserInfoActivity.class);
        TestSupport.await(0, () -> text(v, R.id.edit_name).equals("小河"));
        assertEquals("2000-02-29", text(v, R.id.tv_sr));
        assertEquals("男", text(v, R.id.tv_sex));
    }

    /**
     * Sets each wheel by its displayed string. Month and day values are zero-padded, as in "02",
     * to match the picker's entries.
     */
    private static void pick(BirthdayDialog d, String y, String m, String day) {
        ((AlarmPickerView) d.findViewById(R.id.number_picker_year)).setSelected(y);
        ((AlarmPickerView) d.findViewById(R.id.number_picker_month)).setSelected(m);
        ((AlarmPickerView) d.findViewById(R.id.number_picker_day)).setSelected(day);
    }

    @Test
    public void birthdayRefusesFutureAndCountsDays() {
        // No login here: the dialog's date rules are checked without user data, so the birthday
        // field keeps its unset label.
        UserInfoActivity u = Robolectric.setupActivity(UserInfoActivity.class);
        tap(u.findViewById(R.id.layout_sr));
        BirthdayDialog d = (BirthdayDialog) ShadowDialog.getLatestDialog();
        AlarmPickerView y = d.findViewById(R.id.number_picker_year), m = d.findViewById(R.id.number_picker_month),
                day = d.findViewById(R.id.number_picker_day);
        LocalDate today = LocalDate.now();
        // The dialog opens on today. Joined with dashes, the three results must equal LocalDate's
        // yyyy-MM-dd text, so pickers return zero-padded values.
        assertEquals(today.toString(), y.getResult() + "-" + m.getResult() + "-" + day.getResult());
        // Each row gives year, month, and expected days. 1900 is divisible by 100 but not 400, so
        // it gets 28 days; 2024 is a leap year, so 29; 2023 gets 28; April has 30 days and July
        // 31.
        String[][] counts = {{"2000", "02", "29"}, {"1900", "02", "28"}, {"2023", "02", "28"}, {"2024", "02", "29"},
                {"2023", "04", "30"}, {"2023", "07", "31"}};
        for (String[] c : counts) {
            y.setSelected(c[0]);
            m.setSelected(c[1]);
            // The day picker's maximum value is one less than the day count. For example, a 29-day
            // February must show a maximum value of 28.
            assertEquals(c[0] + "-" + c[1], Integer.parseInt(c[2]), day.getMaxValue() + 1);
        }
        if (today.getDayOfYear() != today.lengthOfYear()) { // on 31 December no later date can be picked
            // December 31 of the current year is later than today on every other day, so the
            // dialog must refuse it.
            pick(d, "" + today.getYear(), "12", "31");
            tap(d.findViewById(R.id.btn_ok));
            assertEquals("所选时间不能超过当前日期", ShadowToast.getTextOfLatestToast());
            // On refusal, the dialog stays open and the field keeps its unset label.
            assertTrue(d.isShowing());
            assertEquals("去设置", text(u, R.id.tv_sr));
        }
        // Today's own date is allowed. Splitting LocalDate's text yields the zero-padded parts
        // that pick expects.
        String[] t = today.toString().split("-");
        pick(d, t[0], t[1], t[2]);
        tap(d.findViewById(R.id.btn_ok));
        assertFalse(d.isShowing());
        assertEquals(today.toString(), text(u, R.id.tv_sr));
    }

    /** The device's gallery: whatever picture it is asked about is the one file in DCIM. */
    public static class Gallery extends ContentProvider {
        static File picture() {
            // The file lives under external storage at DCIM/pic.jpg. Each test writes it and reads
            // it back.
            return new File(Environment.getExternalStorageDirectory(), "DCIM/pic.jpg");
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] {picture().getPath()});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String where, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromGalleryIsUploaded() throws IOException {
        TestSupport.login(TestSupport.SEED_TOKEN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Camera and both storage permissions are granted up front, so neither avatar option stops
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery.picture().getParentFile().mkdirs();
        // a detailed photo: over 100 KB even at the lowest JPEG quality
        int[] pixels = new Random(1).ints(2560 * 1440).toArray();
        try (FileOutputStream out = new FileOutputStream(Gallery.picture())) {
            Bitmap.createBitmap(pixels, 2560, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // These bytes are kept to show the upload never alters the source picture.
        byte[] original = Files.readAllBytes(Gallery.picture().toPath());
        // The "media" authority is the one in the content URI delivered below, so that query lands
        // in Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        UserInfoActivity u = Robolectric.setupActivity(UserInfoActivity.class);
        tap(u.findViewById(R.id.layout_head));
        // The local-picture choice in the avatar dialog must start an ACTION_PICK activity for a
        // result.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.local_picture));
        ShadowActivity.IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a gallery that answers with a file uri and no MIME type
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Gallery.picture())));
        // A second result uses a content URI, which resolves through Gallery to the same file.
        // Both results go to the same pending pick request.
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The server's record must end up naming the uploaded avatar file.
        TestSupport.await(0, () -> serverUser().contains("/files/avatar/1-1.png"));
        // A byte-for-byte comparison shows that any shrinking for upload worked on a copy, not on
        // the gallery file.
        assertArrayEquals(original, Files.readAllBytes(Gallery.picture().toPath()));
    }
}
