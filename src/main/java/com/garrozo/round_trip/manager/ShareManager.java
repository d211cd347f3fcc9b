/*
 * Shares text and an image to one social platform per method through ShareSDK. The caller gets the
 * outcome only as empty messages on its Handler: 200 on completion, 201 on error and 202 on
 * cancel. Each method builds a SinaWeibo.ShareParams, fills the title, text and link fields that
 * target uses, and picks the image. It then looks the platform up by its NAME and calls share. The
 * fields are never changed after construction, so one instance can serve many calls.
 */
package com.garrozo.round_trip.manager;

import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.HashMap;

/**
 * 
 * @Description 第三方分享
 */
public class ShareManager {
	/**
	 * Local image used whenever a caller passes no imgUrl; the path is fixed from
	 * ConstsUtil.file_path when the object is created.
	 */
	private String imagePath = ConstsUtil.file_path+"image/shot.png";
	private String imageUrl = "";

	/**
	 * 分享到新浪微博
	 * 
	 * @param mHandler
	 * @param text
	 * @param imgUrl(可为空)
	 */
	public void shareToSinaWeibo(final Handler mHandler,final String text,String imgUrl) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    sp.setText(text);
	    
	    // TextUtils.isEmpty treats null and "" alike, so either one selects the local file; any
	    // other value goes to ShareSDK as a remote image URL.
	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }

	    Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
	    // The listener forwards no data: the platform, action code, result map and Throwable are
	    // dropped. The receiver of mHandler learns only which of the three outcomes happened.
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}

	/**
	 * 分享到腾讯微博
	 * 
	 * @param mHandler
	 * @param text
	 */
	public void shareToTencentWeibo(final Handler mHandler,final String text,String imgUrl) {
		// Parameters are again built as SinaWeibo.ShareParams; only the platform looked up by name
		// differs from shareToSinaWeibo.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    sp.setText(text);
	    
	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }

	    Platform platform = ShareSDK.getPlatform(TencentWeibo.NAME);
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}

	/**
	 * 分享到微信
	 * 
	 * @param mHandler
	 */
	public void shareToWechat(final Handler mHandler,String title,String titleUrl,final String text,String imgUrl) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    sp.setTitle(title);
	    sp.setText(text);
	    // A non-empty titleUrl makes this a web page share linked to that URL; without one the
	    // share type is image only. The title and text are set in both cases.
	    if(!TextUtils.isEmpty(titleUrl)){
	    	sp.setUrl(titleUrl);
	    	sp.setShareType(Platform.SHARE_WEBPAGE);
	    }
	    else{
	    	sp.setShareType(Platform.SHARE_IMAGE);
	    }
	    
	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }
	    
	    // Uses the same outcome codes as the other methods, so a single Handler can serve every
	    // share target.
	    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param mHandler
	 */
	public void shareToWechatMoments(final Handler mHandler,String title,String titleUrl, final String text,String imgUrl) {
		//WechatMoments
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    // Same steps as shareToWechat apart from the WechatMoments lookup: titleUrl chooses web
	    // page or image type, and imgUrl chooses the image.
	    sp.setTitle(title);
	    sp.setText(text);
	    if(!TextUtils.isEmpty(titleUrl)){
	    	sp.setUrl(titleUrl);
	    	sp.setShareType(Platform.SHARE_WEBPAGE);
	    }
	    else{
	    	sp.setShareType(Platform.SHARE_IMAGE);
	    }
	    
	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }

	    Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}

	/***
	 * 分享微信收藏
	 * 
	 * @param mHandler
	 */
	public void shareToWechatFavorite(final Handler mHandler,String title,String titleUrl, final String text,String imgUrl) {
		//WechatFavorite
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    // Same steps as shareToWechat apart from the WechatFavorite lookup.
	    sp.setTitle(title);
	    sp.setText(text);
	    if(!TextUtils.isEmpty(titleUrl)){
	    	sp.setUrl(titleUrl);
	    	sp.setShareType(Platform.SHARE_WEBPAGE);
	    }
	    else{
	    	sp.setShareType(Platform.SHARE_IMAGE);
	    }
	    
	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }


	    Platform platform = ShareSDK.getPlatform(WechatFavorite.NAME);
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}

	/**
	 * 分享到QQ
	 * 
	 * @param mHandler
	 */
	public void shareToQQ(final Handler mHandler,String title, final String text,String imgUrl) {
		//QQ
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    sp.setTitle(title);
	    // QQ takes no link from the caller: the title always links to Urls.URL, and no share type
	    // is set, unlike in the WeChat methods.
	    sp.setTitleUrl(Urls.URL);
	    sp.setText(text);

	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }

	    Platform platform = ShareSDK.getPlatform(QQ.NAME);
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param mHandler
	 */
	public void shareToQzne(final Handler mHandler,String title, final String text,String imgUrl) {
		//QZone
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
	    sp.setTitle(title);
	    sp.setTitleUrl(Urls.URL); // 标题的超链接
	    // QZone also names the site with a fixed label and links both the title and the site to
	    // Urls.URL.
	    sp.setSite("轮行天下");
	    sp.setSiteUrl(Urls.URL);
	    sp.setText(text);
	    
	    if(TextUtils.isEmpty(imgUrl)){
	    	 sp.setImagePath(imagePath);
	    }
	    else{
	    	sp.setImageUrl(imgUrl);
	    }

	    Platform platform = ShareSDK.getPlatform(QZone.NAME);
	    platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				mHandler.sendEmptyMessage(201);//分享失败
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				mHandler.sendEmptyMessage(200);//分享成功
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				mHandler.sendEmptyMessage(202);//取消分享
			}
		});
	    platform.share(sp);
	}
}
