/*
 * Holds a contribution result made of one image string and a list of contributed stories, where
 * each story is a ContributeStoryBean of ten string fields. Both levels are Serializable, so the
 * whole object, list included, can be written out when the list implementation is serializable
 * too. The accessors neither copy nor check anything, so the list one caller sets is the same list
 * that later callers read and may change.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;
import java.util.List;

public class TouGaoResult implements Serializable{

    private String contributeImage;
    /**
     * Stores the list reference as passed, so null stays null, and an empty list simply holds no
     * stories.
     */
    private List<ContributeStoryBean> contributeStory;

    public String getContributeImage() {
        return contributeImage;
    }

    public List<ContributeStoryBean> getContributeStory() {
        return contributeStory;
    }

    public void setContributeImage(String contributeImage) {
        this.contributeImage = contributeImage;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show through getContributeStory.
     */
    public void setContributeStory(List<ContributeStoryBean> contributeStory) {
        this.contributeStory = contributeStory;
    }

    /**
     * This type is static nested, so an entry holds no reference to its enclosing TouGaoResult and
     * can be built or serialized on its own.
     */
    public static class ContributeStoryBean implements Serializable {

        private String url;
        /**
         * Counts and lengths here are strings, so convert them before comparing them as numbers.
         */
        private String viewCount;
        private String introduction;
        private String download;
        private String id;
        private String flag;
        private String fileTimeLength;
        private String title;
        private String fileType;
        private String category;

        public String getUrl() {
            return url;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getDownload() {
            return download;
        }

        public String getId() {
            return id;
        }

        public String getFlag() {
            return flag;
        }

        public String getFileTimeLength() {
            return fileTimeLength;
        }

        public String getTitle() {
            return title;
        }

        public String getFileType() {
            return fileType;
        }

        public String getCategory() {
            return category;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setFileTimeLength(String fileTimeLength) {
            this.fileTimeLength = fileTimeLength;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
