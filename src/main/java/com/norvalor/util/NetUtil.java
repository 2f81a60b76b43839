/*
 * Sends HTTP requests described by a RequestVo. open builds the address from the app_host string,
 * the string resource named by requestUrl and optional params. get reads the reply; post first
 * writes requestDataMap as a URL-encoded form. Both return the reply text decoded as UTF-8, or
 * null on any error, so callers must handle null.
 */
package com.norvalor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvalor.vo.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：地址为 app_host 加上 requestUrl 对应的字符串
 */
public class NetUtil {

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(RequestVo vo) throws Exception {
		Context c = vo.context;
		// requestUrl is a string resource id, not text, so it is resolved through the context.
		String url = c.getString(MCResource.getInstance(c).getStringId("app_host")) + c.getString(vo.requestUrl)
				+ (vo.params == null ? "" : vo.params);
		// 中文关键字按UTF-8编码发送
		HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url.replace(" ", "%20")).toASCIIString()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	public static String get(RequestVo vo) {
		try {
			return read(open(vo));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String post(RequestVo vo) {
		try {
			StringBuilder form = new StringBuilder();
			if (vo.requestDataMap != null) {
				for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
					// Pairs are joined with &, e.g. act=order_list and user_id=7 give
					// act=order_list&user_id=7, in the map's iteration order; a null value is sent
					// as an empty string.
					if (form.length() > 0) form.append('&');
					String value = entry.getValue() == null ? "" : entry.getValue();
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			HttpURLConnection conn = open(vo);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * getInputStream throws for HTTP error status codes, so such replies also end as null.
	 */
	private static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
