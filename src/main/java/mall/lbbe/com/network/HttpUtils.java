/*
 * Sends asynchronous GET, JSON POST, image upload and file download requests through one shared
 * OkHttp client, with results delivered on OkHttp's worker threads to an `OkHttpCallBack`.
 * `init()` must run before any request because the client starts out null. `get`, `post` and
 * `postImg` first check connectivity and simply return without any callback when offline, so
 * callers must not wait on a reply in that case. When a login token is stored, its raw value is
 * sent as the `Authorization` header, except for the "defaults" placeholder.
 */
package mall.lbbe.com.network;

import com.google.gson.Gson;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.PrefHelper;
import app.util.StorageUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import mall.lbbe.com.base.MyApplication;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Stays null until `init()` runs; every request method dereferences it, so a call made earlier
     * throws `NullPointerException`.
     */
    private static OkHttpClient mOkHttpClient = null;

    private static boolean checkNetwork() {
        boolean netState = false;
        if (AppUtils.isNetworkAvailable(MyApplication.getContext())) {
            netState = true;
        }
        return netState;
    }

    /**
     * Walks the key and value iterators in step, which holds because a map's `keySet()` and
     * `values()` iterate in the same order. Keys must be Strings or the cast throws. Each pair is
     * appended as its `toString` text without escaping, so `{a=1, b=2}` gives url + "?a=1&b=2",
     * while an empty map gives url + "?".
     */
    public static String attachHttpGetParams(String url, Map map) {
        Iterator keyIterator = map.keySet().iterator();
        Iterator valueIterator = map.values().iterator();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?");
        for (int i = 0; i < map.size(); i++) {
            Object val = valueIterator.next();
            String key = (String) keyIterator.next();
            stringBuffer.append(key + "=" + val);
            // Adds "&" after every pair but the last, so for two pairs only i = 0 gets a
            // separator.
            if (i != map.size() - 1) {
                stringBuffer.append("&");
            }
            LogUtils.logError("stringBuffer",stringBuffer.toString());
        }

        return url + stringBuffer.toString();
    }

    /**
     * The target path is `destFileDir` concatenated directly with the last URL segment, so the
     * directory must end with a separator. For example, dir "/x/" and URL ".../b.apk" give
     * "/x/b.apk". On success the callback receives that path as its result. The early exits call
     * it with a null `Call`, and unlike the request methods this one skips the connectivity check.
     */
    public static void downLoadFile(final String fileUrl, final String destFileDir, final OkHttpCallBack okHttpCallBack) {
        StorageUtils.createDirs(destFileDir);
        final String fileName = getNameFromUrl(fileUrl);
        LogUtils.logError("downLoadFile", "fileName " + fileName + " fileUrl " + fileUrl + " destFileDir " + destFileDir);
        File file = StorageUtils.createFile(destFileDir + fileName);
        if (file == null) {
            // A null exception makes `OkHttpCallBack.onFailure` return at once, so only a subclass
            // override notices this failure.
            okHttpCallBack.onFailure(null, null);
            return;
        }
        // An already downloaded, non-empty file is reused
        if (file.exists() && file.length() > 0) {
            okHttpCallBack.onSuccess(null, file.getPath());
            return;
        }

        // The download goes to a side file and takes the file's name only when whole, so a broken
        // one is never reused as the file
        final File partFile = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(fileUrl).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logError(TAG, e.toString());
                okHttpCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];

                // Running byte count used only for the progress log.
                long current = 0;
                FileOutputStream fos = null;
                try {
                    // `contentLength()` is -1 when the server sends no length; the value is only
                    // logged, so the loop below reads until end of stream regardless.
                    LogUtils.logError(TAG, "total------>" + response.body().contentLength());
                    is = response.body().byteStream();
                    // An error status brings the server's error page, not the file
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(partFile);
                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        current += len;
                        fos.write(buf, 0, len);
                        LogUtils.logError(TAG, "current------>" + current);
                    }
                    fos.flush();
                    if (!partFile.renameTo(file)) {
                        throw new IOException("rename failed " + partFile);
                    }

                    okHttpCallBack.onSuccess(call, file.getPath());
                } catch (IOException e) {
                    LogUtils.logError(TAG, e.toString());
                    // The exception is logged here and a null one is passed on, so the base
                    // `onFailure` stays silent and the `.part` file may remain.
                    okHttpCallBack.onFailure(call, null);
                } finally {
                    // Both streams are closed on every path, success or failure; a failure while
                    // closing is only logged and does not change the callback already made.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        LogUtils.logError(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * The token is read again for the header, so a token changed between the check and the read is
     * the one sent.
     */
    public static void get(String url, OkHttpCallBack okHttpCallback) {
        if (!checkNetwork()) {
            return;
        }

        // The "defaults" token means no user is logged in, so no Authorization header is sent
        if (PrefHelper.getToken(null).equals("defaults")) {
            Request request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(okHttpCallback);
        } else {
            Request request = new Request.Builder().addHeader("Authorization", PrefHelper.getToken(null)).url(url).build();
            mOkHttpClient.newCall(request).enqueue(okHttpCallback);
        }


    }

    /**
     * Keeps everything after the last "/": a URL with no slash is returned whole, one ending in
     * "/" yields "", and any query string stays part of the name.
     */
    private static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Safe to call repeatedly, since later calls keep the first client. Connect times out after 15
     * seconds, while reads and writes may each wait up to 3000 seconds.
     */
    public static void init() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder okClientBuilder = new OkHttpClient().newBuilder();
            okClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
            okClientBuilder.readTimeout(3000, TimeUnit.SECONDS);
            okClientBuilder.writeTimeout(3000, TimeUnit.SECONDS);

            mOkHttpClient = okClientBuilder.build();
        }
    }

    /**
     * The map is serialized by Gson into the JSON body, so nested values follow Gson's default
     * field naming.
     */
    public static void post(String url, Map<String, ?> map, OkHttpCallBack okHttpCallback) {
        if (!checkNetwork()) {
            return;
        }
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        Request request;
        if (PrefHelper.getToken(null).equals("defaults")) {
            request = (new Request.Builder()).post(body).url(url).build();
        } else {
            request = (new Request.Builder()).post(body).addHeader("Authorization", PrefHelper.getToken(null)).url(url).build();
        }
        mOkHttpClient.newCall(request).enqueue(okHttpCallback);
    }

    /**
     * Always labels the part "image/png" under the form field "file", whatever the file's actual
     * format. A missing file makes it return without any callback.
     */
    public static void postImg(String url, String filePath, OkHttpCallBack okHttpCallback) {
        if (!checkNetwork()) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), fileBody);
        MultipartBody requestBody = builder.build();
        Request request;
        if (PrefHelper.getToken(null).equals("defaults")) {
            request = (new Request.Builder()).post(requestBody).url(url).build();
        } else {
            request = (new Request.Builder()).post(requestBody).addHeader("Authorization", PrefHelper.getToken(null)).url(url).build();
        }
        mOkHttpClient.newCall(request).enqueue(okHttpCallback);
    }
}
