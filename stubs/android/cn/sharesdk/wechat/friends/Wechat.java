package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's 微信好友 platform: its name. */
public class Wechat {
    public static final String NAME = "Wechat";
}
