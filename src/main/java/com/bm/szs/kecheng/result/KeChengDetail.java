/*
 * Plain data holder for one record under the course-detail heading. It holds a flat set of string
 * fields, a list of strings and a list of nested VideoListBean entries, each reached through a
 * matching getter and setter. No setter checks or converts its input, so nulls and any text pass
 * straight through. Both classes implement Serializable, so a whole record, nested video entries
 * included, can be written with Java serialization.
 */
package com.bm.szs.kecheng.result;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情
 */
public class KeChengDetail implements Serializable {

    /**
     * Every scalar field is a String, including prices, counts and dates. A caller that needs
     * numbers or dates must parse them and handle null or malformed text itself.
     */
    private String id;
    private String commodityName;
    private String image;
    private String stage;
    private String introduction;
    private String content;
    private String isVisable;
    private String createUser;
    private String createDate;
    private String lastUpdateUser;
    private String lastUpdateDate;
    private String purchaseQuantity;
    private String rule;
    private String referenceId;
    private String thumbnailUrl;
    private String counts;
    /**
     * Prices are stored as text, so comparing them means parsing first. For example, new
     * BigDecimal("9.90") is less than new BigDecimal("19.90"), but as strings "9.90" sorts after
     * "19.90" because '9' comes after '1'.
     */
    private String payPrice;
    private String pNum;
    private String specificationName;
    private String originalPrice;
    /**
     * Both lists stay null until set. Nothing here substitutes an empty list, so callers that
     * iterate them must check for null.
     */
    private List<String> courseList;
    private List<VideoListBean> videoList;

    public String getId() {
        return id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getPayPrice() {
        return payPrice;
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

    public String getIsVisable() {
        return isVisable;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getPurchaseQuantity() {
        return purchaseQuantity;
    }

    public String getRule() {
        return rule;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getCounts() {
        return counts;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * The pNum accessors keep the lowercase p after get and set, matching the field name as
     * written.
     */
    public String getpNum() {
        return pNum;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this record. The
     * same holds for getVideoList.
     */
    public List<String> getCourseList() {
        return courseList;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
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

    public void setIsVisable(String isVisable) {
        this.isVisable = isVisable;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setPurchaseQuantity(String purchaseQuantity) {
        this.purchaseQuantity = purchaseQuantity;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setpNum(String pNum) {
        this.pNum = pNum;
    }

    public void setCourseList(List<String> courseList) {
        this.courseList = courseList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * Nested entry type for videoList. It implements Serializable, which a serialized
     * KeChengDetail with a non-empty videoList needs, since each element is written along with the
     * outer record.
     */
    public static class VideoListBean implements Serializable {

        /**
         * Like the outer record, all fields are plain strings. fileTimeLength, viewCount, isVip
         * and isFree arrive as text and are not interpreted here.
         */
        private String category;
        private String file;
        private String fileTimeLength;
        private String fileType;
        private String id;
        private String image;
        private String introduction;
        private String title;
        private String viewCount;
        private String thumbnailUrl;
        private String specificForm;
        private String isVip;
        private String isFree;

        public String getCategory() {
            return category;
        }

        public String getFile() {
            return file;
        }

        public String getFileTimeLength() {
            return fileTimeLength;
        }

        public String getFileType() {
            return fileType;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getTitle() {
            return title;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getSpecificForm() {
            return specificForm;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getIsFree() {
            return isFree;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setFileTimeLength(String fileTimeLength) {
            this.fileTimeLength = fileTimeLength;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setSpecificForm(String specificForm) {
            this.specificForm = specificForm;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }
    }
}
