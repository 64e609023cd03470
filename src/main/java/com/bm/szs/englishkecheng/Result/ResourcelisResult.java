/*
 * Holds a titled list of resource entries as plain serializable data. The outer object carries a
 * title and a list of ListBean rows. Every value is read and written through a matching getter and
 * setter, with no checks or defaults, so fields stay null until a setter assigns them.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 资源管理列表
 */
public class ResourcelisResult implements Serializable {

    private String title;
    /**
     * May be null or empty. getList returns the same list reference that setList stored, so
     * changes made through the returned list are seen by this object.
     */
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so a row can be created and serialized without an outer ResourcelisResult
     * instance. It implements Serializable itself so that a serialized outer object can carry its
     * rows.
     */
    public static class ListBean implements Serializable {

        /**
         * Every field is a String, including sort_position and fileTimeLength. Any caller that
         * orders or sums by them must parse the text first and decide how to handle null or
         * non-numeric values.
         */
        private String id;
        /**
         * Accessors keep each field name exactly as it stands, mixing underscore and camel case,
         * for example getReference_id next to getSpecificForm. Renaming a field means renaming its
         * getter and setter to match.
         */
        private String reference_id;
        private String title;
        private String stage;
        private String specificForm;
        private String medals;
        private String fileName;
        private String file;
        private String fileType;
        private String fileTimeLength;
        private String sort_position;
        private String image;
        private String listen_date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReference_id() {
            return reference_id;
        }

        public void setReference_id(String reference_id) {
            this.reference_id = reference_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public String getSpecificForm() {
            return specificForm;
        }

        public void setSpecificForm(String specificForm) {
            this.specificForm = specificForm;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileTimeLength() {
            return fileTimeLength;
        }

        public void setFileTimeLength(String fileTimeLength) {
            this.fileTimeLength = fileTimeLength;
        }

        public String getSort_position() {
            return sort_position;
        }

        public void setSort_position(String sort_position) {
            this.sort_position = sort_position;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getListen_date() {
            return listen_date;
        }

        public void setListen_date(String listen_date) {
            this.listen_date = listen_date;
        }
    }
}
