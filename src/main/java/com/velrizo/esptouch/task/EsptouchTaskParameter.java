/*
 * Holds the fixed ports, intervals, timeouts and reply layout of a SmartConfig run, plus two
 * mutable values: the expected result count and a counter that rotates the multicast target. The
 * derived getters add fields together, so changing one field changes the totals too.
 */
package com.velrizo.esptouch.task;

public class EsptouchTaskParameter implements IEsptouchTaskParameter {

	private long mIntervalGuideCodeMillisecond = 8;
	private long mIntervalDataCodeMillisecond = 8;
	private long mTimeoutGuideCodeMillisecond = 2000;
	private long mTimeoutDataCodeMillisecond = 4000;
	private int mEsptouchResultOneLen = 1;
	private int mEsptouchResultMacLen = 6;
	private int mEsptouchResultIpLen = 4;
	private int mPortListening = 18266;
	private int mTargetPort = 7001;
	private int mWaitUdpReceivingMillisecond = 15000;
	private int mWaitUdpSendingMillisecond = 45000;
	private int mExpectTaskResultCount = 1;
	// groups 234.1.1.1 .. 234.100.100.100, one step per datagram burst
	private int mDatagramCount = 0;

	@Override
	public long getIntervalGuideCodeMillisecond() {
		return mIntervalGuideCodeMillisecond;
	}

	@Override
	public long getIntervalDataCodeMillisecond() {
		return mIntervalDataCodeMillisecond;
	}

	@Override
	public long getTimeoutGuideCodeMillisecond() {
		return mTimeoutGuideCodeMillisecond;
	}

	@Override
	public long getTimeoutTotalCodeMillisecond() {
		// One guide plus data cycle: 2000 + 4000 = 6000 ms.
		return mTimeoutGuideCodeMillisecond + mTimeoutDataCodeMillisecond;
	}

	@Override
	public int getEsptouchResultTotalLen() {
		// 1 + 6 + 4 = 11 bytes per reply.
		return mEsptouchResultOneLen + mEsptouchResultMacLen + mEsptouchResultIpLen;
	}

	@Override
	public int getEsptouchResultOneLen() {
		return mEsptouchResultOneLen;
	}

	@Override
	public int getEsptouchResultMacLen() {
		return mEsptouchResultMacLen;
	}

	@Override
	public int getEsptouchResultIpLen() {
		return mEsptouchResultIpLen;
	}

	@Override
	public String getTargetHostname() {
		mDatagramCount = mDatagramCount % 100 + 1;
		return "234." + mDatagramCount + "." + mDatagramCount + "." + mDatagramCount;
	}

	@Override
	public int getTargetPort() {
		return mTargetPort;
	}

	@Override
	public int getPortListening() {
		return mPortListening;
	}

	@Override
	public int getWaitUdpSendingMillisecond() {
		return mWaitUdpSendingMillisecond;
	}

	@Override
	public int getWaitUdpTotalMillisecond() {
		// Total wait: 15000 + 45000 = 60000 ms.
		return mWaitUdpReceivingMillisecond + mWaitUdpSendingMillisecond;
	}

	@Override
	public int getExpectTaskResultCount() {
		return mExpectTaskResultCount;
	}

	@Override
	public void setExpectTaskResultCount(int expectTaskResultCount) {
		// The value is stored as given, with no range check.
		mExpectTaskResultCount = expectTaskResultCount;
	}
}
