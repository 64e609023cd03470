/*
 * Serializable record for one stored file entry: id, name, path, dates, type, code and flag as
 * Strings, plus a thumbnail Bitmap.
 */
package com.bm.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MyZoneEntity implements Serializable {

	private static final long serialVersionUID = -4613436157793083649L;

    public String id;
    public String fileName;
	public String date;
	public String createTime;
	public String type;
	public Bitmap imageThumbnail;
	public String code;
	public String flag;
	public String filePath;
	
}
