/*
 * Promotional goods entry holding name, price, category name, image address, product id and count,
 * all as strings so values are shown exactly as received.
 */
package com.norvalor.vo;

/**
 * 促销商品
 */
public class GroupBuyBean {
	private String name;
	private String price;
	private String catName;
	private String imageUrl;
	private String productId;
	private String num;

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

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getNum() {
		return num;
	}
}
