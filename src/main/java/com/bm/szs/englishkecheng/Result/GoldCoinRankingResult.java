/*
 * A serializable result holding one PersonalInformationBean and a list of ListBean entries. The
 * two nested classes declare the same eleven string fields with matching accessors but share no
 * type. Code that shows the single entry and the listed entries must therefore handle each class
 * separately or copy values field by field. Both references are null until their setters run, and
 * the setters keep the given objects rather than copies.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, changing any field in this class or either nested class
 * changes the computed id and breaks reading older serialized data.
 */
public class GoldCoinRankingResult implements Serializable {

    /**
     * Kept apart from list; nothing here checks whether the same person also appears among the
     * listed entries.
     */
    private PersonalInformationBean personal_information;
    private List<ListBean> list;

    public PersonalInformationBean getPersonal_information() {
        return personal_information;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setPersonal_information(PersonalInformationBean personal_information) {
        this.personal_information = personal_information;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Field for field a twin of ListBean, but a field added here does not appear in ListBean,
     * since the two share no supertype.
     */
    public static class PersonalInformationBean implements Serializable {

        /**
         * award is also a string; summing or comparing awards needs the same numeric parsing as
         * ranking.
         */
        private String award;
        private String childId;
        private String child_photo;
        /**
         * create_date is raw text with no format fixed here, so any date parsing belongs to the
         * caller.
         */
        private String create_date;
        private String id;
        private String name;
        private String period_id;
        /**
         * ranking is text, so sorting by it as a string puts "10" ahead of "2". Parse it to an int
         * first; Integer.parseInt throws NumberFormatException on an empty or non-numeric value.
         */
        private String ranking;
        private String reference_id;
        private String stage;
        private String userId;

        public String getAward() {
            return award;
        }

        public String getChildId() {
            return childId;
        }

        public String getChild_photo() {
            return child_photo;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPeriod_id() {
            return period_id;
        }

        public String getRanking() {
            return ranking;
        }

        public String getReference_id() {
            return reference_id;
        }

        public String getStage() {
            return stage;
        }

        public String getUserId() {
            return userId;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public void setChild_photo(String child_photo) {
            this.child_photo = child_photo;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPeriod_id(String period_id) {
            this.period_id = period_id;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public void setReference_id(String reference_id) {
            this.reference_id = reference_id;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Serializable like its enclosing class. Java serialization of the result writes every entry
     * of list, so it succeeds only if the list's own implementation is serializable too.
     */
    public static class ListBean implements Serializable {

        private String award;
        private String childId;
        private String child_photo;
        private String create_date;
        private String id;
        private String name;
        private String period_id;
        /**
         * The list's order is the order it was set in; no code here sorts entries by ranking.
         */
        private String ranking;
        private String reference_id;
        private String stage;
        private String userId;

        public String getAward() {
            return award;
        }

        public String getChildId() {
            return childId;
        }

        public String getChild_photo() {
            return child_photo;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPeriod_id() {
            return period_id;
        }

        public String getRanking() {
            return ranking;
        }

        public String getReference_id() {
            return reference_id;
        }

        public String getStage() {
            return stage;
        }

        public String getUserId() {
            return userId;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public void setChild_photo(String child_photo) {
            this.child_photo = child_photo;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPeriod_id(String period_id) {
            this.period_id = period_id;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public void setReference_id(String reference_id) {
            this.reference_id = reference_id;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
