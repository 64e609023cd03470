/*
 * Holds one result record as plain strings and lists, with two nested row types: entries in
 * arrList and groups in matchGroup. Setters store values exactly as given and getters return them
 * unchanged. Nothing is parsed or validated, and the only default is the isPlaying flag. The outer
 * class and both nested classes implement Serializable, so a whole record, including its lists of
 * nested beans, can be written out with Java serialization.
 */
package com.bm.szs.StoryGame;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts as null until its setter runs. List fields are held by reference, so a caller
 * that changes a list returned by a getter changes this object's list too.
 */
public class StoryGameResult implements Serializable {

    /**
     * Every value, even those whose names suggest counts or times (numberVotes, scoreValue,
     * serverTime, votingNumbers), is typed String. Any arithmetic or comparison needs the caller
     * to parse the value and to handle null or non-numeric text.
     */
    private String choiceGrade;
    private String content;
    private String displayTimeType;
    private String distanceTime;
    private String dropDownBoxOption;
    private String endTime;
    private String finalMatch;
    private String finalMatchDate;
    private String grading;
    private String id;
    private String isShare;
    private String lastRound;
    private String listWinners;
    private String numberVotes;
    private String publicationResult;
    private String referenceId;
    private String role;
    private String scoreValue;
    private String serverTime;
    private String shareUrl;
    private String stage;
    private String startTime;
    private String title;
    private String type;
    private String victoriousNumber;
    private String votingNumbers;
    /**
     * These are the only collection fields and each may stay null, so code that loops over
     * arrList, image or matchGroup must check for null first.
     */
    private List<ArrListBean> arrList;
    /**
     * Here image is a list of strings, while ArrListBean.image is a single string.
     */
    private List<String> image;
    private List<MatchGroupBean> matchGroup;

    public List<ArrListBean> getArrList() {
        return arrList;
    }

    public String getChoiceGrade() {
        return choiceGrade;
    }

    public String getContent() {
        return content;
    }

    public String getDisplayTimeType() {
        return displayTimeType;
    }

    public String getDistanceTime() {
        return distanceTime;
    }

    public String getDropDownBoxOption() {
        return dropDownBoxOption;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinalMatch() {
        return finalMatch;
    }

    public String getFinalMatchDate() {
        return finalMatchDate;
    }

    public String getGrading() {
        return grading;
    }

    public String getId() {
        return id;
    }

    public List<String> getImage() {
        return image;
    }

    public String getIsShare() {
        return isShare;
    }

    public String getLastRound() {
        return lastRound;
    }

    public String getListWinners() {
        return listWinners;
    }

    public List<MatchGroupBean> getMatchGroup() {
        return matchGroup;
    }

    public String getNumberVotes() {
        return numberVotes;
    }

    public String getPublicationResult() {
        return publicationResult;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getRole() {
        return role;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStage() {
        return stage;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVictoriousNumber() {
        return victoriousNumber;
    }

    public String getVotingNumbers() {
        return votingNumbers;
    }

    /**
     * Stores the given list itself rather than a copy. Passing null clears it.
     */
    public void setArrList(List<ArrListBean> arrList) {
        this.arrList = arrList;
    }

    public void setChoiceGrade(String choiceGrade) {
        this.choiceGrade = choiceGrade;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisplayTimeType(String displayTimeType) {
        this.displayTimeType = displayTimeType;
    }

    public void setDistanceTime(String distanceTime) {
        this.distanceTime = distanceTime;
    }

    public void setDropDownBoxOption(String dropDownBoxOption) {
        this.dropDownBoxOption = dropDownBoxOption;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinalMatch(String finalMatch) {
        this.finalMatch = finalMatch;
    }

    public void setFinalMatchDate(String finalMatchDate) {
        this.finalMatchDate = finalMatchDate;
    }

    public void setGrading(String grading) {
        this.grading = grading;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public void setLastRound(String lastRound) {
        this.lastRound = lastRound;
    }

    public void setListWinners(String listWinners) {
        this.listWinners = listWinners;
    }

    public void setMatchGroup(List<MatchGroupBean> matchGroup) {
        this.matchGroup = matchGroup;
    }

    public void setNumberVotes(String numberVotes) {
        this.numberVotes = numberVotes;
    }

    public void setPublicationResult(String publicationResult) {
        this.publicationResult = publicationResult;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVictoriousNumber(String victoriousNumber) {
        this.victoriousNumber = victoriousNumber;
    }

    public void setVotingNumbers(String votingNumbers) {
        this.votingNumbers = votingNumbers;
    }

    /**
     * One entry of arrList. All of its fields are strings copied through setters, except
     * isPlaying, a flag that only setPlaying changes.
     */
    public static class ArrListBean implements Serializable {
        private String childId;
        private String file;
        private String id;
        private String image;
        private String kidName;
        private String promotion;
        private String serialNumber;
        private String title;
        private String voteCount;

        /**
         * Starts false for each new entry. It is not transient, so it is written out when the
         * entry is serialized, and a deserialized copy keeps the playing state it had.
         */
        private boolean isPlaying = false;

        public boolean isPlaying() {
            return isPlaying;
        }

        /**
         * Changes only this entry. Nothing here clears the flag on other entries, so more than one
         * entry can be true at once unless the caller resets them.
         */
        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public String getChildId() {
            return childId;
        }

        public String getFile() {
            return file;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getKidName() {
            return kidName;
        }

        public String getPromotion() {
            return promotion;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getTitle() {
            return title;
        }

        public String getVoteCount() {
            return voteCount;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setKidName(String kidName) {
            this.kidName = kidName;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVoteCount(String voteCount) {
            this.voteCount = voteCount;
        }
    }

    /**
     * One entry of matchGroup. The underscore names group_name and specific_school carry through
     * unchanged to the getter and setter names, so code that reads or fills these must use
     * getGroup_name and getSpecific_school as spelled.
     */
    public static class MatchGroupBean implements Serializable {
        private String group_name;
        private String id;
        private String specific_school;
        private String title;

        public String getGroup_name() {
            return group_name;
        }

        public String getId() {
            return id;
        }

        public String getSpecific_school() {
            return specific_school;
        }

        public String getTitle() {
            return title;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSpecific_school(String specific_school) {
            this.specific_school = specific_school;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
