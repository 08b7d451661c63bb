/*
 * Application-wide helpers that report network state through NetWorkUtils and keep an offline
 * cache of serialized objects, one private file per key in the app files directory. Callers check
 * isCacheDataFailure to decide whether to refetch. They then call saveObject after a fresh load,
 * or readObject when offline.
 */
package com.zm.na.config;

import android.app.Application;

import com.zm.na.util.NetWorkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：网络状态，以及列表页面的离线对象缓存（每个key一个文件，存在files目录下）。
 */
public class AppContext extends Application {

	/** 缓存数据的有效期：60分钟，过期后联网时重新请求 */
	private static final long CACHE_TIME = 60 * 60000;

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetWorkConnected() {
		return NetWorkUtils.isNetworkConnected(this);
	}

	/**
	 * 判断缓存是否失效：没有缓存或已超过有效期
	 */
	public boolean isCacheDataFailure(String cachefile) {
		File data = getFileStreamPath(cachefile);
		if (!data.exists()) {
			return true;
		}
		// Age is measured from the file's last write, so each saveObject restarts the clock. The
		// limit is 60 * 60000 = 3,600,000 ms, so a file written 61 minutes ago counts as expired.
		return System.currentTimeMillis() - data.lastModified() > CACHE_TIME;
	}

	/**
	 * 保存对象
	 */
	public boolean saveObject(Serializable ser, String file) {
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name, so a key only ever holds
			// the latest object.
			oos = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE));
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象，没有缓存时返回null
	 */
	public Serializable readObject(String file) {
		if (!getFileStreamPath(file).exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 清除app缓存：对象缓存文件和缓存目录
	 */
	public void clearAppCache() {
		// Only the contents are removed; the files and cache directories themselves stay in place.
		clearDir(getFilesDir());
		clearDir(getCacheDir());
	}

	private void clearDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// The subdirectory is emptied first because File.delete on a directory succeeds
				// only when it is empty.
				clearDir(f);
			}
			f.delete();
		}
	}
}
