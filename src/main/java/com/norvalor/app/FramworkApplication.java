/*
 * Holds the logged-in User for the whole process; screens check getCurrentUser for null before
 * sending user requests.
 */
package com.norvalor.app;

import android.app.Application;

import com.norvalor.vo.User;

public class FramworkApplication extends Application {
	/** 当前登录的用户，未登录时为null */
	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	public User getCurrentUser() {
		return user;
	}
}
