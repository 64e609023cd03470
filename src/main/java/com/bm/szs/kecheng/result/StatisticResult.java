/*
 * Response model for a reading statistic: the selectable course titles and one row per child. All
 * fields are public and filled by the parser. The getters return them without change.
 */
package com.bm.szs.kecheng.result;

import java.util.List;

/**
 * commodity/getForeignClassStatistic.do 的结果：可选的课程 title 和每个孩子的阅读次数 searchList。
 */
public class StatisticResult {

    /**
     * Course choices, each an id with its display title.
     */
    public List<TitleBean> title;
    /**
     * One entry per child; the count is text, not a number.
     */
    public List<SearchListBean> searchList;

    public List<TitleBean> getTitle() {
        return title;
    }

    public List<SearchListBean> getSearchList() {
        return searchList;
    }

    /**
     * One selectable course, with an id to send back and a title to show.
     */
    public static class TitleBean {

        public String id;
        public String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 一个孩子：id、学号 userNo、姓名 kidName 和阅读次数 count（文本，"0" 显示为未读）。
     */
    public static class SearchListBean {

        public String id;
        public String userNo;
        public String kidName;
        public String count;

        public String getId() {
            return id;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getKidName() {
            return kidName;
        }

        public String getCount() {
            return count;
        }
    }
}
