/*
 * Serializable grid-cell data with public fields; accessors exist only for imageStr, video and
 * imgTag, so name, drawlabImg and checkStates are used through the fields directly.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 一个格子：工具模块（name + drawlabImg 图片资源 id，checkStates 1 为已选）或一张待发布的图片/视频
 * （imageStr 路径，video 为 true 时是视频），imgTag 是调用方设置的标记。随 Intent 传递，故可序列化。
 */
public class ImageTag implements Serializable {

	public String name;
	public int drawlabImg;
	public int checkStates;
	public String imageStr;
	public boolean video;
	public boolean imgTag;

	public String getImageStr() {
		return imageStr;
	}

	public void setImageStr(String imageStr) {
		this.imageStr = imageStr;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public boolean isImgTag() {
		return imgTag;
	}

	public void setImgTag(boolean imgTag) {
		this.imgTag = imgTag;
	}
}
