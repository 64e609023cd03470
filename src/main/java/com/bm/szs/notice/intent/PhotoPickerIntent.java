/*
 * Builds the Intent that opens PhotoPickerActivity, with each picker option stored as an extra
 * under a fixed key.
 */
package com.bm.szs.notice.intent;

import android.content.Context;
import android.content.Intent;

import com.bm.szs.notice.ImageConfig;
import com.bm.szs.notice.PhotoPickerActivity;
import com.bm.szs.notice.SelectModel;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setImageConfig(ImageConfig imageConfig) {
        this.putExtra("image_config", imageConfig);
    }

    public void setMaxTotal(int count) {
        this.putExtra("max_select_count", count);
    }

    public void setSelectModel(SelectModel model) {
        // The mode's toString text is parsed as an int, so it must be numeric or parseInt throws
        // NumberFormatException.
        this.putExtra("select_count_mode", Integer.parseInt(model.toString()));
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra("default_result", paths);
    }

    public void setShowCarema(boolean showCarema) {
        this.putExtra("show_camera", showCarema);
    }
}
