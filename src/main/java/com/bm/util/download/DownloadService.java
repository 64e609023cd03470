/*
 * Handles each start request on a new thread, streaming the file over HttpURLConnection into a
 * per-user directory while updating the FileInfo. It then broadcasts progress, completion or
 * failure. Progress goes out only when the content length is known and the whole percentage
 * changes.
 */
package com.bm.util.download;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.bm.app.App;
import com.bm.util.FileUtil;
import com.lib.http.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载：收到 ACTION_START（extra "fileInfo"）后把文件下载到
 * Constant.DOWNLAOD_PATH/用户Id/（无外部存储时 /data/data/com.bm.szs/用户Id/）。
 * 广播 ACTION_UPDATE（extra "finished" 为百分比）、完成时 ACTION_FINISH（extra "fileInfo"），
 * 失败时 ACTION_NULL。
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "ACTION_START".equals(intent.getAction())) {
			final FileInfo info = (FileInfo) intent.getSerializableExtra("fileInfo");
			// Each request gets its own thread, so several downloads can run at once, each with
			// its own FileInfo.
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(info);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private void download(FileInfo info) {
		String dir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Constant.DOWNLAOD_PATH : "/data/data/com.bm.szs") + "/" + App.getInstance().getLoginUser().userId;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(ServerConfig.url(info.url)).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length; the check in the loop
			// then skips every progress broadcast.
			info.length = conn.getContentLength();
			new File(dir).mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(new File(dir, info.getFileName()));
			byte[] buf = new byte[8192];
			int n, percent = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				info.finished += n;
				// Multiplying by 100L keeps the product in long, so files larger than about 21 MB
				// do not overflow int. A broadcast is sent only when the whole percent changes, so
				// three reads that all land at 41% send one update.
				if (info.length > 0 && info.finished * 100L / info.length != percent) {
					percent = (int) (info.finished * 100L / info.length);
					sendBroadcast(new Intent("ACTION_UPDATE").putExtra("finished", percent).putExtra("id", info.id));
				}
			}
			// Closing the stream before ACTION_FINISH means the file is complete when receivers
			// react; the finally block closes it again quietly.
			out.close();
			in.close();
			conn.disconnect();
			sendBroadcast(new Intent("ACTION_FINISH").putExtra("fileInfo", info));
		} catch (Exception e) {
			e.printStackTrace();
			sendBroadcast(new Intent("ACTION_NULL").putExtra("fileInfo", info));
		} finally {
			FileUtil.closeQuietly(out);
			FileUtil.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
