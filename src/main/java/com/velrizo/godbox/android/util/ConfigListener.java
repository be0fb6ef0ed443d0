/*
 * A one-method callback, implemented by whatever waits on a device's configuration reply.
 */
package com.velrizo.godbox.android.util;

/**
 * Told when a device answers a configuration (systemConfig_ok); msg is the answer without its
 * "systemConfig_ok$" prefix.
 */
public interface ConfigListener {
	void configSuccess(String msg);
}
