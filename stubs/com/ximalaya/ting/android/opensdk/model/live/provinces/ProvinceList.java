// Stand-in for the Ximalaya Open SDK's ProvinceList: the provinces of the live radio catalogue (answered empty here).
package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.ArrayList;
import java.util.List;

public class ProvinceList {

	private final List<Province> provinceList = new ArrayList<Province>();

	public List<Province> getProvinceList() {
		return provinceList;
	}
}
