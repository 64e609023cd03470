/*
 * Holds one slide or banner item: its image, jump URL, title, category and file fields, plus the
 * specificForm and referenceId pair that tells where a tap leads.
 */
package com.bm.entity;

import java.io.Serializable;

public class AdvEntity implements Serializable {
    private static final long serialVersionUID = -600638794185021145L;
    public String id;// lbt主键id
    public String url;// 跳转地址
    public String advImage;// 幻灯片图片地址
    public String config;// 保留字段；
    public String content;// 智品详情内容：用户详情内容；
    public String title;// 标题
    public String fileType;// 类别编号
    public String category;// 类别名
    public String specificForm;//跳转类型
    public String referenceId;//跳转类型id
    public String file;//文件（音频，音频图片）
    /**
     * The functionId and functionType fields carry no comments and no behaviour here; they are
     * stored as given.
     */
    public String functionId;
    public String functionType;
}
