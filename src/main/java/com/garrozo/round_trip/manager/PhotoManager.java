/*
 * Handles picking a head image. doHandlerPhoto deletes the old uphead.jpeg and launches either a
 * gallery picker with crop extras or the camera, which writes to that file. After a camera shot
 * the caller runs cropImageUriByTakePhoto, which crops the same file in place. The activity and
 * headFile fields are set only by doHandlerPhoto, so it must run before the other methods.
 */
package com.garrozo.round_trip.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.garrozo.round_trip.util.FileUtil;

import java.io.File;

/**
 * 头像图片：拍照或从相册选取，裁剪后存为缓存目录下的 uphead.jpeg
 */
public class PhotoManager {
	/** 相册选取和裁剪的结果都以此请求码返回，与 UserInfoActivity 的相册请求码相同 */
	private static final int PIC_FROM_LOCALPHOTO = 0;
	private Activity activity;
	private File headFile;

	/**
	 * 打开相册(带裁剪)或相机，type 同时作为请求码
	 */
	public void doHandlerPhoto(int type, Activity activity) {
		this.activity = activity;
		File dir = new File(FileUtil.getUserCachePath());
		dir.mkdirs();
		headFile = new File(dir, "uphead.jpeg");
		// 删除上次的图片，没有取到新图片时 getHeadFile 返回null
		headFile.delete();
		Intent intent;
		// Any type other than 0 opens the camera, and that type value is the request code the
		// activity receives.
		if (type == PIC_FROM_LOCALPHOTO) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			setCropParams(intent);
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image straight to headFile instead of returning a
			// thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
		}
		activity.startActivityForResult(intent, type);
	}

	/**
	 * 裁剪拍好的照片，结果以相册的请求码返回
	 */
	public void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Crops the file the camera wrote. setCropParams also points the output at the same
		// headFile, so the crop overwrites it.
		intent.setDataAndType(Uri.fromFile(headFile), "image/*");
		setCropParams(intent);
		activity.startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}

	/**
	 * 裁剪后的头像文件，还没有时为null
	 */
	public File getHeadFile() {
		return headFile != null && headFile.exists() ? headFile : null;
	}

	private void setCropParams(Intent intent) {
		intent.putExtra("crop", "true");
		// A 1:1 aspect with a 300x300 output gives a square head image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false, the cropped image comes back only through the EXTRA_OUTPUT file,
		// not in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
	}
}
