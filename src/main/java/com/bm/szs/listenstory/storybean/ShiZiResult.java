/*
 * Aggregates a sum string, one AlreadyOperatedBean, one ShouldOperatedBean and a list of
 * DetailBean entries, all built from String fields with plain accessors. Any of the four top-level
 * members can be null when unset, so readers must check each one before reaching into it. Every
 * nested class is static and Serializable, so the whole tree can be written in one stream,
 * provided the assigned list implementation is itself serializable.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;
import java.util.List;

/**
 * 识字
 */

public class ShiZiResult implements Serializable {

    /**
     * sum is text, so arithmetic with it needs a parse. For example, Integer.parseInt("7") gives
     * 7, while null or non-numeric text throws NumberFormatException.
     */
    private String sum;
    private AlreadyOperatedBean alreadyOperated;
    private ShouldOperatedBean shouldOperated;
    /**
     * The list is stored and returned by reference, so edits made through getDetail change this
     * object. Serialization works only if the list implementation is Serializable, as ArrayList
     * is.
     */
    private List<DetailBean> detail;

    public AlreadyOperatedBean getAlreadyOperated() {
        return alreadyOperated;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public ShouldOperatedBean getShouldOperated() {
        return shouldOperated;
    }

    public String getSum() {
        return sum;
    }

    public void setAlreadyOperated(AlreadyOperatedBean alreadyOperated) {
        this.alreadyOperated = alreadyOperated;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public void setShouldOperated(ShouldOperatedBean shouldOperated) {
        this.shouldOperated = shouldOperated;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    /**
     * questionnaire appears both here and in ShouldOperatedBean, but the two are separate values.
     * Nothing here compares or syncs them, so any comparison between them is left to the caller,
     * after parsing both.
     */
    public static class AlreadyOperatedBean implements Serializable {

        private String check;
        private String questionnaire;
        private String listen;
        private String answer;
        /**
         * answerErrorCount, like every other field here, is a String. An unset value is null, not
         * zero, so do not parse it without a check.
         */
        private String answerErrorCount;

        public String getAnswer() {
            return answer;
        }

        public String getAnswerErrorCount() {
            return answerErrorCount;
        }

        public String getCheck() {
            return check;
        }

        public String getListen() {
            return listen;
        }

        public String getQuestionnaire() {
            return questionnaire;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setAnswerErrorCount(String answerErrorCount) {
            this.answerErrorCount = answerErrorCount;
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public void setListen(String listen) {
            this.listen = listen;
        }

        public void setQuestionnaire(String questionnaire) {
            this.questionnaire = questionnaire;
        }
    }

    public static class ShouldOperatedBean implements Serializable {

        private String checkDay;
        private String questionnaire;
        private String answerCount;

        public String getAnswerCount() {
            return answerCount;
        }

        public String getCheckDay() {
            return checkDay;
        }

        public String getQuestionnaire() {
            return questionnaire;
        }

        public void setAnswerCount(String answerCount) {
            this.answerCount = answerCount;
        }

        public void setCheckDay(String checkDay) {
            this.checkDay = checkDay;
        }

        public void setQuestionnaire(String questionnaire) {
            this.questionnaire = questionnaire;
        }
    }

    /**
     * This class shares its simple name with StoryBkResult.DetailBean in the same package. Code
     * that uses both must qualify at least one of them, for example as ShiZiResult.DetailBean.
     */
    public static class DetailBean implements Serializable {

        private String persimmonCount;
        private String id;
        private String fileType;
        private String createDate;
        private String childId;
        private String introduction;
        private String userId;
        /**
         * isRight is a String marker, so compare it with equals, not ==. Calling equals on a null
         * field throws NullPointerException, so put the constant on the left.
         */
        private String isRight;

        public String getChildId() {
            return childId;
        }

        public String getCreateDate() {
            return createDate;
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

        public String getIsRight() {
            return isRight;
        }

        public String getPersimmonCount() {
            return persimmonCount;
        }

        public String getUserId() {
            return userId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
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

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public void setPersimmonCount(String persimmonCount) {
            this.persimmonCount = persimmonCount;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
