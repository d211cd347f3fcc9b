// Stand-in for ShareSDK's Platform: a share target. share() hands the params to the
// platform's listener as a completed share, on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Unlike ShareSDK, share here sends nothing to any platform: it copies the params and always
 * reports them to the listener through onComplete, posted on the main looper.
 */
public abstract class Platform {

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	// 分享内容
	public static class ShareParams {

		HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}

	private PlatformActionListener listener;
	private HashMap<String, Object> lastShare;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		final HashMap<String, Object> res = new HashMap<String, Object>(sp.params);
		final PlatformActionListener l = listener;
		lastShare = res;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, res);
			}
		});
	}

	// 最近一次分享的内容
	public HashMap<String, Object> getLastShare() {
		return lastShare;
	}
}
