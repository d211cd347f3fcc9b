/*
 * Shows a network image in an ImageView through ImgLoader, using the user cache path. A bitmap
 * returned at once is shown immediately; otherwise the callback shows it later.
 */
package com.garrozo.round_trip.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garrozo.round_trip.util.FileUtil;

/**
 * 给ImageView加载网络图片，加载完成前显示默认图片
 */
public class ImgLoaderManager {
	private int defaultImg;

	public ImgLoaderManager() {
	}

	public ImgLoaderManager(int defaultImg) {
		this.defaultImg = defaultImg;
	}

	public void showImageView(final ImageView imageView, final String url) {
		// The tag records which url this view is waiting for, so the async callback can tell
		// whether the view was recycled meanwhile.
		imageView.setTag(url);
		Bitmap bitmap = ImgLoader.getInstance().loadImg(0, url, FileUtil.getUserCachePath(), new ImgLoader.ImgCallback() {
			@Override
			public void refresh(Bitmap bitmap) {
				// 列表复用时只显示当前url的图片
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// A defaultImg of 0, as set by the no-argument constructor, leaves the view's current
		// image unchanged while loading.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (defaultImg != 0) {
			imageView.setImageResource(defaultImg);
		}
	}
}
