/*
 * Application entry point that keeps a process-wide context and the tag of the last home tab, and
 * sets up PrefHelper and HttpUtils once at start, in that order.
 */
package mall.lbbe.com.base;

import android.app.Application;
import android.content.Context;

import app.util.PrefHelper;

import mall.lbbe.com.network.HttpUtils;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs; it then holds the Application object itself, which lives as long
     * as the process.
     */
    private static Context context;
    /**
     * The tag of the tab HomeActivity showed last.
     */
    private static String currentTag;

    public static Context getContext() {
        return context;
    }

    public static String getCurrentTag() {
        return currentTag;
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PrefHelper.initPrefs(this);
        HttpUtils.init();
    }
}
