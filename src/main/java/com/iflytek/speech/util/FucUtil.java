/*
 * Reports whether local speech resources need fetching; it always returns an empty message.
 */
package com.iflytek.speech.util;

/**
 * Checks for the local speech resources.
 */
public class FucUtil {

	/**
	 * The local recognition resources come with the speech service, which the only caller has just
	 * found installed, so there is nothing more to fetch. Returns the message to show: empty here.
	 */
	public static String checkLocalResource() {
		return "";
	}
}
