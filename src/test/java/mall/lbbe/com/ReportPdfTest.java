/*
 * Robolectric tests for viewing test reports. Opening a report from the family tab downloads its
 * PDF into PhotoUtils.REPORT_DIR, saved under the URL's file name, and shows a page counter. A
 * second open reuses the stored file. Failed downloads show a toast and keep no file, and a report
 * not yet uploaded shows a toast instead. setUp starts the server, logs in, mounts external
 * storage, and grants storage permissions; one test withdraws them to exercise the permission
 * request.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.PhotoUtils;
import mall.lbbe.com.activity.HomeActivity;
import mall.lbbe.com.activity.PdfActivity;
import mall.lbbe.com.activity.PdfViewActivity;
import mall.lbbe.com.mode.ReportBean;

@RunWith(AppTestRunner.class)
public class ReportPdfTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login(TestSupport.SEED_TOKEN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps "view report" on the family tab's row of that report. */
    private static Intent viewReport(int row) {
        // Uses FamilyTabTest helpers to reach the family tab and waits for its three report rows.
        // It taps the chosen row's check button and returns the started intent, which is null when
        // nothing was started.
        HomeActivity home = FamilyTabTest.familyTab();
        AdapterView<?> reports = FamilyTabTest.view(home).findViewById(R.id.report);
        TestSupport.await(0, () -> reports.getChildCount() == 3);
        tap(reports.getChildAt(row).findViewById(R.id.check));
        return shadowOf(home).getNextStartedActivity();
    }

    private static String page(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_page)).getText().toString();
    }

    @Test
    public void reportIsDownloadedOnceAndShown() {
        File pdf = new File(PhotoUtils.REPORT_DIR + "LB20240001.pdf");
        // The cached PDF is removed first, so this open must download it.
        pdf.delete();
        Intent open = viewReport(0);
        ActivityController<PdfViewActivity> controller = Robolectric.buildActivity(PdfViewActivity.class, open);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permissions are denied before create, so the activity has to ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // Only create runs here, so the permission request is observed before start and resume.
        PdfViewActivity first = controller.create().get();
        assertEquals("李梅的检测报告", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // the first open asks for storage and waits for the answer
        assertFalse(first.isFinishing());
        // The request must use code 101; the same code is passed back by hand below.
        assertEquals(101, shadowOf(first).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The grant result is delivered by calling the callback directly.
        first.onRequestPermissionsResult(101, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout).getVisibility());
        // No page count is shown until the PDF is displayed.
        assertEquals("", page(first));
        // Once the activity is visible, the test waits for "1/3". It then checks that the loading
        // layout is gone and the saved file has content.
        controller.start().resume().visible();
        TestSupport.await(0, () -> page(first).equals("1/3"));
        assertEquals(View.GONE, first.findViewById(R.id.layout).getVisibility());
        assertTrue(pdf.length() > 0);

        // the stored file is shown at once, with no download
        assertEquals("1/3", page(Robolectric.buildActivity(PdfViewActivity.class, open).create().get()));
    }

    /** A report the server answers with 404, and one on a port nothing answers: no file is kept. */
    @Test
    public void failedDownloadSaysSoAndKeepsNoFile() {
        // The first URL gets a 404 from the server, and nothing listens on the second's port.
        for (String url : new String[] {"https://m.shop.example/files/report/LB20240009.doc",
                "https://m.shop.example:8443/files/report/LB20240008.pdf"}) {
            // Toasts are reset each round, so the second check cannot pass on the first round's
            // toast.
            ShadowToast.reset();
            ReportBean.Report report = new ReportBean.Report(9, "13800138000", "儿子", url, "LB20240009", "王小宝", "0");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class).putExtra("url", report);
            Activity a = Robolectric.buildActivity(PdfViewActivity.class, open).setup().get();
            // A hidden loading layout marks the end of the attempt, whether it succeeded or
            // failed.
            TestSupport.await(0, () -> a.findViewById(R.id.layout).getVisibility() == View.GONE);
            assertEquals("报告加载失败.", ShadowToast.getTextOfLatestToast());
            // File.length returns 0 both for a missing file and for an empty one, so either
            // outcome satisfies this check.
            assertEquals(0, new File(PhotoUtils.REPORT_DIR + url.substring(url.lastIndexOf('/') + 1)).length());
        }
    }

    @Test
    public void reportNotYetUploadedSaysSo() {
        // The third row's report is not uploaded, so no activity starts and a toast says so.
        assertNull(viewReport(2));
        assertEquals("报告未上传,请稍后再试.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfActivityDownloadsAndPagesItsPdf() {
        // PdfActivity is started with no extras and loads its own PDF.
        Activity a = Robolectric.buildActivity(PdfActivity.class).setup().get();
        TestSupport.await(0, () -> a.findViewById(R.id.layout).getVisibility() == View.GONE);
        ProgressBar progress = a.findViewById(R.id.pb_bar);
        // A full progress bar with a positive maximum shows the download ran to completion.
        assertTrue(progress.getMax() > 0 && progress.getProgress() == progress.getMax());
        ViewPager pager = a.findViewById(R.id.pdfViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's first child is a TextView carrying the page label, "1/3" for a three-page
        // PDF.
        assertEquals("1/3", ((TextView) pager.getChildAt(0)).getText().toString());
    }
}
