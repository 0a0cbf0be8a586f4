/*
 * Shares a title, text, image and link to a ShareSDK platform looked up by name, and logs the
 * outcome through a listener attached just before sharing. Title, text and image are set only when
 * non-empty, while the url is always set.
 */
package app.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Share helper.
 */
public class ShareHelper {

    /**
     * @param title    the title
     * @param imgUrl   the image url
     * @param url      the shared url
     * @param text     the shown text
     * @param platform the platform name
     */
    public static void share(String title, String imgUrl, String url, String text,
                              String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!AppUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!AppUtils.isEmpty(text)) {
            sp.setText(text);
        }
        if (!AppUtils.isEmpty(imgUrl)) {
            sp.setImageUrl(imgUrl);
        }
        sp.setUrl(url);
        // The share type is the fixed value 4 for every platform.
        sp.setShareType(4);
        LogUtils.debug("ShareSDK", sp.toMap().toString());
        Platform pt = ShareSDK.getPlatform(platform);
        // The listener only logs through LogUtils.debug, so with debug logging off the outcome of
        // a share is invisible and the caller gets no callback.
        pt.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform p, int action) {
                LogUtils.debug("ShareSDK", "onCancel ---->  分享取消");
            }

            // 成功时执行
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                LogUtils.debug("ShareSDK", "onComplete ---->  分享成功");
            }

            // 错误时执行
            @Override
            public void onError(Platform p, int action, Throwable t) {
                // Logs the stack trace and the message separately so both show up in the debug
                // log.
                LogUtils.debug("ShareSDK", "onError ---->  分享失败" + Arrays.toString(t.getStackTrace()));
                LogUtils.debug("ShareSDK", "onError ---->  分享失败" + t.getMessage());
            }
        });

        // 执行分享
        pt.share(sp);
    }
}
