/*
 * Downloads an image on the shared thread pool and delivers it as a Drawable to the callback on
 * the main thread, so the callback may touch views.
 */
package com.norvalor.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步加载图片：在线程池中下载，在主线程回调
 */
public class AsyncImageLoader {
	private Handler handler = new Handler(Looper.getMainLooper());

	public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = CommonUtil.getHttpBitmap(imageUrl);
				// A failed download returns here, so the callback is never invoked and the caller
				// keeps whatever it showed before.
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(null, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		});
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
