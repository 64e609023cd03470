/*
 * Holds an album detail response in two parts: albumSelf, one AlbumSelfBean describing the album
 * itself, and albumDetail, a list of AlbumDetailBean entries. Every value in both nested types is
 * a string with a plain getter and setter. None of the accessors copy, validate or supply
 * defaults, so any field that was never set reads as null.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;
import java.util.List;

public class ZhuanJiDetailResult implements Serializable {

    /**
     * This is the single album-level record, and it stays null until setAlbumSelf runs.
     */
    private AlbumSelfBean albumSelf;

    /**
     * Holds the per-entry records in the order given to setAlbumDetail, keeping the list reference
     * as it is rather than a copy.
     */
    private List<AlbumDetailBean> albumDetail;

    public void setAlbumSelf(AlbumSelfBean albumSelf) {
        this.albumSelf = albumSelf;
    }

    /**
     * Stores the caller's list directly, so any change the caller makes to it afterwards is
     * visible through getAlbumDetail.
     */
    public void setAlbumDetail(List<AlbumDetailBean> albumDetail) {
        this.albumDetail = albumDetail;
    }

    public AlbumSelfBean getAlbumSelf() {
        return albumSelf;
    }

    public List<AlbumDetailBean> getAlbumDetail() {
        return albumDetail;
    }

    /**
     * Static nested type for the album header, which holds no link to its outer object. It carries
     * content and recommend, which the entry type lacks.
     */
    public static class AlbumSelfBean {
        private String category;
        private String content;
        private String id;
        private String download;

        public String getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getDownload() {
            return download;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getFlag() {
            return flag;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        /**
         * These fields are declared after their getters, and that order in the class body does not
         * change how the accessors behave.
         */
        private String introduction;
        private String recommend;
        private String flag;
        private String url;
        private String title;

        public void setCategory(String category) {
            this.category = category;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Static nested type for one album entry. Its fields match StoryDetailResult except that it
     * has no isVideo, so an entry's values can be copied field by field into a StoryDetailResult.
     */
    public static class AlbumDetailBean {
        private String category;
        /**
         * viewCount and fileTimeLength are text, so parse them before any numeric use, since
         * string comparison puts "10" before "9".
         */
        private String viewCount;
        private String id;
        private String download;
        private String specificForm;
        private String fileTimeLength;

        public String getCategory() {
            return category;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getId() {
            return id;
        }

        public String getDownload() {
            return download;
        }

        public String getSpecificForm() {
            return specificForm;
        }

        public String getFileTimeLength() {
            return fileTimeLength;
        }

        public String getFileType() {
            return fileType;
        }

        public String getFile() {
            return file;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getFlag() {
            return flag;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        private String fileType;
        private String file;
        private String introduction;
        private String flag;
        private String url;
        private String title;

        public void setCategory(String category) {
            this.category = category;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public void setSpecificForm(String specificForm) {
            this.specificForm = specificForm;
        }

        public void setFileTimeLength(String fileTimeLength) {
            this.fileTimeLength = fileTimeLength;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
