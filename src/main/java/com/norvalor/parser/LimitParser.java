/*
 * Treats the whole body as a JSON array of MiaoshaBean, with no response check, then prints and
 * returns the list.
 */
package com.norvalor.parser;

import com.alibaba.fastjson.JSON;
import com.norvalor.vo.MiaoshaBean;

import java.util.List;

import org.json.JSONException;

public class LimitParser extends BaseParser<List<MiaoshaBean>> {

	@Override
	public List<MiaoshaBean> parseJSON(String jsonStr) throws JSONException {
			List<MiaoshaBean> miaoshaList = JSON.parseArray(jsonStr, MiaoshaBean.class);  
			System.out.println(miaoshaList);
			return miaoshaList;
		}
	}
