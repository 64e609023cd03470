/*
 * Carries one search hit as eight string fields, each with a plain setter and getter and nothing
 * else. It holds a subset of the detail record, with no download, specificForm, file, flag or
 * isVideo, and any field that was never set reads as null.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;

public class StorySerachResult implements Serializable {

    private String category;
    private String viewCount;
    private String id;
    /**
     * The duration is stored as text exactly as it was set, and no unit or format is checked here.
     */
    private String fileTimeLength;
    private String fileType;
    private String introduction;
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

    public void setFileTimeLength(String fileTimeLength) {
        this.fileTimeLength = fileTimeLength;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getId() {
        return id;
    }

    public String getFileTimeLength() {
        return fileTimeLength;
    }

    public String getFileType() {
        return fileType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
