/*
 * Downloads a test report's PDF to local storage and shows it with PDFView. onCreate binds the
 * views and fills the title and back button from the intent's report. Where runtime permissions
 * apply, it then asks for storage read and write. With both granted, downloadReport shows the
 * progress layout and hands a ReportDownloadCallback to HttpUtils. That callback's tasks later
 * hide the layout and call showPdf on the UI thread, and onPageChanged keeps the page counter
 * current.
 */
package mall.lbbe.com.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import app.util.AppUtils;
import app.util.PhotoUtils;
import app.util.ToastUtils;

import java.io.File;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.ReportBean;
import mall.lbbe.com.network.HttpUtils;

public class PdfViewActivity extends BaseActivity implements OnPageChangeListener {

  @BindView(R.id.pdfview)
  PDFView mPdfView;
  @BindView(R.id.tv_title)
  TextView tv_title;
  @BindView(R.id.tv_page)
  TextView tv_page;
  @BindView(R.id.iv_back)
  ImageView iv_back;
  /**
   * Package-visible so that DownloadFailTask and ShowPdfTask can hide this progress layout.
   */
  @BindView(R.id.layout)
  LinearLayout layout_pg;

  private ReportBean.Report report;
  private boolean permissionGranted;

  private void downloadReport() {
    layout_pg.setVisibility(View.VISIBLE);
    HttpUtils.downLoadFile(report.getReportUrl(), PhotoUtils.REPORT_DIR, new ReportDownloadCallback(this));
  }

  private void bindReport() {
    // The report must be in the intent under "url"; downloadReport also reads its URL.
    report = (ReportBean.Report) getIntent().getSerializableExtra("url");

    if (!AppUtils.isEmpty(report.getUserName())) {
      tv_title.setText(report.getUserName() + "的检测报告");
    } else {
      tv_title.setText("检测报告");
    }

    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Package-visible and called from ShowPdfTask on the UI thread with the downloaded file's path;
   * page 0 opens first.
   */
  final void showPdf(String path) {
    PDFView.Configurator config = mPdfView.fromFile(new File(path));
    config.defaultPage(0);
    config.onPageChange(this);//实现 OnPageChangeListener接口进行实现
    config.load();//异步加载
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pdf_view);
    ButterKnife.bind(this);
    bindReport();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
      // Checks each permission in turn. The first one that is missing triggers a single request
      // for both and ends onCreate; otherwise the flag stays true.
      for (String perm : perms) {
        if (this.getApplicationContext().checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
          requestPermissions(perms, 101);// 请求Sd卡存储授权,权限编码(参考Api文档对对应权限的描述授权请求权限onRequestPermissionsResult)
          return;// onRequestPermissionsResult downloads or finishes on the user's answer
        } else {
          permissionGranted = true;// 有权限
        }
      }
    } else {
      permissionGranted = true;// below API 23 the permissions come with the install
    }
    if (permissionGranted) {
      downloadReport();
    } else {
      ToastUtils.show("文件访问授权未打开");
      finish();
    }
  }

  @Override
  public void onPageChanged(int page, int pageCount) {
    // Pages count from zero, so the first page reads "1/N". For example, page 2 of 5 shows "3/5".
    tv_page.setText((page + 1) + "/" + pageCount);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any denied result clears the flag, shows a toast and closes the screen before a download
    // starts. An empty result array leaves the flag as onCreate set it.
    for (int grantResult : grantResults) {
      if (!(grantResult == PackageManager.PERMISSION_GRANTED)) {
        permissionGranted = false;
        ToastUtils.show("文件访问授权未打开");
        this.finish();
        return;
      } else {
        permissionGranted = true;// 获取权限后，
      }
    }
    if (permissionGranted) {
      downloadReport();// once, after every permission asked for was granted
    }
  }
}
