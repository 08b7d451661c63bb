/*
 * Loads remote images into ImageViews off the main thread. loadBitmap checks a shared
 * soft-reference cache and, on a miss, shows the default image and queues a download on a
 * five-thread pool. The worker fetches through BitmapUtil, scales when asked, caches the result
 * and posts it back to the main looper.
 */
package com.zm.na.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片到ImageView：先显示默认图，下载（BitmapUtil）完成后在主线程换上，
 * 已下载的图片保存在内存缓存中
 */
public class BitmapManager {

	/**
	 * This cache is static and soft-referenced, so all instances share it and the garbage
	 * collector may clear bitmaps under memory pressure; a cleared reference simply counts as a
	 * miss.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);
	// 列表行的ImageView会被复用，只显示它最后一次请求的图片
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap defaultBmp;

	public BitmapManager() {
	}

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/**
	 * 加载图片，width、height大于0时缩放到该像素大小
	 */
	public void loadBitmap(final String url, final ImageView imageView, Bitmap defaultBmp,
			final int width, final int height) {
		imageViews.put(imageView, url);
		// The size is part of the key, so the same url at 80x80 and unscaled (url@0x0) are cached
		// separately.
		String key = url + "@" + width + "x" + height;
		SoftReference<Bitmap> ref = cache.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp != null ? defaultBmp : this.defaultBmp);
		queueJob(url, key, imageView, width, height);
	}

	private void queueJob(final String url, final String key, final ImageView imageView,
			final int width, final int height) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = BitmapUtil.getBitmap(url, imageView.getContext());
				// If the fetch fails, the view keeps the default image shown earlier.
				if (bmp == null) {
					return;
				}
				// Both sizes must be positive: a request for 100x0 keeps the original size, though
				// its key still records 100x0.
				if (width > 0 && height > 0) {
					bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
				}
				cache.put(key, new SoftReference<Bitmap>(bmp));
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Compares against the url last requested for this view, so a recycled row
						// that has moved on to another url ignores this stale result.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
