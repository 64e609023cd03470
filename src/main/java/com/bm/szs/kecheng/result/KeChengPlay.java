/*
 * Plain serializable data holder for one playable item, under the heading of playing course
 * content. It has string fields for the media file, its image, counts, flags and share link, plus
 * a list of nested RecommendedVideoBean entries. Each field has a matching getter and setter that
 * store and return the value as given, with no checks or conversion, so null or malformed text
 * passes through to callers.
 */
package com.bm.szs.kecheng.result;

import java.io.Serializable;
import java.util.List;

/**
 * 播放课程内容
 */
public class KeChengPlay implements Serializable {

    /**
     * All scalar fields are strings. Flags such as isVip, isAllowComment and isView, and numbers
     * such as viewCount and fileTimeLength, are carried as text and left to callers to parse. For
     * example, a viewCount of "120" needs Integer.parseInt before arithmetic, and a null value
     * fails at that step.
     */
    private String id;
    private String isVip;
    private String videoType;
    private String image;
    private String fileTimeLength;
    private String viewCount;
    private String isAllowComment;
    private String introduction;
    private String title;
    private String referenceId;
    private String thumbnailUrl;
    private String file;
    private String fileType;
    private String createDate;
    private String content;
    private String isView;
    private String shareUrl;
    /**
     * Null until set, with no empty-list default, so callers must check before iterating.
     */
    private List<RecommendedVideoBean> recommendedVideo;

    public String getId() {
        return id;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getImage() {
        return image;
    }

    public String getFileTimeLength() {
        return fileTimeLength;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getIsAllowComment() {
        return isAllowComment;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTitle() {
        return title;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public String getIsView() {
        return isView;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Returns the held list rather than a copy, so edits made through it change this record.
     */
    public List<RecommendedVideoBean> getRecommendedVideo() {
        return recommendedVideo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFileTimeLength(String fileTimeLength) {
        this.fileTimeLength = fileTimeLength;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setIsAllowComment(String isAllowComment) {
        this.isAllowComment = isAllowComment;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setRecommendedVideo(List<RecommendedVideoBean> recommendedVideo) {
        this.recommendedVideo = recommendedVideo;
    }

    /**
     * Nested entry with a smaller field set: id, isVip, image, specificForm, viewCount,
     * thumbnailUrl and fileTimeLength, all kept as strings. It has no media file or title field,
     * so a caller needing those must get them elsewhere.
     */
    public static class RecommendedVideoBean {

        private String id;
        private String isVip;
        private String image;
        private String specificForm;
        private String viewCount;
        private String thumbnailUrl;
        private String fileTimeLength;

        public String getId() {
            return id;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getImage() {
            return image;
        }

        public String getSpecificForm() {
            return specificForm;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getFileTimeLength() {
            return fileTimeLength;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setSpecificForm(String specificForm) {
            this.specificForm = specificForm;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setFileTimeLength(String fileTimeLength) {
            this.fileTimeLength = fileTimeLength;
        }
    }
}
