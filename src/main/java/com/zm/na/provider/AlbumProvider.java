/*
 * Lists every image in the device's external media store as an Album holding its file path, newest
 * first by DATE_ADDED.
 */
package com.zm.na.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zm.na.bean.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机相册中的图片，最新的在前
 */
public class AlbumProvider implements AbstructProvider {
	private Context context;

	public AlbumProvider(Context context) {
		this.context = context;
	}

	@Override
	public List<Album> getList() {
		List<Album> list = new ArrayList<Album>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list rather than null; otherwise the cursor is closed after
		// every row has been read.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Album album = new Album();
				album.setPath(cursor.getString(0));
				list.add(album);
			}
			cursor.close();
		}
		return list;
	}
}
