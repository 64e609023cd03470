/*
 * Builds the intent that opens PhotoPreviewActivity; the extra keys set here are the ones that
 * activity reads.
 */
package com.bm.szs.notice.intent;

import android.content.Context;
import android.content.Intent;

import com.bm.szs.notice.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 打开图片预览 PhotoPreviewActivity：要看的图片路径和先显示第几张。预览里删过图后，
 * 剩下的路径以 "preview_result" 交回（RESULT_OK）。
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    /**
     * Without these paths the preview has no pages to build.
     */
    public void setPhotoPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra("extra_photos", paths);
    }

    /**
     * Index of the first page shown; values past the end are clamped to the last page.
     */
    public void setCurrentItem(int currentItem) {
        this.putExtra("extra_current_item", currentItem);
    }
}
