/*
 * Stores app settings in the default SharedPreferences through one static instance. Any method can
 * create that instance lazily from whichever context it is given first. initPrefs sets both the
 * instance and appContext, which saveToken falls back to when its context is null. String reads
 * return "defaults" when a key is missing. The class also adds a launcher shortcut and checks
 * whether one exists.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import mall.lbbe.com.R;
import mall.lbbe.com.activity.SplashActivity;

/**
 * SharedPreferences wrapper.
 */
public class PrefHelper {

  /**
   * Shared by all methods and created once; later calls reuse it whatever context they pass.
   */
  private static SharedPreferences prefs;
  private static Context appContext;

  public static void markLoggedIn(Context context) {
    if(prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    // commit writes synchronously, so the login flag is on disk before this returns. The string
    // setters use apply, which writes in the background.
    prefs.edit().putBoolean("login", true).commit();
  }

  public static void addDesktopShortcut(Context context) {

    Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));// 快捷方式的名称
    // Asks the launcher not to create a second shortcut with the same name.
    shortcutIntent.putExtra("duplicate", false);

    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Tapping the shortcut opens SplashActivity as a launcher entry.
    intent.setClass(context, SplashActivity.class);
    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

    Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);

    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

    context.sendBroadcast(shortcutIntent);
  }

  public static void removePref(Context context, String key) {
    if(prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    prefs.edit().remove(key).commit();
  }

  public static void clearPrefs(Context context) {
    if(prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.commit();
  }

  public static boolean isLoggedIn(Context context, boolean val) {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
     // The val argument is returned only when no "login" value has been stored.
     return prefs.getBoolean("login", val);
  }

  public static String getToken(Context context) {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    // Returns "defaults" when no token is saved, so callers must check for that value rather than
    // for null.
    return prefs.getString("token", "defaults");
  }

  public static void initPrefs(Context context) {
    appContext = context;
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static boolean hasShortcut(Context context) {
    // Queries the launcher's favorites content provider for a row whose title equals the app name;
    // any matching row counts as an existing shortcut, and a null cursor counts as none.
    String url = "content://com.android.launcher2.settings/favorites?notify=true";
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = resolver.query(Uri.parse(url), new String[] { "title",
        "iconResource" }, "title=?",
        new String[] { context.getString(R.string.app_name) }, null);
    if (cursor != null && cursor.getCount() > 0) {
      cursor.close();
      return true;
    }
    if (cursor != null) {
      cursor.close();
    }
    return false;
  }

  public static String getPref(Context context, String key) {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    return prefs.getString(key, "defaults");
  }

  public static void putPrefBoolean(Context context, String key,
                                    boolean value) {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    prefs.edit().putBoolean(key, value).commit();
  }

  public static void putPrefString(Context context, String key,
                                   String value) {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    prefs.edit().putString(key, value).apply();
  }


  public static void saveToken(Context context, String token) {
    if (context == null) {
      // A null context is replaced by the context saved in initPrefs; if initPrefs never ran and
      // prefs is still null, there is no context to fall back on.
      context = appContext;
    }

    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    prefs
        .edit().putString("token", token).apply();
  }

  public static void savePhone(Context context, String phone) {
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    prefs
        .edit().putString("phone", phone).apply();
  }
}
