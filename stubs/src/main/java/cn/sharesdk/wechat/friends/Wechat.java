// Stand-in for ShareSDK's Wechat platform: sharing to WeChat friends.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";
}
