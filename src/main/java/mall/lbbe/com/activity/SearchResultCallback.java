/*
 * Handles the reply to one search request for SearchResaultActivity. An empty body, a body that
 * Gson parses to null, or a code other than 200 is treated as a failure, which stops the refresh
 * view on the UI thread. A good reply is passed to ShowResultRunnable on the UI thread.
 */
package mall.lbbe.com.activity;

import com.google.gson.Gson;

import app.util.AppUtils;
import app.util.LogUtils;

import okhttp3.Call;

import java.io.IOException;

import mall.lbbe.com.mode.SearchBean;
import mall.lbbe.com.network.OkHttpCallBack;

class SearchResultCallback extends OkHttpCallBack {
    final SearchResaultActivity activity;
    final String keyword;
    /**
     * The refresh flag of the request, forwarded to handleSearchData.
     */
    final boolean reset;

    SearchResultCallback(final SearchResaultActivity activity, final String keyword, final boolean isRefresh) {
        this.activity = activity;
        this.keyword = keyword;
        this.reset = isRefresh;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        LogUtils.logErrorMessage("search failed" + ((e == null) ? "" : e.toString()));
        // Runs on a worker thread; the refresh view is changed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mRefreshview.stopRefresh();
                activity.mRefreshview.setLoadComplete(true);
            }
        });
    }

    @Override
    public void onSuccess(Call call, String response) {
        // An empty body ends the loading as a failure does.
        if (AppUtils.isEmpty(response)) {
            // Passes a null exception, which the failure log line handles by adding no text.
            onFailure(call, null);
            return;
        }
        LogUtils.logError("search", response);
        final SearchBean searchBean = new Gson().fromJson(response, SearchBean.class);
        if (searchBean != null && searchBean.getCode() == 200) {

            activity.runOnUiThread(new ShowResultRunnable(this, searchBean));

        } else {
            onFailure(call, null);
        }
    }


}
