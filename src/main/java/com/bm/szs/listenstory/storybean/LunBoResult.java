/*
 * Groups two lists, appColumn entries and sowingMap entries, each made of small beans with String
 * fields and plain getters and setters. The lists are stored and returned by reference, so a
 * caller that mutates a returned list changes this object's content. Lists that were never set
 * stay null rather than empty.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;
import java.util.List;

/**
 *  轮播图
 */

public class LunBoResult implements Serializable {

    /**
     * Serializing this object succeeds only if the assigned List implementation and every element
     * are Serializable. ArrayList qualifies, while a subList view of an ArrayList does not.
     */
    private List<AppColumnBean> appColumn;
    private List<SowingMapBean> sowingMap;

    /**
     * Returns the stored list itself, which may be null, so check before iterating.
     */
    public List<AppColumnBean> getAppColumn() {
        return appColumn;
    }

    public List<SowingMapBean> getSowingMap() {
        return sowingMap;
    }

    public void setAppColumn(List<AppColumnBean> appColumn) {
        this.appColumn = appColumn;
    }

    public void setSowingMap(List<SowingMapBean> sowingMap) {
        this.sowingMap = sowingMap;
    }

    public static class AppColumnBean implements Serializable {

        private String url;
        /**
         * isMain is a String marker, not a boolean, so compare it with equals rather than ==.
         */
        private String isMain;
        private String category;

        public String getUrl() {
            return url;
        }

        public String getIsMain() {
            return isMain;
        }

        public String getCategory() {
            return category;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIsMain(String isMain) {
            this.isMain = isMain;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    /**
     * Each entry carries url as well as referenceId and functionId. Nothing here relates them or
     * checks that any of them is present, so the consumer decides which one applies.
     */
    public static class SowingMapBean implements Serializable {

        private String advImage;
        private String functionType;
        private String url;
        private String title;
        private String config;
        private String flag;
        private String referenceId;
        private String fileType;
        private String id;
        private String functionId;

        public String getAdvImage() {
            return advImage;
        }

        public String getConfig() {
            return config;
        }

        public String getFileType() {
            return fileType;
        }

        public String getFlag() {
            return flag;
        }

        public String getFunctionId() {
            return functionId;
        }

        public String getFunctionType() {
            return functionType;
        }

        public String getId() {
            return id;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAdvImage(String advImage) {
            this.advImage = advImage;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setFunctionId(String functionId) {
            this.functionId = functionId;
        }

        public void setFunctionType(String functionType) {
            this.functionType = functionType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
