/*
 * Lets the user take a photo or pick one from the gallery, and returns its file path. For the
 * camera, a MediaStore entry is created first and its URI is kept in the saved state. getPath
 * turns either result URI into a path, and SystemCatalogActivity uses it too.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.zm.na.R;

/**
 * 选择图片：拍照或从相册选取，以"photo_path"返回图片文件路径(RESULT_OK)
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/** 拍照时照片保存的位置 */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera's target URI, because this activity may be recreated while the
		// camera is in front.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photo_uri");
		}
		setContentView(R.layout.select_pic);
		findViewById(R.id.select_pic_take).setOnClickListener(this);
		findViewById(R.id.select_pic_album).setOnClickListener(this);
		findViewById(R.id.select_pic_cancel).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photo_uri", photoUri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_pic_take:
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
			// An empty image row is inserted first so the camera has a content URI to write the
			// full picture into.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			take.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.select_pic_album:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		case R.id.select_pic_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel nothing is returned and the screen stays open for another choice.
		if (resultCode != RESULT_OK) {
			return;
		}
		// With EXTRA_OUTPUT set, the camera's result Intent may carry no data, so the URI saved
		// earlier is used instead.
		Uri uri = requestCode == TAKE_PHOTO ? photoUri : (data == null ? null : data.getData());
		String path = getPath(this, uri);
		if (path == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("photo_path", path);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 把系统选择器返回的Uri换成文件路径：file://直接取路径，content://查媒体库的DATA列
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file URI already holds the path. Any other URI is queried for the DATA column, and no
		// cursor or no row gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
