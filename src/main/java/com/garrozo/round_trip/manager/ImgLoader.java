/*
 * Loads bitmaps for views. loadImg first asks BitmapManager for a cached copy using the LruCache
 * and filePath, and returns it, or null on a miss. On a miss it queues a download on
 * ThreadManager's pool, writes the image to filePath and hands it to the ImgCallback on the
 * handler's thread. The synchronized urls list holds MD5 keys of downloads in flight, so the same
 * URL is not queued twice. Use getInstance so the cache and the static manager exist before
 * loadImg runs.
 */
package com.garrozo.round_trip.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.garrozo.round_trip.service.ThreadManager;
import com.garrozo.round_trip.util.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * @Description 异步加载图片
 */
public class ImgLoader {
	private Handler handler = new Handler();
	private List<String> urls = Collections.synchronizedList(new ArrayList<String>());
	private LruCache<String, Bitmap> mMemoryCache;
	public static ImgLoader imgLoader;
	private static BitmapManager manager;

	/** 初始化图片缓存 **/
	public void initMemoryCache() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is in bytes, one eighth of the heap limit: a 64 MB limit gives an 8 MB cache,
		// and sizeOf charges row bytes times height per bitmap.
		int mCacheSize = maxMemory / 8;
		// 给LruCache分配1/8
		mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static ImgLoader getInstance() {
		if (imgLoader == null) {
			imgLoader = new ImgLoader();
			imgLoader.initMemoryCache();
			manager = new BitmapManager();
		}
		return imgLoader;
	}

	/**
	 * 异步加载网络图片
	 * 
	 * @param inSampleSize
	 * @param url
	 * @param filePath
	 *            SD卡存储路径
	 * @param callback
	 * @return
	 */
	public Bitmap loadImg(final int inSampleSize, final String url, final String filePath, final ImgCallback callback) {
		Bitmap tmp = null;
		try {
			Bitmap bitmap = manager.getImgFromCache(inSampleSize, url, filePath, mMemoryCache);
			if (null == bitmap) {
				final String fileName = MD5.toMD5(url);
				
				if(!urls.contains(fileName)){
					urls.add(fileName);
					ThreadManager.getPool().submit(new Runnable() {
						
						@Override
						public void run() {
							final Bitmap bitmapFromUrl = manager.getBitMapFromUrl(url);
							manager.writePic2SDCard(bitmapFromUrl, url, filePath);
							String fileName = MD5.toMD5(url);
							urls.remove(fileName);
							handler.post(new Runnable() {

								@Override
								public void run() {
									if(bitmapFromUrl != null)
										callback.refresh(bitmapFromUrl);
								}
							});
						}
					});
				}
			}
			tmp = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	public interface ImgCallback {
		public void refresh(Bitmap bitmap);
	}
}
