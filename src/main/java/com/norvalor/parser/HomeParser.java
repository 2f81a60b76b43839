/*
 * Passes the reply text through unchanged, so the callback receives raw JSON to parse itself.
 */
package com.norvalor.parser;

/**
 * 回调自己解析返回文本的页面使用：原样交回文本
 */
public class HomeParser extends BaseParser<String> {

	@Override
	public String parseJSON(String jsonStr) {
		return jsonStr;
	}
}
