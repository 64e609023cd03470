/*
 * Plain record of one order as parsed from the server. It holds ids, names, an image, a quantity,
 * prices, courier details and a status, all as strings with getters and no logic.
 */
package com.bm.szs.huiben.result;

/**
 * 我的订单列表的一项。buyStage 是订单状态（"0" 待支付、"1" 购买成功、"2" 购买失败、"3" 已取消），不能为 null。
 */
public class MyDingDan {

    public String id;
    public String orderNo;
    public String commodityId;
    public String commodityName;
    public String image;
    public String specificationId;
    public String specificationName;
    public String number;
    /**
     * Both prices are text, so any arithmetic or comparison must parse them first. A non-numeric
     * value fails at that point, not while the record is being built.
     */
    public String originalPrice;
    public String price;
    public String expressCost;
    public String expressCompany;
    public String expressNumber;
    public String buyStage;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getImage() {
        return image;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getNumber() {
        return number;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getExpressCost() {
        return expressCost;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getBuyStage() {
        return buyStage;
    }
}
