// Stand-in for xUtils 2.x com.lidroid.xutils.HttpUtils: real HTTP requests (Apache HttpClient) on worker threads, answered through RequestCallBack on the main thread.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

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
 * them to 0). Cookies are not kept between requests; callers send them as headers.
 */
public class HttpUtils {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");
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
	public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		final Main main = new Main(callBack);
		final HttpRequestBase request;
		try {
			request = method == HttpMethod.POST ? post(url, params, main) : new HttpGet(url);
			addHeaders(request, params);
		} catch (Exception e) {
			main.failure(e);
			return;
		}
		main.start();
		WORKERS.execute(() -> {
			try (CloseableHttpClient client = client(); CloseableHttpResponse response = client.execute(request)) {
				if (!main.failed(response)) {
					HttpEntity entity = response.getEntity();
					String body = "";
					if (entity != null) {
						java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
						copy(entity, out, main);
						ContentType type = ContentType.get(entity);
						Charset charset = type != null && type.getCharset() != null ? type.getCharset() : UTF_8;
						body = new String(out.toByteArray(), charset);
					}
					main.success(new ResponseInfo<String>(response, body));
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
			final RequestCallBack<File> callBack) {
		final Main main = new Main(callBack);
		main.start();
		WORKERS.execute(() -> {
			try (CloseableHttpClient client = client(); CloseableHttpResponse response = client.execute(new HttpGet(url))) {
				if (!main.failed(response)) {
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					try (OutputStream out = new FileOutputStream(file)) {
						if (response.getEntity() != null) {
							copy(response.getEntity(), out, main);
						}
					}
					Header disposition = response.getFirstHeader("Content-Disposition");
					if (autoRename && disposition != null) {
						Matcher m = FILE_NAME.matcher(disposition.getValue());
						if (m.find()) {
							File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
							if (file.renameTo(renamed)) {
								file = renamed;
							}
						}
					}
					main.success(new ResponseInfo<File>(response, file));
				}
			} catch (Exception e) {
				main.failure(e);
			}
		});
	}

	private CloseableHttpClient client() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();
		return HttpClients.custom().setDefaultRequestConfig(config).disableCookieManagement().build();
	}

	private static HttpPost post(String url, RequestParams params, Main main) {
		HttpPost post = new HttpPost(url);
		if (params == null) {
			return post;
		}
		HttpEntity body;
		if (params.getFileParams().isEmpty()) {
			body = new UrlEncodedFormEntity(params.getBodyParams(), UTF_8);
		} else {
			MultipartEntityBuilder multipart = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
					.setCharset(UTF_8);
			for (NameValuePair p : params.getBodyParams()) {
				multipart.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(),
						ContentType.create("text/plain", UTF_8));
			}
			for (java.util.Map.Entry<String, File> f : params.getFileParams().entrySet()) {
				multipart.addBinaryBody(f.getKey(), f.getValue(), ContentType.DEFAULT_BINARY, f.getValue().getName());
			}
			body = multipart.build();
		}
		post.setEntity(new HttpEntityWrapper(body) {
			@Override
			public void writeTo(final OutputStream out) throws IOException {
				final long total = getContentLength();
				super.writeTo(new java.io.FilterOutputStream(out) {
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
				});
				main.loading(total, total < 0 ? 0 : total, true, true);
			}
		});
		return post;
	}

	private static void addHeaders(HttpRequestBase request, RequestParams params) {
		if (params != null) {
			for (NameValuePair h : params.getHeaders()) {
				request.addHeader(h.getName(), h.getValue());
			}
		}
	}

	/** Copies the body, reporting progress (isUploading false). */
	private static void copy(HttpEntity entity, OutputStream out, Main main) throws IOException {
		long total = entity.getContentLength();
		long done = 0;
		byte[] buf = new byte[8192];
		try (InputStream in = entity.getContent()) {
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				main.loading(total, done, false, false);
			}
		}
		main.loading(total, done, false, true);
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

		/** onStart runs at once when send is called on the main thread, else it is posted. */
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
		boolean failed(CloseableHttpResponse response) {
			int code = response.getStatusLine().getStatusCode();
			if (code < 300) {
				return false;
			}
			final String reason = response.getStatusLine().getReasonPhrase();
			handler.post(() -> callBack.onFailure(new HttpException(code, reason), reason));
			return true;
		}

		void failure(Exception e) {
			final HttpException error = new HttpException(e);
			handler.post(() -> callBack.onFailure(error, e.getMessage()));
		}
	}
}
