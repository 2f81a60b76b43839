/*
 * Plain holder for one product row on the home sections and in the recently viewed list, with id,
 * name, price and image all kept as strings.
 */
package com.norvalor.vo;

/**
 * 首页栏目、最近浏览的商品
 */
public class IndexGoodsBean {
	/**
	 * Read back through getGoodsId from the local recently viewed store.
	 */
	private String goodsId;
	private String goodsName;
	private String goodsPrice;
	private String goodsImage;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}
}
