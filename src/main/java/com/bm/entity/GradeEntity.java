/*
 * Holds one grade or class as its id, name and code strings.
 */
package com.bm.entity;

import java.io.Serializable;

public class GradeEntity implements Serializable{
    private static final long serialVersionUID = -4660053458790547919L;
    public String id;
    public String gradeName;
    public String gradeCode;


}
