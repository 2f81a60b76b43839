/*
 * Returns the productlist array of a body as Product objects. No response check is made, so a
 * missing productlist throws JSONException.
 */
package com.norvalor.parser;

import com.alibaba.fastjson.JSON;
import com.norvalor.vo.Product;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：解析商品
 */
public class ProductListParser extends BaseParser<List<Product>>{

	@Override
	public List<Product> parseJSON(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		String productList = json.getString("productlist");
		List<Product> list = JSON.parseArray(productList, Product.class);
		return list;	
	}
	}
