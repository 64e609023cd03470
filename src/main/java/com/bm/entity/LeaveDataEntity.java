/*
 * Holds record audit strings: the creator, last updater, delete flag and sex.
 */
package com.bm.entity;

import java.io.Serializable;

public class LeaveDataEntity implements Serializable {


    private static final long serialVersionUID = -8864886245209358535L;
    /*- 创建者*/
    public String createUser;
    /*- 最后更新者*/
    public String lastUpdateUser;
    /*- 是否删除 0：否 1：是*/
    public String deleteFlag;

    public String sex;


}
