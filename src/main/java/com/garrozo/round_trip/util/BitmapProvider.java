/*
 * Forwards a bitmap to BitmapManager.getRoundedCornerBitmap and returns its result.
 */
package com.garrozo.round_trip.util;

import android.graphics.Bitmap;

import com.garrozo.round_trip.manager.BitmapManager;

/**
 * 图片处理
 */
public class BitmapProvider {

	/**
	 * 四角全圆（圆形）图片，与头像的圆角处理相同
	 */
	public static Bitmap getFullCornerBitmap(Bitmap bitmap) {
		return BitmapManager.getRoundedCornerBitmap(bitmap);
	}
}
