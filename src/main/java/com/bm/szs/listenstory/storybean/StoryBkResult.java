/*
 * Holds one group, made of category, introduction and more as text plus a list of DetailBean
 * items. Each item is a flat bean of fourteen String fields with plain getters and setters.
 * Nothing links the group's category to the items' own category field, so the two can disagree,
 * and callers that filter by one must not assume the other matches.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;
import java.util.List;

/**
 * 故事绘本
 */

public class StoryBkResult implements Serializable {

    private String category;
    private String introduction;
    private String more;
    /**
     * detail is null until set and is returned by reference, so check it before iterating, and
     * mutate the returned list only if you mean to change this object. Serializing this object
     * also requires the assigned list to be a Serializable implementation such as ArrayList.
     */
    private List<DetailBean> detail;

    public String getCategory() {
        return category;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMore() {
        return more;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMore(String more) {
        this.more = more;
    }

    /**
     * The class is static, so it can be built without a StoryBkResult and does not pull one into
     * serialization. It shares its simple name with ShiZiResult.DetailBean, so code using both
     * must qualify at least one of them.
     */
    public static class DetailBean implements Serializable {

        private String category;
        private String download;
        private String file;
        private String thumbnailUrl;
        private String specificForm;
        private String id;
        private String title;
        private String introduction;
        private String fileTimeLength;
        private String fileType;
        private String url;
        private String flag;
        /**
         * viewCount is text. Integer.parseInt("120") gives 120, but null or non-digit text throws
         * NumberFormatException, so check the value before parsing.
         */
        private String viewCount;
        /**
         * recommend and download are String markers, not booleans. Compare them with equals and
         * put the constant on the left, so that a field left null reads as not matching instead of
         * throwing.
         */
        private String recommend;

        public String getCategory() {
            return category;
        }

        public String getDownload() {
            return download;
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

        public String getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getRecommend() {
            return recommend;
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

        public String getUrl() {
            return url;
        }

        public String getViewCount() {
            return viewCount;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setDownload(String download) {
            this.download = download;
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

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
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

        public void setUrl(String url) {
            this.url = url;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }
    }
}
