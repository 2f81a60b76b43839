/*
 * Splits a cart response into a map under three keys: productlist as ShopCart objects, cart_prom
 * as its raw string and cart_addup as one ShopCartAddup. An error response gives null.
 */
package com.norvalor.parser;

import com.alibaba.fastjson.JSON;
import com.norvalor.vo.ShopCart;
import com.norvalor.vo.ShopCartAddup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：解析购物车信息
 *
 */
public class ShopCartParser extends BaseParser<Map<String, Object>>{

	
	@Override
	public Map<String, Object> parseJSON(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		String response = json.getString("response");
		if(response==null || response.equals("error")){
			return null;
		}
		// All three fields are read with getString, so a body lacking any of them throws
		// JSONException rather than returning a partial map.
		String productlist = json.getString("productlist");
		List<ShopCart> ShopCartList = JSON.parseArray(productlist, ShopCart.class);  
		String cart_prom = json.getString("cart_prom");
		String cart_addup = json.getString("cart_addup");
		System.out.println(cart_addup);
		ShopCartAddup shopCartAddup = JSON.parseObject(cart_addup, ShopCartAddup.class);
		System.out.println(shopCartAddup);
		
		Map<String, Object> shopCartMap = new HashMap<>();
		shopCartMap.put("productlist", ShopCartList);
		shopCartMap.put("cart_prom", cart_prom);
		shopCartMap.put("cart_addup", shopCartAddup);
		
		
		return shopCartMap;
		}
	}
