/*
 * Holds one activity topic's strings, such as title, introduction, image, content, share count and
 * URL, delete flag and creator, with no logic.
 */
package com.bm.entity;

import java.io.Serializable;

public class ActivityZoneEntity implements Serializable {
    private static final long serialVersionUID = 8298578803320652324L;
    public String id;
    public String title;
    public String introduction;
    public String image;
    public String stage;
//    专题内容
    public String content;
     /**
      * Kept as a string like every other field here; callers must parse it themselves to count.
      */
     public String shareCount;
    public String shareUrl;
    public String deleteFlag;
    public String createUser;
    public String createDate;
}
