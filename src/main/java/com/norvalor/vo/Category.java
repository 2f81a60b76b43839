/*
 * Category node, filled either from JSON or from the local category table.
 */
package com.norvalor.vo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 商品分类；sonStr为子分类的JSON数组，isleafnode表示最底层分类
 */
public class Category {
	public String id;
	public String name;
	/**
	 * fastjson maps the JSON key logo to pic and cat_id to sonStr; the other fields match by name.
	 */
	@JSONField(name = "logo")
	public String pic;
	public String tag;
	@JSONField(name = "cat_id")
	public String sonStr;
	public boolean isleafnode;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSonStr() {
		return sonStr;
	}

	public void setSonStr(String sonStr) {
		this.sonStr = sonStr;
	}

}
