/*
 * Shows a remote PDF report in a RemotePDFViewPager. onCreate reads the report from the intent,
 * then builds the pager, which downloads the file and reports back through the
 * DownloadFile.Listener callbacks. Progress callbacks update the bar and the count text. Success
 * hides the loading views and attaches the pager with an adapter over the saved file, while
 * failure hides loading and shows a toast. initViews must run before createPdfView because it may
 * replace pdfUrl with the report's URL.
 */
package mall.lbbe.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.ReportBean;

public class PdfActivity extends BaseActivity implements DownloadFile.Listener {

  private RemotePDFViewPager pdfViewPager;
  private LinearLayout loadingLayout;
  private RelativeLayout pdfRootLayout;
  private ImageView backButton;
  private TextView reportTitleView;
  private ProgressBar progressBar;
  private TextView progressTextView;
  /**
   * Fallback document, used when the intent has no report or the report URL is empty.
   */
  private String pdfUrl = "https://css4.pub/2015/textbook/somatosensory.pdf";
  private PDFPagerAdapter pdfAdapter;



  private void initViews() {
    pdfRootLayout = findViewById(R.id.remote_pdf_root);
    progressBar = findViewById(R.id.pb_bar);
    loadingLayout = findViewById(R.id.layout);
    reportTitleView = findViewById(R.id.rl_root);
    progressTextView = findViewById(R.id.tv);
    backButton = findViewById(R.id.iv_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    ReportBean.Report report = (ReportBean.Report) getIntent().getSerializableExtra("url");
    if (report != null){
      String userName = report.getUserName();
      if (!AppUtils.isEmpty(userName)){
        reportTitleView.setText(userName + "的检测报告");
      }
      String reportUrl = report.getReportUrl();
      if (!AppUtils.isEmpty(reportUrl)){
        pdfUrl = reportUrl;
        LogUtils.logError("url", reportUrl);
      }
    }
  }

  private void attachPdfView() {
    // Clears whatever the root held before adding the pager, so the pager is its only child.
    pdfRootLayout.removeAllViewsInLayout();
    pdfRootLayout.addView(pdfViewPager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
  }

  protected void createPdfView() {
    // Passing this as the listener routes download progress, success and failure back to this
    // activity.
    pdfViewPager = new RemotePDFViewPager(this, pdfUrl, this);
    pdfViewPager.setId(R.id.pdfViewPager);
  }

  @Override
  public void onProgressUpdate(int progress, int total) {
    LogUtils.logErrorMessage("加载中  progress: " + progress + " total :" + total);
    // Setting max before progress keeps the bar in range. For example, 512 of 2048 fills a quarter
    // of the bar and reads 512/2048.
    progressBar.setMax(total);
    progressBar.setProgress(progress);
    progressTextView.setText("正在加载: " + progress + "/" + total);
  }

  @Override
  public void onSuccess(String path, String pdfName) {
    progressBar.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    // The adapter is built from the file name taken from the local path that the download
    // reported.
    pdfAdapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(path));
    pdfViewPager.setAdapter(pdfAdapter);
    attachPdfView();
  }

  @Override
  public void onFailure(Exception e) {
    LogUtils.logErrorMessage("加载失败" + e.toString());
    loadingLayout.setVisibility(View.GONE);
	  ToastUtils.show("加载失败");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pdf);
    initViews();
    createPdfView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the download never succeeded, so only an adapter that was created is closed.
    if (pdfAdapter != null)
      pdfAdapter.close();
  }
}
