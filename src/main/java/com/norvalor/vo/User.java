/*
 * The signed-in user held by the application; the account screen shows username, payPoints and
 * userMoney as plain text.
 */
package com.norvalor.vo;

/**
 * 登录的用户
 */
public class User {
	private String userId;
	private String email;
	private String username;
	/**
	 * Kept as a string, so "100.00" is shown on the account screen with its two decimals.
	 */
	private String userMoney;
	private String payPoints;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public String getPayPoints() {
		return payPoints;
	}

	public void setPayPoints(String payPoints) {
		this.payPoints = payPoints;
	}
}
