package com.velrizo.esptouch;

/**
 * Called from a background thread: 1 with mac and host, 0 with both null.
 */
public interface EsptouchResult {
	/**
	 * result: 1:成功，0失败,mac：mac地址,host:设备地址
	 * @param result
	 * @param mac
	 * @param host
	 */
	public void onResult(int result,String mac,String host);
}
