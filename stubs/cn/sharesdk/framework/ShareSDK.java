// Stand-in for ShareSDK (MobTech): the sign-in/share service, one Platform per name.
package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        return platforms.computeIfAbsent(name, n -> new Platform());
    }

    public static void setActivity(Activity activity) {
    }
}
