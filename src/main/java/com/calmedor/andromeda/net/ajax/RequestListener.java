/*
 * Callback contract through which asynchronous requests report a response or an error.
 */
package com.calmedor.andromeda.net.ajax;

import java.io.IOException;

public interface RequestListener {
	public void onComplete(HttpManager.Responses response);

	public void onIOException(IOException e);

	public void onError(AjaxException e);
}
