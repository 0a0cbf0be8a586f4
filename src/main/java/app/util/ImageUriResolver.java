/*
 * Turns an intent's file-scheme image uri into a media store content uri by querying the image's
 * id from its file path, and returns the original uri when no match is found.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Converts a {@code file://} image uri from an intent into its
 * {@code content://} media store uri, if one is found.
 */

public class ImageUriResolver {
    public static Uri resolveImageUri(Intent data, Context context) {
        Uri uri = data.getData();
        String type = data.getType();
        // Only a file-scheme uri whose MIME type contains "image/" is looked up; any other uri,
        // including content uris, is returned unchanged.
        if (uri.getScheme().equals("file") && type != null && (type.contains("image/"))) {
            String filePath = uri.getEncodedPath();
            if (filePath != null) {
                // The media store stores plain file paths, so the encoded path is decoded first;
                // for example, a space encoded as %20 must become a literal space to match.
                String decodedPath = Uri.decode(filePath);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // This builds the selection "(_data=?)"; the path is bound as an argument instead
                // of being concatenated into the query.
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{decodedPath}, null);
                int imageId = 0;
                // If several rows match, the last row's id wins; an id of 0 after the loop means
                // no row matched.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    imageId = cur
                            .getInt(cur
                                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();

                // The content uri is the external images base uri with the numeric id appended,
                // for example id 42 gives ".../images/media/42".
                if (imageId != 0) {
                    // 将file://xxx uri 转换为content://xxx 形式
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + imageId);
                    if (u != null) {
                        uri = u;
                    }
                }
            }
        }
        return uri;
    }
}
