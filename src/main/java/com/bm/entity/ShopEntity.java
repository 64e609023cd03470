/*
 * Serializable tile with a title and an int image value that starts at 0.
 */
package com.bm.entity;

import java.io.Serializable;

public class ShopEntity implements Serializable {

	private static final long serialVersionUID = -102344924044843776L;
	
	public String title;
	public int image;

}
