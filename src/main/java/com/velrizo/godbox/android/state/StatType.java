/*
 * Lists the kinds of statistics events, each bound to a fixed lowercase id that getState returns.
 */
package com.velrizo.godbox.android.state;

/**
 * 统计类型, each with the event id that StateService hands to the statistics service.
 */
public enum StatType {
	EXCEPTION("exception"),
	DEVICE_INFO("device_info"),
	SEND_COMMAND("send_command"),
	RECEIVE_DATA("receive_data"),
	LOCATION_NET("location_net"),
	EXTRA_NET("extra_net");

	private final String state;

	private StatType(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}
}
