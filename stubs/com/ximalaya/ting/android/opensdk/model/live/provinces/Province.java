// Stand-in for the Ximalaya Open SDK's Province: a province of the live radio catalogue (which is empty here).
package com.ximalaya.ting.android.opensdk.model.live.provinces;

public class Province {

	private String provinceName;

	public String getProvinceName() {
		return provinceName;
	}
}
