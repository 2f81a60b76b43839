/*
 * A product as parsed from product lists and details, with public fields that fastjson fills
 * through the JSONField key names and every value kept as a string.
 */
package com.norvalor.vo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 商品
 */
public class Product {
	@JSONField(name = "goods_id")
	public String id;
	@JSONField(name = "goods_name")
	public String name;
	@JSONField(name = "shop_price")
	public String price;
	/**
	 * Filled from the listimg key; the list adapter loads this address into the row's icon.
	 */
	@JSONField(name = "listimg")
	public String pic;
	@JSONField(name = "market_price")
	public String marketprice;
	/**
	 * Has no JSONField, so it is bound under its own name.
	 */
	public String zhekou;
	/**
	 * Filled from goods_sn; it has a setter but no getter, so readers use the public field.
	 */
	@JSONField(name = "goods_sn")
	public String goodSN;
	@JSONField(name = "goods_desc")
	public String goodDesc;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public void setGoodSN(String goodSN) {
		this.goodSN = goodSN;
	}

	public String getGoodDesc() {
		return goodDesc;
	}

	public void setGoodDesc(String goodDesc) {
		this.goodDesc = goodDesc;
	}
}
