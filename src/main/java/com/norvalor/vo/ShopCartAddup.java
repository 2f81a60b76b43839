/*
 * Cart totals read from the cart_addup object; the underscored field names match that object's
 * keys, so total_price "25.0" comes back through getTotal_price.
 */
package com.norvalor.vo;

/**
 * 购物车的合计
 */
public class ShopCartAddup {
	private String total_count;
	private String total_point;
	private String total_price;

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public String getTotal_point() {
		return total_point;
	}

	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
