/*
 * Caches downloaded images as PNG files named by the md5 of their address, in a folder under the
 * Java temp directory. loadImage decodes a cached file directly, or downloads the image on the
 * shared pool, saves the file and calls back on the main thread.
 */
package com.norvalor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 图片的本地缓存：以地址的md5为文件名
 */
public class ImageUtil {
	private static Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void loadImage(Bitmap bitmap, String imagePath);
	}

	public static String getCacheImgPath() {
		return System.getProperty("java.io.tmpdir") + "/norvalor_img/";
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 keeps the number positive and %032x pads leading zeros, so the name is
			// always 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 已缓存时直接返回图片；否则返回null，下载保存后在主线程回调
	 */
	public static Bitmap loadImage(final String imagePath, final String imageUrl, final ImageCallback callback) {
		// A cached file is decoded synchronously; otherwise null is returned now and the bitmap
		// arrives later through callback.
		if (new File(imagePath).exists()) {
			return BitmapFactory.decodeFile(imagePath);
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = CommonUtil.getHttpBitmap(imageUrl);
				if (bitmap == null) {
					return;
				}
				try {
					new File(imagePath).getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback runs even when saving failed, so it still gets the bitmap; a failed
				// download sends no callback at all.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.loadImage(bitmap, imagePath);
					}
				});
			}
		});
		return null;
	}
}
