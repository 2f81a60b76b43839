/*
 * One cart line: product id, name, price string, image address and a mutable count that Car.add
 * merges into.
 */
package com.norvalor.vo;

/**
 * 购物车中的一件商品
 */
public class CarItem {
	private int num;
	private String name;
	private String price;
	private String id;
	private String imageUrl;

	public CarItem(Integer num, String name, String price, String id, String imageUrl) {
		// The Integer argument is unboxed here, so passing null throws NullPointerException.
		this.num = num;
		this.name = name;
		this.price = price;
		this.id = id;
		this.imageUrl = imageUrl;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
