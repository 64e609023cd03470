/*
 * A serializable holder of three string values, flag, medalFile and medalImage, set and read
 * through plain accessors. Each value stays null until its setter is called.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;

public class BrowseRecordsResult implements Serializable {

    private String flag;
    private String medalFile;
    private String medalImage;

    public String getFlag() {
        return flag;
    }

    public String getMedalFile() {
        return medalFile;
    }

    public String getMedalImage() {
        return medalImage;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMedalFile(String medalFile) {
        this.medalFile = medalFile;
    }

    public void setMedalImage(String medalImage) {
        this.medalImage = medalImage;
    }
}
