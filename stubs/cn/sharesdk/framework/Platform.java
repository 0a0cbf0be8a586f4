// Stand-in for ShareSDK's Platform: showUser signs in with the machine's account (getDb()), share keeps the last params; listeners are called at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authValid;
    private ShareParams lastShare;

    public static class ShareParams {
        private final HashMap<String, Object> map = new HashMap<>();

        public void setTitle(String s) {
            map.put("title", s);
        }

        public void setText(String s) {
            map.put("text", s);
        }

        public void setImageUrl(String s) {
            map.put("imageUrl", s);
        }

        public void setUrl(String s) {
            map.put("url", s);
        }

        public void setShareType(int t) {
            map.put("shareType", t);
        }

        public HashMap<String, Object> toMap() {
            return map;
        }
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * Always true here; ShareSDK checks whether the platform's app is installed.
     */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    /**
     * The argument is ignored here.
     */
    public void removeAccount(boolean removeCookie) {
        authValid = false;
    }

    /**
     * Ignored here; ShareSDK uses it to switch sign-in through the platform's app on or off.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        if (db.getUserId() == null) {
            if (listener != null) listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no account signed in"));
            return;
        }
        authValid = true;
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("headimgurl", db.getUserIcon());
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void share(ShareParams sp) {
        lastShare = sp;
        if (listener != null) listener.onComplete(this, ACTION_SHARE, sp.toMap());
    }

    public ShareParams getLastShare() {
        return lastShare;
    }
}
