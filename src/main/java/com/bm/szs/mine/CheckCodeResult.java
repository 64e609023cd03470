/*
 * Serializable holder for the result of checking a registration code: the school's id, name and
 * code, plus the teacher's registration code and its stage.
 */
package com.bm.szs.mine;

import java.io.Serializable;

/**
 * All five fields are Strings, the stage included, and stay null until set.
 */
public class CheckCodeResult implements Serializable {
    private String id;// 学校id字符串
    private String registCode;// 教师注册码
    private String registCodeStage;// 教师是第几个申请码
    private String schoolName;// 学校名称
    private String schoolCode;// 学校码

    public String getId() {
        return id;
    }

    public String getRegistCode() {
        return registCode;
    }

    public String getRegistCodeStage() {
        return registCodeStage;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The setters for registCode and schoolName are spelled setRegisCode and setSchooName; callers
     * use these spellings as they stand.
     */
    public void setRegisCode(String registCode) {
        this.registCode = registCode;
    }

    public void setRegistCodeStage(String registCodeStage) {
        this.registCodeStage = registCodeStage;
    }

    public void setSchooName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

}
