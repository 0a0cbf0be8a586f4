// Stand-in for ShareSDK's PlatformDb: the account signed in to the platform's client on this machine, set by whoever hosts it.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId, userName, userIcon;

    public void setUser(String id, String name, String icon) {
        userId = id;
        userName = name;
        userIcon = icon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
