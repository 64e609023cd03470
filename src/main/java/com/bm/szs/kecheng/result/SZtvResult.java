/*
 * Plain response item holding a column's category name and its file type code as text.
 */
package com.bm.szs.kecheng.result;

/**
 * redesign/getColumnList.do 列表的一项：栏目名 category 和它的内容类型 fileType（"1" 按年龄段分）。
 */
public class SZtvResult {

    public String category;
    public String fileType;

    public String getCategory() {
        return category;
    }

    public String getFileType() {
        return fileType;
    }
}
