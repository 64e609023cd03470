/*
 * Holds one meal-count record as strings: count, checkNum, realCheckNum, a child's name and an id.
 */
package com.bm.entity;

import java.io.Serializable;

public class FoodStatisticsEntity implements Serializable {
    private static final long serialVersionUID = -4891645700265426689L;
    //    用餐人数
    public String count;
    //    标题题目
    public String checkNum;
    //    数量
    public String realCheckNum;
    //    小孩姓名
    public String kidName;

    public String id;

}
