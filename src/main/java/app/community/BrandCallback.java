/*
 * Parses the brand endpoint's JSON with Gson into a BrandBean and uses only its first row. If that
 * row has an image URL, a BrandRunnable is posted to the UI thread to show it.
 */
package app.community;

import com.google.gson.Gson;

import app.util.AppUtils;
import okhttp3.Call;
import mall.lbbe.com.mode.BrandBean;
import mall.lbbe.com.network.OkHttpCallBack;

class BrandCallback extends OkHttpCallBack{
    final HomeFragment home;

    BrandCallback(HomeFragment home) {
        super();
        this.home = home;
    }

    @Override
    public void onSuccess(Call call, String jsonstr) {
        // A detached fragment has no activity to post to, so the response is dropped. Parsing is
        // skipped in that case too.
        if (AppUtils.isEmpty(jsonstr) || home.getActivity() == null) {
            return;
        }
        Gson gson = new Gson();

        final BrandBean bean = gson.fromJson(jsonstr, BrandBean.class);

        // A null bean, null rows or an empty list all leave the brand card as it was.
        if (bean == null || bean.getRows() == null || bean.getRows().size() <= 0) {
            return;
        }
        final BrandBean.Brand brand = bean.getRows().get(0);
        if (AppUtils.isEmpty(brand.getImgUrl())) {
            return;
        }
        // The runnable keeps this callback so it can reach the fragment's brandCard, brandImage
        // and openWebPage.
        home.getActivity().runOnUiThread(new BrandRunnable(this, brand));
    }
}
