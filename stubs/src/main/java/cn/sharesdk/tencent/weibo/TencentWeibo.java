// Stand-in for ShareSDK's TencentWeibo platform: sharing to Tencent Weibo.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";
}
