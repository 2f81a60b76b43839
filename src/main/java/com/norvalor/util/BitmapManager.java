/*
 * Loads network images into ImageViews through one shared instance. Cached bitmaps are set at
 * once; others are downloaded on the thread pool and set on the main thread. views records the
 * latest url requested for each ImageView.
 */
package com.norvalor.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 为ImageView异步加载网络图片，已下载的图片缓存在内存中
 */
public class BitmapManager {
	private static BitmapManager instance = new BitmapManager();
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** 复用的ImageView只显示最后请求的图片 */
	private Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());

	public static BitmapManager getInstance() {
		return instance;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recording first means a later call for the same view supersedes this one, even if this
		// download finishes last.
		views.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = CommonUtil.getHttpBitmap(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled view now mapped to another url ignores this result, e.g. a
						// row that asked for a.png and then b.png keeps b.png in whatever order
						// the downloads finish.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
