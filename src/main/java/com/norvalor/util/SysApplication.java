/*
 * Keeps a process-wide list of activities, registered from each screen's loadViewLayout.
 */
package com.norvalor.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的Activity
 */
public class SysApplication {
	private static SysApplication instance = new SysApplication();
	private List<Activity> activityList = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Finishing activities are pruned on every add, so each add drops screens that are already
		// closing.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}
}
