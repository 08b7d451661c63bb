/*
 * Opens the system video picker at once and returns the chosen file path inside a Video, under
 * result code 5 rather than RESULT_OK.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zm.na.entity.Video;

/**
 * 选择视频：打开系统的视频选择器，选中后以结果码5和"video"(Video)返回视频文件路径
 */
public class SystemCatalogActivity extends Activity {
	private static final int PICK_VIDEO = 1;
	private static final int RESULT_VIDEO = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation, so a recreated activity does not open a second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			String path = SelectPicActivity.getPath(this, data.getData());
			if (path != null) {
				Video video = new Video();
				video.setPath(path);
				Intent result = new Intent();
				result.putExtra("video", video);
				setResult(RESULT_VIDEO, result);
			} else {
				Toast.makeText(this, "获取视频失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Finishes in every case; after a cancel or a failed lookup no result is set, so the
		// caller gets RESULT_CANCELED.
		finish();
	}
}
