/*
 * Handles photo files. It builds the storage paths, starts the camera or gallery for a result,
 * checks bitmap sizes, and decodes and JPEG-compresses images to files. compressImage reads the
 * file through decodeSampled, then uses getCompressStep to lower the JPEG quality in steps.
 * saveBitmap writes under IMAGE_DIR with a random file name. Callers handle the camera and gallery
 * results in onActivityResult using the request codes 1010 and 1011.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Photo capture, compression and storage utilities.
 */
public class PhotoUtils {
    /**
     * Built once, when the class loads, from the external storage directory; every saved bitmap
     * goes here.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + "lbbn" + File.separator + "Images" + File.separator;

    /**
     * Falls back to the fixed path "/mnt/sdcard" when external storage is not mounted at class
     * load time.
     */
    private static final String storageRoot =
            Environment.getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED) ? Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    : "/mnt/sdcard";

    private static String LOG_IMG = storageRoot + "/lbbn/images";

    public static final String REPORT_DIR = storageRoot + "/lbbe/reports"+ File.separator;

    /**
     * 判断照片是不是足够大：规定最小的长和宽都是60像素
     */
    public static boolean isLargeEnough(Bitmap bm) {
        Bundle bd = getBitmapSize(bm);
        if (bd != null) {
            int width = bd.getInt("width");
            int height = bd.getInt("height");
            // Both sides must be strictly greater than 60, so a 60x200 bitmap fails; a null bitmap
            // gives a null bundle and also returns false.
            if (width > 60 && height > 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downsamples toward 1920x1080, then lowers JPEG quality until the output fits fileSize KB or
     * quality reaches 0, and writes it to pathOutput. Returns false when the input cannot be
     * decoded or the output cannot be written.
     */
    public static boolean compressImage(String pathInput, int fileSize, String pathOutput) {
        LogUtils.logInfo("PhotoUtils", "图片处理开始..");
        // The decode is sampled down toward 1920x1080 before any quality reduction, which keeps
        // the bitmap smaller in memory.
        Bitmap bmp = decodeSampled(pathInput, 1920, 1080);
        if (bmp == null) {
            LogUtils.logInfo("PhotoUtils", "bitmap 为空");
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        LogUtils.logInfo("PhotoUtils", "图片分辨率压缩后：" + baos.toByteArray().length / 1024 + "KB");
        // The step size is chosen again from the size of the last output on each pass. Example
        // with a 200 KB target: a 1200 KB image drops quality by 60 to 40; if that gives 600 KB,
        // it drops by 20 to 20; then by 10 to 10 and to 0. The loop ends at quality 0 even if the
        // target is still not met.
        while (baos.toByteArray().length > (fileSize * 1024) && quality > 0) {
            int step = getCompressStep(baos.toByteArray().length / 1024);
            baos.reset();
            quality = Math.max(quality - step, 0);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            LogUtils.logInfo("PhotoUtils", "图片压缩后：" + baos.toByteArray().length / 1024 + "KB");
        }
        LogUtils.logInfo("PhotoUtils", "图片处理完成!" + baos.toByteArray().length / 1024 + "KB");
        // 生成file
        boolean written = true;
        // The best result reached is written even when it is still over fileSize; false is
        // returned only when writing fails.
        try (FileOutputStream fos = new FileOutputStream(new File(pathOutput))) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
            written = false;
        }
        if (bmp != null) {
            bmp.recycle();
        }
        return written;
    }

    private static Bitmap decodeSampled(String pathInput, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image bounds without allocating pixels, so the sample
        // ratio can be worked out cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathInput, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int widthRatio = imageWidth / width;
        int heightRatio = imageHeight / height;
        // The smaller of the two integer ratios is used, so neither side is sampled below its
        // target. For example, 4000x3000 against 1920x1080 gives ratios 2 and 2, so 2; 3000x4000
        // gives 1 and 3, so 1. Images smaller than the target get 0, which is clamped to 1.
        int ratio = widthRatio > heightRatio ? heightRatio : widthRatio;
        if (ratio < 1) {
            ratio = 1;
        }
        LogUtils.logInfo("PhotoUtils", "图片分辨率压缩比例：" + ratio);
        options.inSampleSize = ratio;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathInput, options);
    }

    /**
     * Maps the current output size in KB to a quality decrement: over 1000 gives 60, over 750
     * gives 40, over 500 gives 20, otherwise 10.
     */
    private static int getCompressStep(int size) {
        if (size > 1000) {
            return 60;
        } else if (size > 750) {
            return 40;
        } else if (size > 500) {
            return 20;
        }
        return 10;
    }

    /**
     * 按给定的长和宽压缩图片
     *
     * @param filePath
     *            图片路径
     * @param width
     *            压缩后的宽
     * @param height
     *            压缩后的高
     * @return 解码后的图片，失败时为 null
     */
    public static Bitmap decodeScaled(String filePath, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int srcWidth = options.outWidth; // 原图宽度
            int srcHeight = options.outHeight; // 原图高度
            double ratio = 0.0;
            // Only when the source is at least as large as the target on both sides is a ratio
            // taken from the longer side. For example, 4000x3000 with target 800x600 gives ratio
            // 5.0 and inSampleSize 6. Otherwise the ratio stays 0 and the image decodes at full
            // size with inSampleSize 1.
            if (srcWidth >= width && srcHeight >= height) {
                if (srcWidth > srcHeight) { // 如果图片宽度大于高度
                    ratio = (double) srcWidth / width;
                    height = (int) (srcHeight / ratio);
                } else {
                    ratio = (double) srcHeight / height;
                    width = (int) (srcWidth / ratio);
                }
            } else {
                width = srcWidth;
                height = srcHeight;
            }
            options = new BitmapFactory.Options();
            // Adding 1 to the truncated ratio makes the sample size always at least 1, and one
            // step coarser than the exact ratio.
            options.inSampleSize = ((int) ratio) + 1;
            // 这个是必须的, 设置为false,才会分配内存可以解析
            options.inJustDecodeBounds = false;
            options.outHeight = height;
            options.outWidth = width;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 获得图片的大小
     */
    public static Bundle getBitmapSize(Bitmap bitmap) {
        if (bitmap != null) {
            Bundle bd = new Bundle();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bd.putInt("width", width);
            bd.putInt("height", height);
            return bd;
        } else {
            return null;
        }
    }

    /**
     * 将图片以 JPEG 保存到图片目录，返回保存路径，失败时返回 null
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (!StorageUtils.isExternalStorageAvailable()) {
            return null;
        }
        // 设置目标文件夹
        StorageUtils.createDirs(IMAGE_DIR);

        // 设置目标文件并创建
        String uuidPath = UUID.randomUUID().toString() + ".jpg";
        String destPath = IMAGE_DIR + uuidPath;
        File imageFile = StorageUtils.createFile(destPath);
        if (imageFile == null) {
            return null;
        }
        // 压缩并保存
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return destPath;
    }

    public static void openCamera(Activity activity) {
        try {
            // The camera writes into the file at the path held by PhotoPathManager, so the caller
            // reads the result from that same path.
            File photoFile = StorageUtils.createFile(PhotoPathManager.getInstance().getPhotoPath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Android 7.0 及以上通过 FileProvider 提供 Uri
            Uri photoUri;
            // Below Android 7.0 a plain file uri is passed. From 7.0 on, the uri comes from
            // FileProvider, and its authority must match the provider declared for the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(photoFile);
            } else {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoUri = FileProvider.getUriForFile(activity, "mall.lbbe.com.fileProvider", photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("return-data", false);
            // Request code 1010 marks the camera result; the gallery uses 1011. onActivityResult
            // must tell them apart by these values, and any failure here is only printed.
            activity.startActivityForResult(intent, 1010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openGallery(Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, null);
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(i, 1011);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
