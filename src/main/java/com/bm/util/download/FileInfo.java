/*
 * Describes one serializable download task passed in Intent extras; DownloadService sets length
 * and adds to finished while it downloads.
 */
package com.bm.util.download;

import java.io.Serializable;

/**
 * 一个下载任务：文件名、编号、地址、总长度、已下载长度
 */
public class FileInfo implements Serializable {
	String fileName;
	int id;
	String url;
	int length;
	int finished;

	public FileInfo(String fileName, int id, String url, int length, int finished) {
		this.fileName = fileName;
		this.id = id;
		this.url = url;
		this.length = length;
		this.finished = finished;
	}

	public String getFileName() {
		return fileName;
	}
}
