package com.brabevio.androidsdk;

/**
 * Told how an HTTP request made by RequestTask ended.
 */
public interface HttpRequestWatcher {

	/** The response body. */
	void onSuceess(String result);

	/** Why the request failed. */
	void onError(String result);
}
