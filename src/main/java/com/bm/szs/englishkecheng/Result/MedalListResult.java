/*
 * Parsed medal data with an earned list and a not earned list. Every entry in either list carries
 * just one image url.
 */
package com.bm.szs.englishkecheng.Result;

import java.util.List;

/**
 * 我的勋章：已获得和未获得的两组，每枚勋章是一张图片的地址。
 */
public class MedalListResult {

    public List<AcquiredBean> acquired;
    public List<NotObtainedBean> notObtained;

    public List<AcquiredBean> getAcquired() {
        return acquired;
    }

    public List<NotObtainedBean> getNotObtained() {
        return notObtained;
    }

    public static class AcquiredBean {

        public String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Adds nothing to AcquiredBean, so one adapter type can draw both lists.
     */
    public static class NotObtainedBean extends AcquiredBean {
    }
}
