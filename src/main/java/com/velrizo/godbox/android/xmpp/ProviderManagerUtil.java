/*
 * Loads Smack's providers once, ahead of any connection.
 */
package com.velrizo.godbox.android.xmpp;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Sets up Smack's packet providers before a connection is made.
 */
public class ProviderManagerUtil {

	/**
	 * The smack and smackx jars list their IQ and extension providers in META-INF/smack.providers;
	 * the provider manager reads those lists when it is first created, which happens here.
	 */
	public static void configure() {
		// The returned instance is dropped; only the side effect of creating it matters.
		ProviderManager.getInstance();
	}
}
