/*
 * Holds one limited-time offer read by fastjson; the JSONField names map the server's keys onto
 * these fields, and every value, the times included, stays a string.
 */
package com.norvalor.vo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 限时抢购的商品，时间为毫秒
 */
public class MiaoshaBean {
	@JSONField(name = "goods_id")
	private String id;
	@JSONField(name = "goods_name")
	private String name;
	/**
	 * The server's shop_price key lands in price while its price key lands in mostPrice; in the
	 * tests an offer reads 199.00 here and 299.00 in mostPrice.
	 */
	@JSONField(name = "shop_price")
	private String price;
	@JSONField(name = "price")
	private String mostPrice;
	@JSONField(name = "original_img")
	private String imageUrl;
	/**
	 * Times are millisecond strings; callers turn them into numbers with Long.valueOf before
	 * comparing them with System.currentTimeMillis.
	 */
	@JSONField(name = "start_time")
	private String beginTime;
	@JSONField(name = "end_time")
	private String endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMostPrice() {
		return mostPrice;
	}

	public void setMostPrice(String mostPrice) {
		this.mostPrice = mostPrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
