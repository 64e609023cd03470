/*
 * Serializable row with a child's persimmon count and ranking for one year and month, plus the
 * child's profile fields, all Strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class PersimmonNum implements Serializable {

	private static final long serialVersionUID = -2768254512947476416L;

    public String id;
    public String childId;
    public String persimmonNum;
    public String ranking;
    public String year;
    public String month;
    public String childName;
    public String childSchool;
    public String childSex;
    public String childPhoto;
    
}
