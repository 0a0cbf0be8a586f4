// Stand-in for ShareSDK's WeChat moments platform: its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
