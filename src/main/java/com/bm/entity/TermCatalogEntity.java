/*
 * Serializable catalog with a cover image and a list of themes, where each theme holds a list of
 * articles. TermCatalog and Article are non-static inner classes, so each instance keeps a hidden
 * reference to its enclosing object and is created through that object, as in outer.new
 * TermCatalog().
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TermCatalogEntity implements Serializable {

	private static final long serialVersionUID = 216516804994815969L;

	public String image;
	public ArrayList<TermCatalog> catalog;
	
	// 主题信息的内部类
	public class TermCatalog implements Serializable{
		
		private static final long serialVersionUID = -1631378481313575544L;

		public String theme;
		public ArrayList<Article> articleList;
		
		// 文章信息的内部类
		public class Article implements Serializable{
			
			private static final long serialVersionUID = -6384084485061758732L;

			public String id;
			public String image;
			public String mainTitle;
			public String viceTitle;
			public String articleId;
			public String termTheme;
			public String termNum;
			public String createDate;
			public String author;
			public String organization;
			public String content;
			
		}
	}
}
