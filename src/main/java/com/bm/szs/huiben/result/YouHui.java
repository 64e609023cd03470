/*
 * Data holder with three top-level string values and a list of ListBean entries. Each entry is a
 * flat set of string fields such as couponCode, price and endDate. Neither class parses, checks or
 * copies anything: every getter returns exactly what the matching setter stored, and every field
 * is null until set. Both classes are Serializable, so a whole instance, list included, can pass
 * through Java serialization.
 */
package com.bm.szs.huiben.result;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that id, and serialized copies stored earlier then stop
 * deserializing.
 */
public class YouHui implements Serializable {

    private String available;
    private String receive;
    private String unavailable;
    /**
     * The setter keeps the caller's List reference and the getter hands back that same reference,
     * so an edit made through either side shows in both. The field is null until setList runs.
     */
    private List<ListBean> list;

    public String getAvailable() {
        return available;
    }

    public String getReceive() {
        return receive;
    }

    public String getUnavailable() {
        return unavailable;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public void setUnavailable(String unavailable) {
        this.unavailable = unavailable;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * This class must stay Serializable. Serializing the outer object walks into list, and an
     * element that is not serializable makes it throw NotSerializableException.
     */
    public static class ListBean implements Serializable {

        /**
         * Dates, flags, counts and money all arrive and stay as strings. Callers have to parse
         * them and handle null or malformed text themselves.
         */
        private String beginDate;
        private String content;
        private String couponCode;
        private String id;
        /**
         * isFree is a string, not a boolean, so a comparison has to match the exact text the
         * sender put in it.
         */
        private String isFree;
        private String total;
        private String useIdentity;
        private String userId;
        private String couponId;
        private String endDate;
        private String commodityId;
        private String thumbnailUrl;
        private String price;
        private String image;
        private String loginName;

        public String getBeginDate() {
            return beginDate;
        }

        public String getContent() {
            return content;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getId() {
            return id;
        }

        public String getIsFree() {
            return isFree;
        }

        public String getTotal() {
            return total;
        }

        public String getUseIdentity() {
            return useIdentity;
        }

        public String getUserId() {
            return userId;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUseIdentity(String useIdentity) {
            this.useIdentity = useIdentity;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }
    }
}
