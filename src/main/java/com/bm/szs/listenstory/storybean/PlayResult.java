/*
 * Carries two String values, activityId and flag, with plain getters and setters. Both stay null
 * until set, and the class is Serializable so it can be passed whole.
 */
package com.bm.szs.listenstory.storybean;

import java.io.Serializable;

public class PlayResult implements Serializable {

    private String activityId;
    private String flag;

    public String getActivityId() {
        return activityId;
    }

    public String getFlag() {
        return flag;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
