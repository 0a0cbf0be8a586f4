/*
 * Screens every HTTP reply before subclasses see it. Replies with a non-2xx status, an empty body
 * or a body Gson cannot parse go to `onFailure` with a null exception. A JSON `code` of 401 sends
 * the user to `RegisterActivity` and ends there. Anything else reaches `onSuccess` as the raw
 * trimmed body, on OkHttp's worker thread.
 */
package mall.lbbe.com.network;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.util.LogUtils;

import java.io.IOException;

import mall.lbbe.com.activity.RegisterActivity;
import mall.lbbe.com.base.MyApplication;

public abstract class OkHttpCallBack implements Callback {
	@Override
	public void onFailure(Call call, IOException e) {
		// A null exception marks a failure already handled or logged elsewhere, so nothing is
		// logged twice.
		if (e == null) {
			return;
		}
		LogUtils.logError("test", "onFailure" + e.toString());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		LogUtils.logError("test", "onResponse");
		if (response != null) {
			if (response.isSuccessful()) {
				// `string()` reads the whole body and closes it, so it can be read only once.
				String body = response.body().string().trim();
				if (body != null) {
					LogUtils.logError("test", "onResponse str " + body);
					Gson gson = new Gson();
					HttpMode mode;
					try {
						mode = gson.fromJson(body, HttpMode.class);
					} catch (JsonParseException e) {
						mode = null;
					}
					// An empty or non-JSON body is no reply
					if (mode == null) {
						onFailure(call, null);
						return;
					}
					// 401 means the login expired, so the user has to log in again
					if (mode.getCode() == 401) {
						goRegisterPage();
						return;
					}
					onSuccess(call, body);
				} else {
					onFailure(call, null);
				}
			} else {
				// Closing releases the connection, since this path never reads the body.
				response.close();
				onFailure(call, null);
			}
		}
	}

	public abstract void onSuccess(Call call, String result);

	/**
	 * `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from the application
	 * context rather than from an activity.
	 */
	private void goRegisterPage() {
		Intent intent = new Intent(MyApplication.getContext(), RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getContext().startActivity(intent);
	}
}
