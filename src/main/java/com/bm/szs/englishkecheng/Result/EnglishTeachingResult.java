/*
 * A serializable two-level tree of string records. The top object holds a list of ListBeanX
 * entries plus a list of strings in progressChart. Each ListBeanX carries its own list of ListBean
 * entries, and ListBean repeats the same string fields without a further list, so the tree stops
 * at two levels. Every list and field is null until set, so callers walk it with null checks.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;
import java.util.List;

public class EnglishTeachingResult implements Serializable {

    private List<ListBeanX> list;
    private List<String> progressChart;

    public List<ListBeanX> getList() {
        return list;
    }

    public List<String> getProgressChart() {
        return progressChart;
    }

    public void setList(List<ListBeanX> list) {
        this.list = list;
    }

    public void setProgressChart(List<String> progressChart) {
        this.progressChart = progressChart;
    }

    /**
     * Implements Serializable like its enclosing and nested classes. Java serialization of the
     * outer object fails if any reachable element, or the List implementation holding it, is not
     * serializable.
     */
    public static class ListBeanX implements Serializable {
        private String count;
        private String id;
        /**
         * No code here ties a ListBean's parent_id to this entry's id; the nesting alone groups
         * them.
         */
        private List<ListBean> list;
        private String medals;
        private String parent_id;
        /**
         * Held as text, so ordering by it needs numeric parsing: compared as strings, "10" sorts
         * before "9".
         */
        private String sort_position;
        private String title;

        public String getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getMedals() {
            return medals;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getSort_position() {
            return sort_position;
        }

        public String getTitle() {
            return title;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setSort_position(String sort_position) {
            this.sort_position = sort_position;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class ListBean implements Serializable {

            /**
             * Same names and types as the fields of ListBeanX apart from list, yet the two classes
             * are unrelated, so one cannot stand in for the other.
             */
            private String count;
            private String id;
            private String medals;
            private String parent_id;
            private String sort_position;
            private String title;

            public String getCount() {
                return count;
            }

            public String getId() {
                return id;
            }

            public String getMedals() {
                return medals;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getSort_position() {
                return sort_position;
            }

            public String getTitle() {
                return title;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMedals(String medals) {
                this.medals = medals;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public void setSort_position(String sort_position) {
                this.sort_position = sort_position;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
