// Stand-in for the Ximalaya Open SDK's RadioList: live radio stations found (answered empty here).
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.ArrayList;
import java.util.List;

public class RadioList {

	private final List<Radio> radios = new ArrayList<Radio>();

	public List<Radio> getRadios() {
		return radios;
	}
}
