/*
 * Plain holder pairing an image path with its description, read and written through the public
 * fields or the accessors.
 */
package com.bm.entity;

/**
 * 环境创设的一条：本地图片路径和它的描述。content 在输入描述前为 null。
 */
public class AddEnvir {

	public String imgUrl;
	public String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
