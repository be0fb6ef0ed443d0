/*
 * A thin bridge from page calls to DataHanlderUtil. Every public method takes the webview and the
 * call's argument array, takes element 0 as the callback id, copies the rest through args and
 * passes all three on. The class declares no fields, so nothing carries over between calls. Adding
 * a page call means adding a method here with the same name as a DataHanlderUtil method.
 */
package com.velrizo.smart6.phone.H5Plugin;

import org.json.JSONArray;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

/**
 * The H5 plugin the pages call (feature "H5Plugin" in assets/data/dcloud_properties.xml).
 * A page's call brings the callback id first and then its arguments; each method hands the
 * callback id and the arguments alone (from index 0) to the DataHanlderUtil method of the same name.
 */
public class H5PluginFeature extends StandardFeature {

	/**
	 * With an empty array, optString(0) gives "" and args gives an empty array, so the handler
	 * gets those values instead of an exception thrown here.
	 */
	public void ximalyInitData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.ximalyInitData(pWebview, array.optString(0), args(array));
	}

	/**
	 * These methods return nothing, so any answer to the page has to travel through the webview
	 * and the callback id passed along.
	 */
	public void ximalyAlbumData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.ximalyAlbumData(pWebview, array.optString(0), args(array));
	}

	public void ximalyTracksData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.ximalyTracksData(pWebview, array.optString(0), args(array));
	}

	public void trackPlayData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.trackPlayData(pWebview, array.optString(0), args(array));
	}

	public void wifiConnectData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.wifiConnectData(pWebview, array.optString(0), args(array));
	}

	public void wifiConfigData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.wifiConfigData(pWebview, array.optString(0), args(array));
	}

	public void wifiNodeConfigData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.wifiNodeConfigData(pWebview, array.optString(0), args(array));
	}

	public void regNodeSmartData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.regNodeSmartData(pWebview, array.optString(0), args(array));
	}

	public void hostDevData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.hostDevData(pWebview, array.optString(0), args(array));
	}

	public void extHostDevData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.extHostDevData(pWebview, array.optString(0), args(array));
	}

	public void deleteHostDev(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.deleteHostDev(pWebview, array.optString(0), args(array));
	}

	public void hostDevConfig(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.hostDevConfig(pWebview, array.optString(0), args(array));
	}

	public void chooseHostDev(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.chooseHostDev(pWebview, array.optString(0), args(array));
	}

	/**
	 * Like the rest, this method neither checks nor converts its arguments; whatever types the
	 * page sent reach DataHanlderUtil as they are.
	 */
	public void sendCommand(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.sendCommand(pWebview, array.optString(0), args(array));
	}

	public void searchTracksData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.searchTracksData(pWebview, array.optString(0), args(array));
	}

	public void loginPutData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.loginPutData(pWebview, array.optString(0), args(array));
	}

	public void checkCodeData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.checkCodeData(pWebview, array.optString(0), args(array));
	}

	public void basicTokenData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.basicTokenData(pWebview, array.optString(0), args(array));
	}

	/**
	 * Goes through the same split as the others; nothing here treats it differently.
	 */
	public void setKeepCallJS(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.setKeepCallJS(pWebview, array.optString(0), args(array));
	}

	/**
	 * Named with a capital A to match DataHanlderUtil.AllstateRequest, so both names must stay the
	 * same.
	 */
	public void AllstateRequest(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.AllstateRequest(pWebview, array.optString(0), args(array));
	}

	public void loadingDialog(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.loadingDialog(pWebview, array.optString(0), args(array));
	}

	public void userCancelPutData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.userCancelPutData(pWebview, array.optString(0), args(array));
	}

	public void monitorPutData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.monitorPutData(pWebview, array.optString(0), args(array));
	}

	public void putTestData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.putTestData(pWebview, array.optString(0), args(array));
	}

	public void securityExe(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.securityExe(pWebview, array.optString(0), args(array));
	}

	public void getMessageData(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.getMessageData(pWebview, array.optString(0), args(array));
	}

	public void getMessageDataIndex(IWebview pWebview, JSONArray array) {
		DataHanlderUtil.getMessageDataIndex(pWebview, array.optString(0), args(array));
	}

	/** The page's arguments: the call's array without the callback id. */
	private static JSONArray args(JSONArray array) {
		// Builds a new array, so the call's own array is never modified.
		JSONArray args = new JSONArray();
		// Starts at 1 to skip the callback id; for arrays of length 0 or 1 the loop never runs.
		for (int i = 1; i < array.length(); i++) {
			// opt keeps each element's own type, so ["cb7", "hall", 3] yields ["hall", 3] with 3
			// still a number.
			args.put(array.opt(i));
		}
		return args;
	}
}
