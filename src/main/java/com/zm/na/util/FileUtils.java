/*
 * File helpers. read and write handle whole UTF-8 text files in the app's private storage through
 * the Context, and both swallow errors, so a failed write goes unnoticed and a failed read shows
 * up only as null. The other helpers give a file's size, check whether external storage is mounted
 * and build a File in a folder that is created on demand.
 */
package com.zm.na.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 读取程序私有目录下的文本文件，不存在或读取失败时返回null
	 */
	public static String read(Context context, String fileName) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			// The whole file is gathered before decoding, so a UTF-8 character split across two 1
			// KB reads still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 写入程序私有目录下的文本文件（覆盖）
	 */
	public static void write(Context context, String fileName, String content) {
		if (content == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces earlier content rather than appending; null content returns
			// before this point and leaves an existing file untouched.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 文件大小(字节)，文件不存在时为0
	 */
	public static long getFileSize(String filePath) {
		if (filePath == null) {
			return 0;
		}
		File file = new File(filePath);
		// A missing file and an empty file both give 0.
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 检查SD卡是否可用
	 */
	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 在目录下新建文件（目录不存在时先建目录）
	 */
	public static File createFile(String folderPath, String fileName) {
		File dir = new File(folderPath);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, and the returned File is only a path; the file
			// itself is not created here.
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}
}
