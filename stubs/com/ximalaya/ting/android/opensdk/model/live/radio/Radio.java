// Stand-in for the Ximalaya Open SDK's Radio: a live radio station (the catalogue here has none).
package com.ximalaya.ting.android.opensdk.model.live.radio;

public class Radio {

	private String radioName;

	public String getRadioName() {
		return radioName;
	}
}
