/*
 * Keeps one shared stack of registered activities so they can be finished one at a time or all
 * together when the app exits.
 */
package com.norvalor.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理所有打开的Activity，用于退出程序
 */
public class AppManager {
	private static AppManager instance = new AppManager();
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// finish is skipped for an activity that is already finishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		// Iterates over a copy so the stack can change while activities finish, then empties it.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
