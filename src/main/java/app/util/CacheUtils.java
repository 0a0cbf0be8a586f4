/*
 * Returns the app's cache directory path, preferring external cache and falling back to internal
 * cache when external is null, always with a trailing separator so callers can append a file name
 * directly.
 */
package app.util;

import android.content.Context;

import java.io.File;

/**
 * Cache utils.
 */
public class CacheUtils {
    public static String getCacheDirPath(Context context) {
        String dir;
        File externalDir = context.getExternalCacheDir();
        if (externalDir != null) {
            dir = externalDir.getAbsolutePath();
        } else {
            File internalDir = context.getCacheDir();
            dir = internalDir.getAbsolutePath();
        }
        return dir + File.separator;
    }
}
