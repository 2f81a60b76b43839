/*
 * Looks up resource ids by name at runtime, so code needs no generated R fields; one instance is
 * kept per application context.
 */
package com.norvalor.util;

import android.content.Context;

/**
 * 按名称查找本应用的资源编号（布局、控件、字符串、图片）
 */
public class MCResource {
	private static MCResource instance;
	private Context context;

	private MCResource(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MCResource getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MCResource(context);
		}
		return instance;
	}

	private int getId(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, and callers pass
		// that 0 on unchecked.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}
}
