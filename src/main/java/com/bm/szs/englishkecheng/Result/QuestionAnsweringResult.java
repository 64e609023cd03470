/*
 * A serializable record of seven strings and one nested DateBean, which itself holds three
 * strings. getDate returns that nested bean, not a date value. It is null until setDate is called,
 * so reading getDate().getGold() before then throws NullPointerException.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;

public class QuestionAnsweringResult implements Serializable {

    private String award;
    private DateBean date;
    /**
     * flag, medalFile and medalImage repeat names found in BrowseRecordsResult but belong only to
     * this type; no shared supertype links them.
     */
    private String flag;
    private String level;
    private String medalFile;
    private String medalImage;
    private String shareImage;
    private String shareText;

    public String getAward() {
        return award;
    }

    public DateBean getDate() {
        return date;
    }

    public String getFlag() {
        return flag;
    }

    public String getLevel() {
        return level;
    }

    public String getMedalFile() {
        return medalFile;
    }

    public String getMedalImage() {
        return medalImage;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareText() {
        return shareText;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMedalFile(String medalFile) {
        this.medalFile = medalFile;
    }

    public void setMedalImage(String medalImage) {
        this.medalImage = medalImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * DateBean implements Serializable too, which is required for the enclosing object to
     * serialize with its date field set.
     */
    public static class DateBean implements Serializable {

        private String gold;
        /**
         * maxScore and numCorrect are text; comparing them numerically, for example "9" against
         * "10", needs parsing first, because as strings "9" compares greater.
         */
        private String maxScore;
        private String numCorrect;

        public String getGold() {
            return gold;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public String getNumCorrect() {
            return numCorrect;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public void setNumCorrect(String numCorrect) {
            this.numCorrect = numCorrect;
        }
    }
}
