// Stand-in for xUtils 2.x com.lidroid.xutils.BitmapUtils: loads the image at an http URL or a local path into a view, decoded on a worker thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * display shows the loading image at once, then reads the image (http/https URL, else a file
 * path), decodes it with BitmapFactory (scaled down to the max size, in the bitmap config) and puts
 * it into the view: an ImageView's image, any other view's background. A failure shows the failed
 * image. When a view is given another URI before its image arrives (recycled list rows), only the
 * last one is shown. Images are not cached: the cache settings are kept, each display loads afresh.
 */
public class BitmapUtils {
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	/** The last URI each view was given. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private BitmapSize maxSize = new BitmapSize();
	private long cacheExpiry;
	private boolean diskCache = true;
	private boolean memoryCache = true;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
		maxSize = size;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(int width, int height) {
		return configDefaultBitmapMaxSize(new BitmapSize(width, height));
	}

	public BitmapUtils configDefaultCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCache = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCache = enabled;
		return this;
	}

	public <T extends View> void display(final T container, final String uri) {
		if (container == null) {
			return;
		}
		synchronized (WANTED) {
			WANTED.put(container, uri);
		}
		if (uri == null || uri.length() == 0) {
			show(container, failedImage);
			return;
		}
		show(container, loadingImage);
		final int maxWidth = maxSize.getWidth(), maxHeight = maxSize.getHeight();
		final Bitmap.Config config = bitmapConfig;
		final int failed = failedImage;
		WORKERS.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = decode(read(uri), maxWidth, maxHeight, config);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				synchronized (WANTED) {
					if (!uri.equals(WANTED.get(container))) {
						return;
					}
				}
				if (result == null) {
					show(container, failed);
				} else if (container instanceof ImageView) {
					((ImageView) container).setImageBitmap(result);
				} else {
					container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), result));
				}
			});
		});
	}

	private static void show(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private static byte[] read(String uri) throws Exception {
		InputStream in;
		String lower = uri.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() >= 300) {
				throw new java.io.IOException(conn.getResponseCode() + " " + uri);
			}
			in = conn.getInputStream();
		} else {
			in = new FileInputStream(HttpUtils.file(uri));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Decodes the image, halving its size until it fits the max size (0 for no limit); null when it is no image. */
	private static Bitmap decode(byte[] data, int maxWidth, int maxHeight, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
