/*
 * Shrinks a local image for upload using two decode passes. The first pass reads only the
 * dimensions, the second decodes at a power-of-two sample size, and the result is written as JPEG
 * into a new temp file whose path is returned. On any failure the original path comes back, so
 * callers always get a path they can upload.
 */
package com.zm.na.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class CompressBitmapUtils {

	/** 压缩后长边的最大像素 */
	private static final int MAX_SIZE = 800;

	/**
	 * 把图片缩到长边不超过800像素、按JPEG质量80写入临时文件，返回该文件的路径；
	 * 图片无法解码时返回原路径
	 */
	public static String compressImageToByte(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample until the long side, rounded up, fits: a 3000 px side tries 3000,
		// 1500 and 750 and stops at sample 4. An unreadable file reports no size and leaves sample
		// at 1.
		while ((longSide + sample - 1) / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return path;
		}
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("upload", ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			// The bitmap is recycled on every path because only the file path leaves this method.
			bitmap.recycle();
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}
}
