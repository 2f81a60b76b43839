/*
 * Turns a category response into a map holding the version string and a list of Category objects,
 * returning null when response is error.
 */
package com.norvalor.parser;

import com.alibaba.fastjson.JSON;
import com.norvalor.vo.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		String response = json.getString("response");
		if(response==null || response.equals("error")){
			return null;
		}
		List<Category> list = null;
		try {
			String category = json.getString("category");
			list = JSON.parseArray(category, Category.class);   
		} catch (Exception e) {}
		String version = json.getString("version");
		Map<String, Object> map = new HashMap<>();
		map.put("version", version);
		map.put("category", list);
		return map;
	}

}
