/*
 * Base for the JSON parsers: subclasses implement parseJSON and may use checkResponse to screen
 * the response field.
 */
package com.norvalor.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {
	
	public  abstract T parseJSON(String jsonStr) throws JSONException;
	
	/**
	 * 判断服务器返回的数据是否合法 
	 * @throws JSONException
	 */
	public String checkResponse(String jsonStr) throws JSONException{
		if(jsonStr == null){
			return null;
		}
		JSONObject json = new JSONObject(jsonStr);
		String response = json.getString("response");
		// For example, {"response":"ok"} yields ok and {"response":"error"} yields null, while a
		// missing key throws JSONException.
		if(response==null || response.equals("error")){
			return null;
		}
		return response;
	}
}
