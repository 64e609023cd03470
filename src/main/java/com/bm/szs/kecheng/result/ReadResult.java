/*
 * Plain response item holding a viewed title and its creation date as text.
 */
package com.bm.szs.kecheng.result;

/**
 * commodity/getKidViewDetailForForeignClass.do 列表的一项：孩子看过的标题和时间。
 */
public class ReadResult {

    public String title;
    public String createDate;

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }
}
