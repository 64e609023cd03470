package com.bm.entity;

import java.io.Serializable;

//孩子请假实体
public class LeaveChild implements Serializable {
    /**
     * No serialVersionUID is declared, so any field change alters the computed one.
     */
    public String id;
    public String kidName;
    public String image;
//    类型：1：本周 2：下周
    public String stage;
    //    请假
    public String leaveDate;
    //    请假类型 1：事假 2：病假 3：其他
    public String leaveType;
    public String createDate;

}
