/*
 * List item that reuses every commodity field of CommodityDetail.DataBean and adds only the stage
 * string.
 */
package com.bm.szs.huiben.result;

import com.bm.szs.huiben.CommodityDetail;

/**
 * 商品（绘本、课程）列表的一项：商品字段同商品详情，另有课程阶段 stage。
 */
public class HuiBen extends CommodityDetail.DataBean {

    public String stage;

    public String getStage() {
        return stage;
    }
}
