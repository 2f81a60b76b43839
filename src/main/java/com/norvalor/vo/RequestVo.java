/*
 * Bundles what one network call needs: the address as a string resource id, the context, an
 * optional parser, the method and the parameters.
 */
package com.norvalor.vo;

import android.content.Context;

import com.norvalor.parser.BaseParser;

import java.util.HashMap;

/**
 * 请求参数的封装
 */
public class RequestVo {
	/** 地址的字符串资源编号 */
	public int requestUrl;
	public Context context;
	/** POST的表单字段 */
	public HashMap<String, String> requestDataMap;
	/** 设置时返回的文本由它解析后交给回调 */
	public BaseParser<?> jsonParser;
	/** 0为GET，1为POST */
	public int type;
	/** GET时加在地址后面的参数 */
	public String params;
}
