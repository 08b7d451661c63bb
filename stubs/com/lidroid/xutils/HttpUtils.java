// Stand-in for xUtils 2.x com.lidroid.xutils.HttpUtils: real HTTP requests (HttpURLConnection, multipart bodies by httpmime) on worker threads, answered through RequestCallBack on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHeader;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Each send or download runs on a worker thread; onStart, onLoading, onSuccess and onFailure are
 * posted to the main looper. Answers with a status of 300 or more go to onFailure. No answer is
 * cached: the cache expiry settings are kept but every request goes to the server (the callers set
 * them to 0). No cookies are kept between requests; callers send them as headers.
 */
public class HttpUtils {
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private int timeout = 15000;
	private long defaultCacheExpiry;
	private long currentCacheExpiry;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		defaultCacheExpiry = expiry;
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentCacheExpiry = expiry;
		return this;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/** A POST carries the params' body parameters (multipart when it has files); headers go with any method. */
	public void send(final HttpMethod method, final String url, final RequestParams params, RequestCallBack<String> callBack) {
		final Main main = new Main(callBack);
		main.start();
		WORKERS.execute(() -> {
			try {
				HttpURLConnection conn = open(url, params);
				if (method == HttpMethod.POST) {
					post(conn, params, main);
				}
				if (!main.failed(conn)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn, out, main);
					Matcher m = CHARSET.matcher(String.valueOf(conn.getContentType()));
					main.success(new ResponseInfo<String>(headers(conn), out.toString(m.find() ? m.group(1) : "UTF-8")));
				}
			} catch (Exception e) {
				main.failure(e);
			}
		});
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		download(url, target, false, false, callBack);
	}

	/**
	 * Saves the answer's body to target (its folders made as needed). The file is always fetched
	 * whole (autoResume is not rebuilt; callers pass false). With autoRename the file takes the
	 * name the answer's Content-Disposition gives, in target's folder.
	 */
	public void download(final String url, final String target, boolean autoResume, final boolean autoRename,
			RequestCallBack<File> callBack) {
		final Main main = new Main(callBack);
		main.start();
		WORKERS.execute(() -> {
			try {
				HttpURLConnection conn = open(url, null);
				if (!main.failed(conn)) {
					File file = file(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					try (OutputStream out = new FileOutputStream(file)) {
						copy(conn, out, main);
					}
					String disposition = conn.getHeaderField("Content-Disposition");
					Matcher m = FILE_NAME.matcher(String.valueOf(disposition));
					if (autoRename && disposition != null && m.find()) {
						File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
					main.success(new ResponseInfo<File>(headers(conn), file));
				}
			} catch (Exception e) {
				main.failure(e);
			}
		});
	}

	/** A path under /sdcard is in the device's external storage, to which /sdcard links on a device. */
	static File file(String path) {
		return path.startsWith("/sdcard/") ? new File(Environment.getExternalStorageDirectory(), path.substring(8)) : new File(path);
	}

	private HttpURLConnection open(String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (params != null) {
			for (NameValuePair h : params.getHeaders()) {
				conn.addRequestProperty(h.getName(), h.getValue());
			}
		}
		return conn;
	}

	/** Writes the body: a urlencoded form, or multipart/form-data when there are files; progress is reported as uploading. */
	private static void post(HttpURLConnection conn, RequestParams params, final Main main) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		byte[] form = null;
		HttpEntity multipart = null;
		if (params == null || params.getFileParams().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (NameValuePair p : params.getBodyParams()) {
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			form = sb.toString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		} else {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
					.setCharset(StandardCharsets.UTF_8);
			for (NameValuePair p : params.getBodyParams()) {
				builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
			}
			for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
				builder.addBinaryBody(f.getKey(), f.getValue(), ContentType.DEFAULT_BINARY, f.getValue().getName());
			}
			multipart = builder.build();
			conn.setRequestProperty("Content-Type", multipart.getContentType().getValue());
		}
		final long total = form != null ? form.length : multipart.getContentLength();
		if (total >= 0) {
			conn.setFixedLengthStreamingMode(total);
		} else {
			conn.setChunkedStreamingMode(8192);
		}
		try (OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
			long written;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written += len;
				main.loading(total, written, true, false);
			}

			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}
		}) {
			if (form != null) {
				out.write(form, 0, form.length);
			} else {
				multipart.writeTo(out);
			}
		}
		main.loading(total, total, true, true);
	}

	/** Copies the answer's body, reporting progress (isUploading false). */
	private static void copy(HttpURLConnection conn, OutputStream out, Main main) throws IOException {
		long total = conn.getContentLengthLong();
		long done = 0;
		byte[] buf = new byte[8192];
		try (InputStream in = conn.getInputStream()) {
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				main.loading(total, done, false, false);
			}
		}
		main.loading(total, done, false, true);
	}

	/** The answer's headers in the order they came. */
	private static List<Header> headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (int i = 0; conn.getHeaderField(i) != null; i++) {
			if (conn.getHeaderFieldKey(i) != null) {
				list.add(new BasicHeader(conn.getHeaderFieldKey(i), conn.getHeaderField(i)));
			}
		}
		return list;
	}

	/** Hands a request's events to its callback on the main thread. */
	private static final class Main {
		private final Handler handler = new Handler(Looper.getMainLooper());
		@SuppressWarnings("rawtypes")
		private final RequestCallBack callBack;
		private long lastLoading;

		Main(RequestCallBack<?> callBack) {
			this.callBack = callBack;
		}

		/** onStart runs at once when the request is made on the main thread, else it is posted. */
		void start() {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callBack.onStart();
			} else {
				handler.post(callBack::onStart);
			}
		}

		/** Progress, posted at most every 100 ms and once at the end. */
		void loading(final long total, final long current, final boolean uploading, boolean last) {
			long now = System.currentTimeMillis();
			if (last || now - lastLoading >= 100) {
				lastLoading = now;
				handler.post(() -> callBack.onLoading(total, current, uploading));
			}
		}

		@SuppressWarnings("unchecked")
		void success(final ResponseInfo<?> info) {
			handler.post(() -> callBack.onSuccess(info));
		}

		/** Sends a status of 300 or more to onFailure; true when it did. */
		boolean failed(HttpURLConnection conn) throws IOException {
			final int code = conn.getResponseCode();
			if (code < 300) {
				return false;
			}
			final String reason = conn.getResponseMessage();
			conn.disconnect();
			handler.post(() -> callBack.onFailure(new HttpException(reason), reason));
			return true;
		}

		void failure(Exception e) {
			final HttpException error = new HttpException(e);
			handler.post(() -> callBack.onFailure(error, e.getMessage()));
		}
	}
}
