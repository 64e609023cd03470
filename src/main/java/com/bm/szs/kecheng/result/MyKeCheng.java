/*
 * Plain serializable data holder with ten string fields, each behind a getter and setter that
 * store and return the value unchanged, with no checks.
 */
package com.bm.szs.kecheng.result;

import java.io.Serializable;

public class MyKeCheng implements Serializable{

    private String id;
    private String commodityName;
    /**
     * price is text, so arithmetic or comparison needs parsing, and a null or non-numeric value
     * fails at that step.
     */
    private String price;
    private String image;
    private String stage;
    private String introduction;
    private String content;
    /**
     * create_date and delete_flag keep their underscore spelling in the field and accessor names,
     * such as getCreate_date and setDelete_flag. Any code that maps these by name has to use that
     * spelling.
     */
    private String create_date;
    private String delete_flag;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getStage() {
        return stage;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDelete_flag() {
        return delete_flag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
