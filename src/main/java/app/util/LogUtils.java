/*
 * Wraps Android logging so that nothing is printed unless LogConfig.enabled is true. Each method
 * also skips empty messages, except logException, which always logs while logging is enabled.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String message) {
        if (LogConfig.enabled) {
            if (!TextUtils.isEmpty(message)) {
                // A leading space is added to every debug message.
                Log.d(tag, " " + message);
            }
        }
    }

    public static void logErrorMessage(String message) {
        if (LogConfig.enabled) {
            if (!TextUtils.isEmpty(message)) {
                // This method always uses a fixed tag, so its output is found under that tag
                // rather than a caller's.
                Log.e("lbbe-Debug", message);
            }
        }
    }

    public static void logError(String tag, String message) {
        if (LogConfig.enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.e(tag, message);
            }
        }
    }

    public static void logException(String tag, String message, Throwable throwable){
        if (LogConfig.enabled) {
            Log.e(tag, message, throwable);
        }
    }

    public static void logInfo(String tag, String message) {
        if (LogConfig.enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.i(tag, message);
            }
        }
    }

}
