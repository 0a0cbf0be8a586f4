/*
 * Static helpers shared by the screens: input checks for phone and SMS code, one process-wide
 * click throttle, a network check, screen width, dp to pixel conversion and today's date as text.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * Starts at -1000 ms so the very first click is always accepted, because elapsedRealtime is
     * never negative and the gap is at least 1000 ms.
     */
    private static long lastClickTime = -1000;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for a click within 500 ms of the last accepted one, which callers then drop.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The window runs from the last accepted click, not from the last tap: with an accepted
        // click at 10000, a tap at 10300 is dropped and a tap at 10600 is accepted.
        if (now >= lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches() must cover the whole string, so only 11 characters pass: e.g. "13700137000"
        // passes, "12345678901" fails on its second digit and a ten-digit number fails on length.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * The SMS code is 6 digits.
     */
    public static boolean isCodeValid(String code) {
        return code.matches("\\d{6}");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getCurrentDate() {
        // A new formatter is made on each call, in the default locale and time zone, and gives a
        // zero-padded year-month-day text.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
