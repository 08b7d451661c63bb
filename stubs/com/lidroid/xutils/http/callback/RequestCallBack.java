// Stand-in for xUtils 2.x com.lidroid.xutils.http.callback.RequestCallBack: what HttpUtils calls back, always on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request goes out. */
	public void onStart() {
	}

	/** Progress of the upload (isUploading) or of the answer; total is -1 when unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
