/*
 * Downloads an update package to a fixed file in the cache while a non-cancelable horizontal
 * progress dialog shows the bytes received, then opens the system installer on that file.
 * showDialog shows the dialog on the caller's thread and streams the body on a new thread. Every
 * progress change and the final result are posted through App's handler, so the download thread
 * never touches the dialog. A failed download dismisses the dialog and shows a toast instead of
 * installing.
 */
package com.bm.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bm.app.App;
import com.lib.http.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：进度框显示下载进度，下载完成后打开安装界面。
 */
public class UpdateUtil {
	private final Context context;

	public UpdateUtil(Context context) {
		this.context = context;
	}

	public void showDialog(final String url) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle("正在下载新版本");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.show();
		// The external cache dir is preferred, with internal cache as the fallback when it is
		// unavailable; the fixed name means each download overwrites the previous package.
		final File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(ServerConfig.url(url)).openConnection();
					// getContentLength returns -1 when the server sends no length, which the
					// progress step below allows for.
					final int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, sum = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						sum += n;
						// A fresh final copy per chunk lets each posted Runnable report the count
						// at its own moment, not a later one.
						final int done = sum;
						App.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								// With an unknown length the max follows the bytes read; e.g.
								// after 16384 bytes both max and progress are 16384, so the bar
								// reads full.
								dialog.setMax(total > 0 ? total : done);
								dialog.setProgress(done);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// ok becomes true only after the whole stream is copied; any exception before
					// this leaves it false and the toast is shown.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// These closes cover the paths where an exception skipped the ones above;
					// errors while closing are ignored.
					try { if (out != null) out.close(); } catch (Exception ignored) { }
					try { if (in != null) in.close(); } catch (Exception ignored) { }
					if (conn != null) conn.disconnect();
				}
				final boolean success = ok;
				App.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (!success) {
							App.toast("下载失败");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// Needed because the stored context may not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
