/*
 * Holds a begin and end date as strings.
 */
package com.bm.entity;

/**
 * This is the one entity in this group that is not Serializable, so it cannot go through Java
 * serialization.
 */
public class AttendTime {
    public String beginDate;
    public String endDate;
}
