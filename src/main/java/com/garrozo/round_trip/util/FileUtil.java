/*
 * Builds the cache and download paths as subfolders of ConstsUtil.file_path. Each ends in a slash,
 * so a file name can be appended directly.
 */
package com.garrozo.round_trip.util;

/**
 * 文件存储路径
 */
public class FileUtil {

	/**
	 * 图片缓存目录
	 */
	public static String getUserCachePath() {
		return ConstsUtil.file_path + "cache/";
	}

	/**
	 * 下载目录，以分隔符结尾
	 */
	public static String getLoadPath() {
		return ConstsUtil.file_path + "download/";
	}
}
