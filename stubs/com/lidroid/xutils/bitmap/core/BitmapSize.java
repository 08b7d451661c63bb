// Stand-in for xUtils 2.x com.lidroid.xutils.bitmap.core.BitmapSize: the largest size BitmapUtils decodes an image to (0 for no limit).
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {
	private int width;
	private int height;

	public BitmapSize() {
	}

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** A new size, this one times scale. */
	public BitmapSize scale(float scale) {
		return new BitmapSize((int) (width * scale), (int) (height * scale));
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
