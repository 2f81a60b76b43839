/*
 * Goods entry used by the list screens, with prices, images and flags all kept as strings as
 * received. Only the id, name, shop price and main image can be read back through getters here;
 * the other fields have setters only. Market and shop prices are separate fields, so a screen must
 * choose which one to show.
 */
package com.norvalor.vo;

/**
 * 列表中的商品（分类商品、搜索结果、收藏）
 */
public class CollectionProductBean {
	private String goodsId;
	private String goodsName;
	private String marketPrice;
	private String shopPrice;
	private String url;
	private String type;
	private String goodsBrief;
	private String goodsThumb;
	private String goodsImg;
	private String isAttention;
	private String recId;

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

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGoodsBrief(String goodsBrief) {
		this.goodsBrief = goodsBrief;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}
}
