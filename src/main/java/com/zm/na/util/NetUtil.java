/*
 * Builds a multipart form with UTF-8 text fields and file parts, sends it through
 * ApiClient.request with a 30 second timeout and returns that call's result. Both doPost overloads
 * only fix the part names and hand over the files. The shared post method pairs names with files
 * by index, so the two arrays must have the same order.
 */
package com.zm.na.util;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 文件上传：以multipart表单提交文字参数和文件
 */
public class NetUtil {

	/**
	 * 上传一个文件，文件的表单名为file
	 */
	public String doPost(String url, Map<String, String> params, File file) throws Exception {
		return post(url, params, new String[] { "file" }, new File[] { file });
	}

	/**
	 * 上传图片和视频(表单名img、video)，没有的传null
	 */
	public String doPost(String url, Map<String, String> params, File img, File video) throws Exception {
		return post(url, params, new String[] { "img", "video" }, new File[] { img, video });
	}

	private String post(String url, Map<String, String> params, String[] names, File[] files)
			throws Exception {
		Charset utf8 = Charset.forName("UTF-8");
		ContentType text = ContentType.create("text/plain", utf8);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(utf8);
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				// Null values are sent as empty strings; giving the text parts a UTF-8 content
				// type keeps non-ASCII values intact.
				builder.addTextBody(p.getKey(), p.getValue() == null ? "" : p.getValue(), text);
			}
		}
		for (int i = 0; i < files.length; i++) {
			// Null or missing files are skipped silently, so doPost(url, params, null, video)
			// sends only the video part.
			if (files[i] != null && files[i].exists()) {
				builder.addBinaryBody(names[i], files[i], ContentType.DEFAULT_BINARY, files[i].getName());
			}
		}
		return ApiClient.request(url, builder.build(), 30000);
	}
}
