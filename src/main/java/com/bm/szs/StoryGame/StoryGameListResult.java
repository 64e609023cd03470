/*
 * Holds the parsed story game list: a list of themes and a list of the user's works, each read
 * through plain getters. ThemeListBean inherits the title, image and file fields of WorksListBean
 * and adds one text field.
 */
package com.bm.szs.StoryGame;

import java.util.List;

/**
 * persimmonStory/getThematicStory.do 的结果：可选的故事主题和用户自己的作品。
 */
public class StoryGameListResult {

    public List<ThemeListBean> themeList;
    public List<WorksListBean> worksList;

    public List<ThemeListBean> getThemeList() {
        return themeList;
    }

    public List<WorksListBean> getWorksList() {
        return worksList;
    }

    /**
     * 一个作品：标题、图片和音频文件。
     */
    public static class WorksListBean {

        public String title;
        public String image;
        public String file;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getFile() {
            return file;
        }
    }

    /**
     * 一个主题，比作品多一段内容。
     */
    public static class ThemeListBean extends WorksListBean {

        /**
         * Only themes carry this text. A WorksListBean has no such field, so code holding the base
         * type cannot read it.
         */
        public String content;

        public String getContent() {
            return content;
        }
    }
}
