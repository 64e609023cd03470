/*
 * Serializable term entry with text, three image fields, a file with its name, term numbers and an
 * index, all Strings.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 封装某一期的详细信息的实体类
 *
 */
public class TermVideoEntity implements Serializable {

	private static final long serialVersionUID = -3364457730463033338L;

	public String id;
	public String termMainInfo;
	public String termSecInfo;
	public String image;
	public String image0;
	public String image1;
	public String file;
	public String termNum;
	public String fileName;
	public String totalTermNum;
	public String index;
	
}
