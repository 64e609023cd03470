/*
 * Serializable published-activity record: title, image, file, flags, creation date and two play
 * ids, all Strings.
 */
package com.bm.entity;

import java.io.Serializable;

//活动发布
public class StoryGamePublishEntity implements Serializable {

	private static final long serialVersionUID = 5736193333085644126L;

    public String id;
    public String title;
    public String image;   
    public String isHide;
    public String file;
    public String flag;
    public String createDate;
    public String isbs;
    public String playId;
    public String playId2;
}
