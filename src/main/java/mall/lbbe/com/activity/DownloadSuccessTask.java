/*
 * Logs where a downloaded report was saved, then posts a ShowPdfTask to the UI thread to render
 * that file.
 */
package mall.lbbe.com.activity;

import app.util.LogUtils;

class DownloadSuccessTask implements Runnable {

    final ReportDownloadCallback callback;
    final String path;

    DownloadSuccessTask(ReportDownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        LogUtils.logErrorMessage("报告下载成功到: " + path);
        // ShowPdfTask reads the callback and path back through this task.
        callback.activity.runOnUiThread(new ShowPdfTask(this));
    }
}
