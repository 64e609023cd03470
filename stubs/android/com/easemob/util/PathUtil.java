package com.easemob.util;

import android.os.Environment;

import java.io.File;

/** Stand-in for the Easemob SDK's PathUtil: the folders chat files are kept in, on external storage. */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private static File dir(String name) {
        File f = new File(Environment.getExternalStorageDirectory(), "chat/" + name);
        f.mkdirs();
        return f;
    }
}
