/*
 * Holds one child's profile as strings: id, name, image, age, sex, notice count, and the school
 * and grade by id, name and code.
 */
package com.bm.entity;

import java.io.Serializable;

public class BabayInfo implements Serializable {
    private static final long serialVersionUID = -7819498102619483872L;

    /**
     * Like the other fields, this is a string, so callers must parse it to get a count.
     */
    public String noticeNum;
    //    小孩id
    public String id;
    //    小孩姓名
    public String kidName;
    //    头像
    public String image;
    //    班级
    public String grade;
    //    学校
    public String schoolName;
    //    年龄
    public String age;
    //     班级
    public String gradeId;
    //  学校id
    public String schoolId;

    public String gradeName;

    public String gradeCode;
    public String sex;

}
