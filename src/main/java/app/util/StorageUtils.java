/*
 * File-system helpers: a check that external storage is mounted, and folder and file creation for
 * a given path.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void createDirs(String path) {
        new File(path).mkdirs();
    }

    /**
     * The file at path, created with its folders when missing; null when it cannot be created.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            // createNewFile does nothing when the file already exists, so an existing file is
            // returned as it is; only an IOException yields null.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
