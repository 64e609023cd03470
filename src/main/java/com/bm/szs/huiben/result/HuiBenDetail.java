/*
 * Inherits every commodity detail field and adds one list of specification image urls, read
 * through getSpImage.
 */
package com.bm.szs.huiben.result;

import com.bm.szs.huiben.CommodityDetail;

import java.util.List;

/**
 * commodity/getCommodityDetail.do 的结果，即 CommodityDetail.DataBean（SpGroupBean、RotationChartBean
 * 也是它的），另有规格图片 spImage。
 */
public class HuiBenDetail extends CommodityDetail.DataBean {

    public List<String> spImage;

    public List<String> getSpImage() {
        return spImage;
    }
}
