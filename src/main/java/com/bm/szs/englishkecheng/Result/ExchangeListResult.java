/*
 * A serializable record of one string, personalAward, and a list of ExchangeListBean items, each a
 * flat set of seven string values. Nothing here validates or converts them. The list is null until
 * setExchangeList is called, and the setter keeps the given list reference.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;
import java.util.List;

public class ExchangeListResult implements Serializable {

    private String personalAward;
    private List<ExchangeListBean> exchangeList;

    public String getPersonalAward() {
        return personalAward;
    }

    public List<ExchangeListBean> getExchangeList() {
        return exchangeList;
    }

    public void setPersonalAward(String personalAward) {
        this.personalAward = personalAward;
    }

    public void setExchangeList(List<ExchangeListBean> exchangeList) {
        this.exchangeList = exchangeList;
    }

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * renaming a field makes previously serialized instances unreadable.
     */
    public static class ExchangeListBean implements Serializable {

        private String count;
        /**
         * Numeric-looking values such as gold and count are strings. Compared as text, "90" ranks
         * above "100", so parse them first and expect NumberFormatException on non-numeric text.
         */
        private String gold;
        private String id;
        private String image;
        private String itemName;
        private String referenceId;
        private String sort_position;

        public String getCount() {
            return count;
        }

        public String getGold() {
            return gold;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getItemName() {
            return itemName;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public String getSort_position() {
            return sort_position;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setSort_position(String sort_position) {
            this.sort_position = sort_position;
        }
    }
}
