package com.pbq.imagepicker.bean;

import java.io.Serializable;

/** Stand-in for the image picker's VideoItem: one chosen video file. */
public class VideoItem implements Serializable {
    public String path;
}
