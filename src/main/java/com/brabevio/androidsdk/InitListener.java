/*
 * Callback for a failed attempt to obtain a userid; onFail takes no arguments.
 */
package com.brabevio.androidsdk;

/**
 * Told when TuringApiConfig could not get a userid.
 */
public interface InitListener {

	void onFail();
}
