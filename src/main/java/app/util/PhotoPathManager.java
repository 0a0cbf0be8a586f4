/*
 * Single shared instance that names the one file a camera shot is written to under
 * PhotoUtils.IMAGE_DIR, so the writer and the reader use the same path and every shot has the same
 * name.
 */
package app.util;

/**
 * Where the camera writes a taken photo; UserInfoActivity reads it back from the same path.
 */
public class PhotoPathManager {
    private static final PhotoPathManager instance = new PhotoPathManager();

    public static PhotoPathManager getInstance() {
        return instance;
    }

    public String getPhotoPath() {
        return PhotoUtils.IMAGE_DIR + "photo.jpg";
    }
}
