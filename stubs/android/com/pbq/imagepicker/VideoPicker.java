package com.pbq.imagepicker;

/**
 * Stand-in for com.pbq.imagepicker's VideoPicker: the options VideoGridActivity follows. Sizes are
 * in MB and times in seconds; a quality below 0 leaves the camera's own.
 */
public class VideoPicker {
    private static final VideoPicker INSTANCE = new VideoPicker();

    public boolean multiMode = true, showCamera = true;
    public int selectLimit = 9, selectLimitSize, recordLimitTime, minTime, videoQuality = -1;

    public static VideoPicker getInstance() {
        return INSTANCE;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** Largest file listed, in MB (0: any). */
    public void setSelectLimitSize(int selectLimitSize) {
        this.selectLimitSize = selectLimitSize;
    }

    /** Longest camera recording, in seconds (0: no limit). */
    public void setRecordLimitTime(int recordLimitTime) {
        this.recordLimitTime = recordLimitTime;
    }

    /** Shortest video listed, in seconds. */
    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }
}
