/*
 * Runs one HTTP request per call on an AsyncTask: request() stores its arguments, starts a task
 * that calls HttpManager.openUrl in the background, and the task then reports to the listener on
 * the UI thread. The static fields only hand values from request() to the new task.
 */
package com.calmedor.andromeda.net.ajax;

import android.os.AsyncTask;

/**
 * Request state lives in static fields set by each request() call. Each task copies these
 * values when it is created, so a later call does not change a pending task.
 */
public class AjaxRunner {
	private static String _url;
	private static AjaxParameters _params;
	private static String _httpMethod;
	private static AjaxCookie _cookie;
	private static RequestListener _listener;
	private static AjaxParameters _additionalRequestHeaders;

	public static void request(String url, AjaxParameters params, String httpMethod,
			AjaxCookie cookie, RequestListener listener, AjaxParameters additionalRequestHeaders) {
		_url = url;
		_params = params;
		_httpMethod = httpMethod;
		_cookie = cookie;
		_listener = listener;
		_additionalRequestHeaders = additionalRequestHeaders;
		// The task must be created after the statics are set, since its field initializers read
		// them at construction.
		AjaxTask runTask = new AjaxTask();
		runTask.execute();
	}

	private static class AjaxTask extends AsyncTask<Object, Object, Object> {
		private final String _url = AjaxRunner._url;
		private final AjaxParameters _params = AjaxRunner._params;
		private final String _httpMethod = AjaxRunner._httpMethod;
		private final AjaxCookie _cookie = AjaxRunner._cookie;
		private final RequestListener _listener = AjaxRunner._listener;
		private final AjaxParameters _additionalRequestHeaders = AjaxRunner._additionalRequestHeaders;
		private HttpManager.Responses _resp;
		private AjaxException _exception;

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// An exception caught in the background leads to onError; otherwise onComplete gets
			// the response.
			if (_exception == null) {
				_listener.onComplete(_resp);
			} else {
				_listener.onError(_exception);
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			_exception = null;
			try {
				// The value of the "pic" parameter, or null if absent, is passed as its own
				// argument beside the full parameter list.
				_resp = HttpManager.openUrl(_url, _httpMethod, _params, _cookie, _params.getValue("pic"),
						_additionalRequestHeaders);
			} catch (AjaxException e) {
				_exception = e;
			}
			return null;
		}
	}
}
