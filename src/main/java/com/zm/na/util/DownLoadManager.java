/*
 * Streams a file from an HTTP URL into the app's cache directory and reports progress in kilobytes
 * on the given ProgressDialog. That dialog's context also picks the directory. The three-argument
 * overload does the work, and the two-argument one lets the name come from the URL. Errors,
 * including a non-200 status, propagate as exceptions after the streams and connection are closed.
 */
package com.zm.na.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（新版本安装包），进度显示在传入的进度条对话框上（单位KB）
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		return getFileFromServer(path, pd, null);
	}

	/**
	 * 下载到程序的缓存目录，fileName为空时取地址的最后一段；须在子线程调用
	 */
	public static File getFileFromServer(String path, ProgressDialog pd, String fileName)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败: HTTP " + conn.getResponseCode());
			}
			// The maximum is the content length in KB, at least 1, so an unknown length (-1) or a
			// file under 1 KB still gives 1; 2,560,000 bytes gives 2500.
			pd.setMax(Math.max(1, conn.getContentLength() / 1024));
			if (fileName == null || fileName.length() == 0) {
				// Keeps the text after the last slash and drops any query, so a path ending in
				// /app.apk?v=3 gives app.apk; a URL ending in a slash falls back to update.apk.
				fileName = path.substring(path.lastIndexOf('/') + 1);
				if (fileName.indexOf('?') >= 0) {
					fileName = fileName.substring(0, fileName.indexOf('?'));
				}
				if (fileName.length() == 0) {
					fileName = "update.apk";
				}
			}
			Context context = pd.getContext();
			// getExternalCacheDir returns null when shared storage is unavailable, and the
			// internal cache directory is used then.
			File dir = context.getExternalCacheDir();
			if (dir == null) {
				dir = context.getCacheDir();
			}
			File file = new File(dir, fileName);
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			long total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is updated after each read of up to 4 KB, as whole kilobytes received
				// so far.
				pd.setProgress((int) (total / 1024));
			}
			return file;
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
	}
}
