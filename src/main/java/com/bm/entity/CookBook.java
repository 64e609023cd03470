package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One type serves both as a single row and as the weekly wrapper. The seven day lists and
 * analysisList hold further CookBook rows and stay null until assigned.
 */
public class CookBook implements Serializable {

    private static final long serialVersionUID = 1597039701156384524L;
    //    CookBook     id
    public String id;
    //    CookBook     记录编号
    public String intake;
    //    CookBook     供需量
    public String recommended;
    //    CookBook     营养类型
    public String nutritionType;
    //    CookBook     星期几
    public String meal;
    //    CookBook     营养状态
    public String content;
    //    CookBook     图片地址
    public String imagePath;
    //    CookBooklist    营养分析list
    public ArrayList<CookBook> analysisList;
    //    CookBook    营养分析图片
    public String cookbookImage;
    //    CookBook    周一
    public ArrayList<CookBook> monday;
    //    CookBook    周二
    public ArrayList<CookBook> tuesday;
    //    CookBook    周三
    public ArrayList<CookBook> wednesday;
    //    CookBook    周四
    public ArrayList<CookBook> thursday;
    //    CookBook    周五
    public ArrayList<CookBook> friday;
    //    CookBook    周六
    public ArrayList<CookBook> saturday;
    //    CookBook    周日
    public ArrayList<CookBook> sunday;


}
