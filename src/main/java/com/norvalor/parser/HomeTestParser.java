/*
 * Reads the home_banner array into HomeGallery objects once checkResponse accepts the body, and
 * returns null otherwise. The text is parsed twice, once by checkResponse and once here.
 */
package com.norvalor.parser;

import com.alibaba.fastjson.JSON;
import com.norvalor.vo.HomeGallery;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTestParser extends BaseParser<List<HomeGallery>>{

	/**
	 * 方法描述：解析图片的参数列表
	 *
	 */
	@Override
	public List<HomeGallery> parseJSON(String jsonStr) throws JSONException
			{
		if(super.checkResponse(jsonStr)!=null){
			JSONObject json = new JSONObject(jsonStr);
			String home_banner = json.getString("home_banner");
			List<HomeGallery> galleryList = JSON.parseArray(home_banner, HomeGallery.class);
			return galleryList;
		}
		return null;
	
	}

}
