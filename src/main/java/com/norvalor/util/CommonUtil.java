package com.norvalor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helpers: a global flag, a one-button message dialog and a blocking image download.
 */
public class CommonUtil {
	/** 是否使用（地址页的开关按钮设置） */
	public static int ISUSE = 1;

	/** 弹出提示框 */
	public static void showInfoDialog(Context context, String message) {
		// The dialog needs an Activity context to show; its button only dismisses it.
		new AlertDialog.Builder(context).setTitle("消息提示").setMessage(message)
				.setPositiveButton(context.getString(MCResource.getInstance(context).getStringId("queding")), null)
				.show();
	}

	/** 下载网络图片，失败时返回null */
	public static Bitmap getHttpBitmap(String url) {
		// This is a blocking network call, so it must run off the main thread, as the loaders'
		// pool tasks do. Both timeouts are 10 seconds, and any failure, including a body that
		// cannot be decoded, yields null.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
