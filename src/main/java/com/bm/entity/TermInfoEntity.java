/*
 * Serializable details of one term: main and secondary text, two image fields, its number and the
 * total count, all Strings.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 封装某一期的详细信息的实体类
 *
 */
public class TermInfoEntity implements Serializable {
	private static final long serialVersionUID = 2654480914061887191L;

	public String id;
	public String termMainInfo;
	public String termSecInfo;
	public String image0;
	public String image1;
	public String termNum;
	public String totalTermNum;
	
}
