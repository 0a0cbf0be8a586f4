/*
 * Passes each request down the OkHttp chain unchanged, logs the reply's status code and returns
 * the response as received. A network failure is logged and rethrown, so the call's `onFailure`
 * still receives it. The token and 401 helpers are not used by `intercept`.
 */
package mall.lbbe.com.network;

import android.util.Log;

import app.util.LogUtils;
import app.util.PrefHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";

    private String getNewToken() {
    	return PrefHelper.getToken(null);
    }

    /**
     * Returns true only for a 401 code.
     */
    private boolean isTokenExpired(HttpMode mode) {
        if(mode.getCode() == 401){
            return true;
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            response = chain.proceed(request);
            Log.d(TAG, "response.code=" + response.code());
            if (request == null) {
                return response;
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, e.toString());
            throw e;
        }
        return response;

    }
}
