// Stand-in for ShareSDK's ShareSDK: gives out the share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Keeps one shared instance per platform name, built when the class loads; initSDK does nothing
 * here, while ShareSDK's sets the SDK up.
 */
public class ShareSDK {

	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		platforms.put(Wechat.NAME, new Wechat());
		platforms.put(WechatMoments.NAME, new WechatMoments());
		platforms.put(WechatFavorite.NAME, new WechatFavorite());
		platforms.put(SinaWeibo.NAME, new SinaWeibo());
		platforms.put(TencentWeibo.NAME, new TencentWeibo());
		platforms.put(QQ.NAME, new QQ());
		platforms.put(QZone.NAME, new QZone());
	}

	public static void initSDK(Context context, String key) {
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
