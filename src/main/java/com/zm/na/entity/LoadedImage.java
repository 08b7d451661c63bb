/*
 * Wraps a decoded Bitmap in a Serializable holder; the getter hands back the instance the
 * constructor received.
 */
package com.zm.na.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LoadedImage implements Serializable {
	private static final long serialVersionUID = 1L;
	Bitmap mBitmap;

	public LoadedImage(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
