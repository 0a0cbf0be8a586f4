/*
 * Carries a parsed search reply onto the UI thread, shows its data through handleSearchData with
 * the request's keyword and refresh flag, and then stops the refresh view.
 */
package mall.lbbe.com.activity;

import mall.lbbe.com.mode.SearchBean;

class ShowResultRunnable implements Runnable {
    final SearchResultCallback callback;
    final SearchBean bean;

    ShowResultRunnable(final SearchResultCallback callback, final SearchBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        callback.activity.handleSearchData(bean.getData(), callback.keyword, callback.reset);
        callback.activity.mRefreshview.stopRefresh();
    }
}
