/*
 * When checkResponse passes, the home_banner field is handed to fastjson as an array of
 * HomeGallery. An error response or null input gives null.
 */
package com.norvalor.parser;

import com.alibaba.fastjson.JSON;
import com.norvalor.vo.HomeGallery;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：解析首页图片
 */
public class HomeTwoParser extends BaseParser<List<HomeGallery>>{

	/**
	 * 方法描述：解析图片的参数列表
	 *
	 */
	@Override
	public List<HomeGallery> parseJSON(String jsonStr) throws JSONException {
		if(super.checkResponse(jsonStr)!=null){
			JSONObject json = new JSONObject(jsonStr);
			String home_banner = json.getString("home_banner");
			List<HomeGallery> galleryList = JSON.parseArray(home_banner, HomeGallery.class);
			return galleryList;		
			}return null;
	}
}
