/*
 * Checks that ExecutorUtil.executeDelayed with a delay of 0 runs its task within 5 s even when no
 * daily task was scheduled first.
 */
package com.velrizo.godbox.android.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutorUtilTest {

	@Test
	public void delayedTaskRunsWithoutAnEarlierDailyTask() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		ExecutorUtil.executeDelayed(ran::countDown, 0);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
