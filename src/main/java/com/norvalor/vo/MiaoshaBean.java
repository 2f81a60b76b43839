package com.norvalor.vo;

/**
 * 限时抢购的商品，时间为毫秒
 */
public class MiaoshaBean {
	private String id;
	private String name;
	private String price;
	private String mostPrice;
	private String imageUrl;
	private String beginTime;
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
