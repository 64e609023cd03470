/*
 * Holds one content record as plain text fields plus one nested PlayTJBean record, with a getter
 * and setter for each field and no other logic. Every value, including counts, dates and yes/no
 * markers, is kept as a String exactly as assigned, so parsing and checks fall to the caller. Both
 * classes implement Serializable and hold only String or Serializable-typed fields, so a whole
 * record, nested bean included, can be written to a stream or passed between components in one
 * piece. Fields stay null until a setter or a field-reading mapper fills them.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a field changes that id, and bytes written before the change then fail to read back
 * with InvalidClassException.
 */
public class BfResult implements Serializable {

    private String id;
    private String flag;
    /**
     * createDate is unparsed text in whatever format it was given in, so sorting by it compares
     * characters, not points in time.
     */
    private String createDate;
    private String title;
    private String introduction;
    /**
     * category, fileType and specificForm also appear in PlayTJBean and in other beans of this
     * package. No shared superclass ties them together, so a rename here is not carried to the
     * others.
     */
    private String fileType;
    private String category;
    private String file;
    private String thumbnailUrl;
    private String fileTimeLength;
    private String specificForm;
    private String url;
    private String download;
    private String answer;
    private String question;
    private String content;
    /**
     * The is-prefixed markers from isAnswered down to isShare are Strings, not booleans. Compare
     * them with equals, because == on two strings compares references and can be false for equal
     * text. Put the constant on the left so that a field that was never set gives false instead of
     * a NullPointerException.
     */
    private String isAnswered;
    private String isAllowComment;
    /**
     * commentCount and viewCount are text, so arithmetic needs a parse. For example,
     * Integer.parseInt("12") gives 12, while a null or non-numeric value throws
     * NumberFormatException, so guard before parsing.
     */
    private String commentCount;
    private String viewCount;
    private String isCollect;
    private String listenBed;
    private String isViewed;
    private String isShowImage;
    private String linkTitle;
    private String linkUrl;
    private String isShare;
    private String shareUrl;
    /**
     * The nested record is held by reference, and getPlayTJBean hands out that same object, so
     * changes made through it show in this record. The field is named playTJ while the accessors
     * say playTJBean. A mapper that binds fields sees the key playTJ, and one that binds accessors
     * sees playTJBean, so renaming either side can leave this null without any error.
     */
    private PlayTJBean playTJ;

    public String getAnswer() {
        return answer;
    }

    public String getCategory() {
        return category;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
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

    public String getIsAllowComment() {
        return isAllowComment;
    }

    public String getIsAnswered() {
        return isAnswered;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getIsShare() {
        return isShare;
    }

    public String getIsShowImage() {
        return isShowImage;
    }

    public String getIsViewed() {
        return isViewed;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getListenBed() {
        return listenBed;
    }

    public PlayTJBean getPlayTJBean() {
        return playTJ;
    }

    public String getQuestion() {
        return question;
    }

    public String getShareUrl() {
        return shareUrl;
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

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public void setIsAllowComment(String isAllowComment) {
        this.isAllowComment = isAllowComment;
    }

    public void setIsAnswered(String isAnswered) {
        this.isAnswered = isAnswered;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public void setIsShowImage(String isShowImage) {
        this.isShowImage = isShowImage;
    }

    public void setIsViewed(String isViewed) {
        this.isViewed = isViewed;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setListenBed(String listenBed) {
        this.listenBed = listenBed;
    }

    /**
     * Stores the argument as given. Passing null clears the nested record, so callers that
     * dereference getPlayTJBean must check for null first.
     */
    public void setPlayTJBean(PlayTJBean playTJBean) {
        this.playTJ = playTJBean;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    /**
     * The class is static, so it can be built without an enclosing BfResult, as reflection-based
     * mappers and deserialization need; a non-static inner class would also pull the outer
     * instance into serialization. Its fields use underscore names such as auth_user. Field-based
     * mappers match keys against these exact spellings, so changing one to camel case changes the
     * key it binds.
     */
    public static class PlayTJBean implements Serializable {
        private String auth_user;
        private String auth_id;
        private String auth_level;
        private String recommend;
        private String viewGrade;
        private String number_periods;
        private String is_vip;
        private String age_group;
        private String id;
        private String reference_id;
        private String category;
        private String fileType;
        private String title;
        private String introduction;
        private String file;
        private String specificForm;
        /**
         * storyTotal and number_periods hold counts as text and follow the same parse rules as the
         * outer counts: a null or non-digit value throws when passed to Integer.parseInt.
         */
        private String storyTotal;
        private String autoPlay;

        public String getAge_group() {
            return age_group;
        }

        public String getAuth_id() {
            return auth_id;
        }

        public String getAuth_level() {
            return auth_level;
        }

        public String getAuth_user() {
            return auth_user;
        }

        public String getAutoPlay() {
            return autoPlay;
        }

        public String getCategory() {
            return category;
        }

        public String getFile() {
            return file;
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

        public String getIs_vip() {
            return is_vip;
        }

        public String getNumber_periods() {
            return number_periods;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getReference_id() {
            return reference_id;
        }

        public String getSpecificForm() {
            return specificForm;
        }

        public String getStoryTotal() {
            return storyTotal;
        }

        public String getTitle() {
            return title;
        }

        public String getViewGrade() {
            return viewGrade;
        }

        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }

        public void setAuth_id(String auth_id) {
            this.auth_id = auth_id;
        }

        public void setAuth_level(String auth_level) {
            this.auth_level = auth_level;
        }

        public void setAuth_user(String auth_user) {
            this.auth_user = auth_user;
        }

        public void setAutoPlay(String autoPlay) {
            this.autoPlay = autoPlay;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setFile(String file) {
            this.file = file;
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

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public void setNumber_periods(String number_periods) {
            this.number_periods = number_periods;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setReference_id(String reference_id) {
            this.reference_id = reference_id;
        }

        public void setSpecificForm(String specificForm) {
            this.specificForm = specificForm;
        }

        public void setStoryTotal(String storyTotal) {
            this.storyTotal = storyTotal;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViewGrade(String viewGrade) {
            this.viewGrade = viewGrade;
        }
    }
}
