package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's 新浪微博 platform: its name. */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
