/*
 * Deletes a single file, or the direct files of a folder while leaving its subfolders in place.
 */
package com.bm.util;

import android.text.TextUtils;

import java.io.File;

public class DataCleanManager {

	/** 删除 path 指的文件；是文件夹时删除其中的文件 */
	public static void cleanCustomCache(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File f = new File(path);
		File[] files = f.listFiles();
		// A null listing means path is not a folder, so it is deleted as a plain file.
		if (files == null) {
			f.delete();
			return;
		}
		for (File c : files) {
			if (c.isFile()) {
				c.delete();
			}
		}
	}
}
