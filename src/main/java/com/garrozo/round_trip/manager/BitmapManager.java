/*
 * Loads bitmaps through three layers: an LruCache keyed by URL, a file in a cache directory named
 * by the MD5 of the URL, and a direct HTTP download. getImgFromCache reads the first two and puts
 * a bitmap decoded from a file into the memory cache. getBitMapFromUrl fetches over the network,
 * and writePic2SDCard stores a bitmap under the same MD5 name so that later cache lookups find it.
 * Callers must pass the same url string to all three so that the cache key and file name match.
 */
package com.garrozo.round_trip.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.LruCache;

import com.garrozo.round_trip.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的内存、SD卡缓存与网络读取
 */
public class BitmapManager {

	/**
	 * 先取内存缓存，再取SD卡文件（文件名为url的MD5）
	 */
	public Bitmap getImgFromCache(int inSampleSize, String url, String filePath, LruCache<String, Bitmap> cache) {
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			File file = new File(filePath, MD5.toMD5(url));
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Values below 1 are raised to 1, so 0 decodes at full size, while 2 halves both
				// width and height.
				options.inSampleSize = Math.max(inSampleSize, 1);
				// decodeFile returns null for an unreadable file; then nothing is cached and null
				// is returned.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	public Bitmap getBitMapFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, and any exception, falls through to the null return.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void writePic2SDCard(Bitmap bitmap, String url, String filePath) {
		if (bitmap == null) {
			return;
		}
		try {
			File dir = new File(filePath);
			// The result of mkdirs is not checked; if the directory cannot be made, the stream
			// below throws and the exception is only logged.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, MD5.toMD5(url)));
			// PNG is lossless and ignores the quality argument, so the file decodes back to the
			// same pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 圆角（圆形）图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The radius is half the shorter side. For a 200x100 bitmap it is 50, which gives a pill
		// shape, and a square bitmap becomes a circle.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was already drawn, so
		// everything outside the shape stays transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
