/*
 * Serializable text entry with id, title, content and creation date, all Strings.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * 园所信息
 */
public class PerschoolInfo implements Serializable {


	private static final long serialVersionUID = 8449299076056934240L;

    public String id;
    public String title;
	public String content;
	public String createDate;
	
}
