/*
 * Response model for a list of recommended videos, each one a flat bean of string fields with
 * plain getters and setters. The outer class wraps the list and is Serializable.
 */
package com.bm.szs.kecheng.result;

import java.io.Serializable;
import java.util.List;

public class TuiJianResult implements Serializable {
    /**
     * Holds null until it is set, since nothing initialises it.
     */
    private List<RecommendedVideoBean> recommendedVideo;

    public List<RecommendedVideoBean> getRecommendedVideo() {
        return recommendedVideo;
    }

    public void setRecommendedVideo(List<RecommendedVideoBean> recommendedVideo) {
        this.recommendedVideo = recommendedVideo;
    }

    /**
     * One recommended video. Every value, including the duration, the view count and the free or
     * VIP flags, is stored as a String, so callers must parse or compare the text themselves.
     */
    public static class RecommendedVideoBean {
        private String file;
        private String fileTimeLength;
        private String id;
        private String image;
        private String introduction;
        /**
         * The flag-like values are plain strings; no boolean meaning is applied here.
         */
        private String isFree;
        private String isVip;
        private String specificForm;
        private String thumbnailUrl;
        private String title;
        /**
         * The count is kept as text exactly as it was set, with no numeric check.
         */
        private String viewCount;

        public String getFile() {
            return file;
        }

        public String getFileTimeLength() {
            return fileTimeLength;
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

        public String getIsFree() {
            return isFree;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getSpecificForm() {
            return specificForm;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getViewCount() {
            return viewCount;
        }

        /**
         * Each setter stores its value directly, without validation or copying.
         */
        public void setFile(String file) {
            this.file = file;
        }

        public void setFileTimeLength(String fileTimeLength) {
            this.fileTimeLength = fileTimeLength;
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

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public void setSpecificForm(String specificForm) {
            this.specificForm = specificForm;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }
    }
}
