/*
 * Stream helpers for joining several files into one and for closing streams without raising
 * errors.
 */
package com.bm.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtil {

	/**
	 * 把几段录音（AAC ADTS 帧可直接首尾相接）依次连成一个新文件，放在第一个文件旁边，
	 * 返回新文件的路径（出错时文件可能不完整）。
	 */
	public static String mergerFiles(List<String> paths) {
		// The list must be non-empty, since get(0) throws otherwise. The output keeps the first
		// file's extension, so 1.aac gives a millisecond-named .aac file; a name without a dot
		// gives no extension.
		File first = new File(paths.get(0));
		String name = first.getName();
		int dot = name.lastIndexOf('.');
		File merged = new File(first.getParentFile(), System.currentTimeMillis() + (dot < 0 ? "" : name.substring(dot)));
		try {
			OutputStream out = new FileOutputStream(merged);
			try {
				byte[] buf = new byte[8192];
				for (String p : paths) {
					File f = new File(p);
					// Missing inputs are skipped, so the result holds only the files that exist.
					if (!f.exists()) {
						continue;
					}
					InputStream in = new FileInputStream(f);
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return merged.getAbsolutePath();
	}

	/** 关闭流，关闭时的异常忽略；c 为 null 时什么也不做 */
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
