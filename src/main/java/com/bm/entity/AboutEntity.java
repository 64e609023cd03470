/*
 * Holds one about record as public string fields with no behaviour: school name and detail,
 * content, image, file, and the specificForm and fileType category fields.
 */
package com.bm.entity;

import java.io.Serializable;

public class AboutEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 7654106240339061164L;
    public String id;
    public String createDate;
    //    标题
    public String schoolName;
    //    详情时间
    public String schoolDetail;
    //    文章image
    public String content;
    //    环境公告
    public String image;
    //    公告log
    public String file;
    //    课表
    public String specificForm;
    //    课表类别
    public String fileType;
}
