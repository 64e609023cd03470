/*
 * A flat serializable record of five string values with getters and setters. createDate is kept as
 * raw text, so any date handling must parse it, and every field is null until set.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;

public class ExchangeRecordResult implements Serializable {

    private String createDate;
    /**
     * gold is text too, so arithmetic on it needs a parse first.
     */
    private String gold;
    private String id;
    private String image;
    private String itemName;

    public String getCreateDate() {
        return createDate;
    }

    public String getGold() {
        return gold;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getItemName() {
        return itemName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
