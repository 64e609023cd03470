/*
 * Holds the external-storage root for downloads, computed once when the class loads.
 */
package com.bm.util.download;

import android.os.Environment;

public class Constant {
	/** 下载文件的目录（外部存储上），文件放在其下的 用户Id/ 里 */
	public static final String DOWNLAOD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shizishu/download";
}
