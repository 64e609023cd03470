/*
 * Holds one listening record of ten string fields, each with a plain setter and getter and no
 * other logic. Beyond the story fields it shares with the other result types, it adds content and
 * lastUpdateDate, and it has no category or download. Values are stored as given, so an unset
 * field reads as null, and the caller must parse any numeric or date field.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;

public class ZuiJingTingResult implements Serializable {

    private String content;
    private String fileTimeLength;
    private String viewCount;
    private String fileType;
    private String id;
    private String introduction;
    private String flag;
    private String url;
    private String title;
    /**
     * Kept as the raw string received, with no date format parsed or checked, so comparing two of
     * these values compares text, not time.
     */
    private String lastUpdateDate;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileTimeLength(String fileTimeLength) {
        this.fileTimeLength = fileTimeLength;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getContent() {
        return content;
    }

    public String getFileTimeLength() {
        return fileTimeLength;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getFileType() {
        return fileType;
    }

    public String getId() {
        return id;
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

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
}
