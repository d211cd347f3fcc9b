// Stand-in for ShareSDK's WechatFavorite platform: saving to WeChat favourites.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";
}
