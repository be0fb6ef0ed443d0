/*
 * Declares the settings a SmartConfig run reads; EsptouchTaskParameter supplies fixed values and
 * rotates the target group.
 */
package com.velrizo.esptouch.task;

/**
 * Ports, timings and reply layout of one SmartConfig run.
 */
public interface IEsptouchTaskParameter {

	/** interval between two guide code datagrams */
	public long getIntervalGuideCodeMillisecond();

	/** interval between two data code datagrams */
	public long getIntervalDataCodeMillisecond();

	/** how long guide code is sent in each cycle */
	public long getTimeoutGuideCodeMillisecond();

	/** length of one cycle: guide code, then data code */
	public long getTimeoutTotalCodeMillisecond();

	/** length of the device reply: one byte, MAC, IP */
	public int getEsptouchResultTotalLen();

	/**
	 * length of the first reply byte
	 */
	public int getEsptouchResultOneLen();

	/**
	 * length of the device MAC in the reply
	 */
	public int getEsptouchResultMacLen();

	/**
	 * length of the device IP address in the reply
	 */
	public int getEsptouchResultIpLen();

	/** next multicast group the codes go to */
	public String getTargetHostname();

	/**
	 * UDP port the codes are sent to
	 */
	public int getTargetPort();

	/** UDP port the phone listens on for the device reply */
	public int getPortListening();

	/** how long the codes are sent */
	public int getWaitUdpSendingMillisecond();

	/** how long the phone waits for the reply, sending time included */
	public int getWaitUdpTotalMillisecond();

	/**
	 * number of device replies expected, settable through setExpectTaskResultCount
	 */
	public int getExpectTaskResultCount();

	public void setExpectTaskResultCount(int expectTaskResultCount);
}
