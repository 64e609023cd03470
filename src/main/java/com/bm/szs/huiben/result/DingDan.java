/*
 * Parsed order confirmation data. It holds the commodity and specification names, the prices and
 * shipping cost as strings, and a nested delivery address.
 */
package com.bm.szs.huiben.result;

import com.bm.szs.mine.shouhuo.ShouHuoResult;

/**
 * commodity/orderDetermination.do 的结果：确认订单页的商品、价格、运费和收货地址。
 * 价格都是文本，调用方自己解析。
 */
public class DingDan {

    public String commodityName;
    public String specificationName;
    public String unitPrice;
    public String price;
    public String expressCost;
    /**
     * Typed as the nested AddressBean, which adds no fields, so code written for ShouHuoResult
     * accepts it unchanged.
     */
    public AddressBean address;

    public String getCommodityName() {
        return commodityName;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getExpressCost() {
        return expressCost;
    }

    public AddressBean getAddress() {
        return address;
    }

    /**
     * 收货地址，与收货地址列表的条目相同。
     */
    public static class AddressBean extends ShouHuoResult {
    }
}
