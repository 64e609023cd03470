/*
 * Holds a title and an info string.
 */
package com.bm.entity;

import java.io.Serializable;

/**
 * Has no explicit serialVersionUID, so the JVM derives one from the class shape and any field
 * change breaks older serialized forms.
 */
public class AdvertisementObject implements Serializable {

    public String title;
    public String info;

}
