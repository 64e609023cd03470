/*
 * Holds one early-education article as strings: titles, author, organization, content, praise
 * count and state, and whether comments and collecting apply.
 */
package com.bm.entity;

import java.io.Serializable;

public class EarlyEduArticleEntity implements Serializable {
    private static final long serialVersionUID = 6941669933271348697L;

    public String id;

   public String mainTitle;
    /*副标题*/
    public String viceTitle;
    /*      作者*/
    public String author;
    /*组织*/
    public String organization;
    /*文章内容*/
    public String content;

    /**
     * Counts and flags are kept as strings, so callers parse them before doing arithmetic or
     * comparisons.
     */
    public String praiseCount;

    public String isPraise;

    public String isAllowComment;
//      是否收藏) 0:没收藏，1：收藏
    public String isCollect;


}
