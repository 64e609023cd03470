/*
 * Holds one saved favourite as strings: the item, theme and expert ids, title, cover image, file
 * path, the owning user, and the collect and share types.
 */
package com.bm.entity;

import java.io.Serializable;

public class CollectionEntity implements Serializable {
    private static final long serialVersionUID = -1558836845595660809L;
    public String id;
    public String itemsId;
    public String thrmId;
    //    专家id
    public String expertId;
    //    专家详情已
    public String content;
    public String title;
    public String topImage;
    public String fileType;
    public String userId;
    public String userName;
    public String createDate;
    public String filePath;
    //    收藏类型
    public String collectType;
    //    分享类型
    public String shareType;
    public String specificForm;
}
