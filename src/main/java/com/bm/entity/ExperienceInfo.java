/*
 * Holds one experience post: its id, date, author name, text and a list of image URLs, where the
 * list is null until it is assigned.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExperienceInfo implements Serializable {
    private static final long serialVersionUID = 8449299076056934240L;
    public String id;
    public String createDate;
    public String userName;
    public String content;
    public ArrayList<String> images;
}
