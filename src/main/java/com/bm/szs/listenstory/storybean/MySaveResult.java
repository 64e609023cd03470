/*
 * Holds one record as eighteen text fields, with a getter and setter per field and no logic. Every
 * value, dates and counts included, is kept as the String assigned. It shares many field names
 * with BfResult and StoryBkResult.DetailBean but has no common supertype with them. Code therefore
 * cannot treat these classes interchangeably, and a field change must be made in each class
 * separately.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;

/**
 * It is Serializable without a declared serialVersionUID, so the version id is derived from the
 * class shape. Any field change makes copies serialized before the change unreadable.
 */
public class MySaveResult implements Serializable {

    private String id;
    private String flag;
    private String createDate;
    private String collectType;
    /**
     * filePath and file are separate fields, and nothing here keeps them consistent, so setting
     * one leaves the other unchanged.
     */
    private String filePath;
    private String title;
    private String introduction;
    private String itemsId;
    private String shareType;
    private String fileType;
    private String category;
    private String file;
    private String thumbnailUrl;
    private String url;
    private String content;
    /**
     * viewCount is text, so numeric use needs a parse. For example, Integer.parseInt("30") gives
     * 30, while null or non-digit text throws NumberFormatException. fileTimeLength likewise needs
     * parsing in whatever form it arrives.
     */
    private String fileTimeLength;
    private String viewCount;
    /**
     * createDate and lastUpdateDate are unparsed strings. Comparing them orders by characters,
     * which matches time order only if both use one fixed-width format.
     */
    private String lastUpdateDate;


    public String getCategory() {
        return category;
    }

    public String getCollectType() {
        return collectType;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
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

    public String getItemsId() {
        return itemsId;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getShareType() {
        return shareType;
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

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public void setItemsId(String itemsId) {
        this.itemsId = itemsId;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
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
