/*
 * One home-page banner, with a title and an image address in public fields.
 */
package com.norvalor.vo;

/**
 * 首页的广告图片
 */
public class HomeGallery {
	public String title;
	public String pic;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
