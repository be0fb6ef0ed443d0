/*
 * Base for stoppable loops: subclasses override run and poll isRun.
 */
package com.velrizo.godbox.android.util;

/**
 * A Runnable that a subclass keeps looping in while isRun() is true; it runs from the start until
 * stop() is called.
 */
public abstract class AbstractRunnable implements Runnable {

	/**
	 * volatile, so a stop() called from another thread is seen by the loop.
	 */
	private volatile boolean run = true;

	@Override
	public void run() {
	}

	public boolean isRun() {
		return run;
	}

	public void stop() {
		run = false;
	}
}
