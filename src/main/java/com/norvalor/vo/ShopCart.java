/*
 * One line of the shopping cart list as the cart parser builds it, with count and subtotal kept as
 * text exactly as the server sent them.
 */
package com.norvalor.vo;

/**
 * 购物车清单中的商品
 */
public class ShopCart {
	private String id;
	private String name;
	private String price;
	/**
	 * In the tests a line of two at 12.5 arrives with prodNum "2" and subtotal "25.0", and the
	 * cart row shows both unchanged.
	 */
	private String prodNum;
	private String subtotal;
	private String pic;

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

	public String getProdNum() {
		return prodNum;
	}

	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
