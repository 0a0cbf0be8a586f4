/*
 * Shows a short toast with the application context, so it can be called without an activity.
 */
package app.util;

import android.widget.Toast;

import mall.lbbe.com.base.MyApplication;

/**
 * Toast util.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
