/*
 * Keeps app-wide settings and small helpers for an Android app, mostly as pairs of static getters
 * and setters over the default SharedPreferences. Each getter returns a fixed fallback when its
 * key is absent, and each setter writes with a blocking commit() so the value is on disk before it
 * returns. A few static fields (login, edit, node lists, link state, the no-network flag) live
 * only in memory and are lost with the process. The rest are network helpers: a DNS lookup, a
 * connectivity check and a one-time no-network dialog built on it, plus trimming of large log
 * files and writing text to a file.
 */
package com.velrizo.godbox.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velrizo.smart6.phone.yz.R;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Holds only static members; each preference method opens the default SharedPreferences for the
 * given Context on every call, so callers need no setup or call order.
 */
public class CommonUtil {

	public static String APP_DATA_PATH = "";

	// XMPP server; the system property xmppServer (e.g. 127.0.0.1 in runs and tests) replaces the given address.
	public static final String DEFAULT_ADDRESS = System.getProperty("xmppServer", "203.0.113.10");
	/**
	 * Fallback port returned by getPort while no port has been saved under XMPP_PORT_URL.
	 */
	public static final int DEFAULT_PORT = 5225;
	public static final String XMPP_SERVER = "xmpp-host.example";

	/**
	 * Values stored under the networkType key; getNetworkType falls back to
	 * NETWORK_TYPE_OUTER_HOST (3) when nothing has been saved.
	 */
	public static final int NETWORK_TYPE_LOCAL_HOST = 1;
	public static final int NETWORK_TYPE_OUTER_HOST = 3;

	private static final String NETWORK_TYPE = "networkType";
	/**
	 * Fallback returned by getWebServer until setWebServer stores another URL under the WEB_SERVER
	 * key.
	 */
	public static final String WEB_SERVER_VALUE = "http://192.168.1.102:8080/SmartHome";
	public static final String WEB_SERVER = "webserver";

	/**
	 * Used here as the preference key for getDefaultUser and setDefaultUser; it is public, so
	 * other classes can read the same entry directly.
	 */
	public static final String DEFAULT_USER = "default_user";

	/**
	 * Keys for the semantic settings; each getter below falls back to its own fixed default while
	 * the key is absent.
	 */
	private static final String SEMANTIC_BATCH = "semanticBatch";
	private static final String SEMANTIC_VERIFY_CODE = "semanticVerifyCode";
	private static final String SEMANTIC_KEY = "semanticKey";
	private static final String SEMANTIC_USER_ID = "semanticUserId";
	private static final String CURRENT_THEME = "currentTheme";
	private static final String INIT_FLAG = "initFlag";
	private static final String IS_CONNECT_STATE = "isConnectState";
	private static final String IS_VOICE_STATE = "isVoice";
	private static final String DEFAULT_LOCATION = "defaultLocation";
	public static final String HOST_NAME = "hostName";
	private static final String NETWORK = "network";

	/**
	 * Public string constants for other classes; no method in this class reads them, so changing
	 * one affects only their callers.
	 */
	public static final String GET_STATE_ZX = "3$GETALLSTATEFORZX$name";
	public static final String MUSIC_STATUS_START = "FA2312EF";
	public static final String MUSIC_LIST_START = "FA24010A0A";
	public static final String FIRST_COMMON_RETURN = "AABBCCDDEEFF";
	public static final String VERSION_START = "F55001";
	public static final String READ_TIME = "FA0801";
	public static final String ALL_STATE = "FA1904";
	public static final String STATUS_24_START = "FA1903";
	public static final String CLYS_START = "CLDELAY:";
	public static final String SENSOR_START = "FA2002";
	public static final String SERIAL_PORT_START = "FA2003";
	public static final String INFR_RETURN = "FAAA0101AF";
	public static final String STATUS_101_START = "FA1905";

	public static final String NOW_MUSIC_START = "FA2301EF0D";
	public static final String NOW_MUSIC_ONE = "FA22010010FE0D00EF000000000000AF";
	public static final String NOW_MUSIC_TOW = "FA23010010FE0D00EF000000000000AF";

	public static final String MUSIC_STATUS_START_NEXT = "FA231200";
	public static final String MUSIC_STATUS_ONE = "FA22010010FE1200EF000000000000AF";
	public static final String MUSIC_STATUS_TOW = "FA23010010FE1200EF000000000000AF";

	public static final String MUSIC_LIST_ONE = "FA22010011FE0B0000EF000000000000AF";
	public static final String MUSIC_LIST_TOW_1 = "FA2401000D";
	public static final String MUSIC_LIST_TOW_2 = "000000000000AF";

	public static final String ALL_STATE_CMD = "FA190400080000AF";
	public static final String CLOSE = "FA40010009AA0000AF";
	public static final String COMMON_RETURN = "FAAABBCCAF";

	public static final String EXT_LOCK_OPEN = "FA19020019004200000000C0A80142010100000000000000AF";
	public static final String EXT_LOCK_CLOSE = "FA19020019004200000000C0A80142010200000000000000AF";

	public static final String USER_ID = "userId";

	public static final String KEY = "key";

	public static final String MSG_T_LY = "mt1";
	public static final String MSG_T_XT = "mt2";
	public static final String MSG_T_HJ = "mt3";
	public static final String MSG_T_AF = "mt4";
	public static final String MSG_T_MJ = "mt5";

	/**
	 * Used here as the preference keys behind getDataVer/setDataVer and
	 * getFirmwareVer/setFirmwareVer.
	 */
	public static final String DATA_VERSION = "data_version";
	public static final String FIRMWARE_VERSION = "firmware_version";

	/**
	 * Preference keys behind the map getters and setters further down; each getter has its own
	 * default.
	 */
	public static final String MAP_LAT = "map_lat";
	public static final String MAP_LOC = "map_loc";
	public static final String MAP_STAT = "map_stat";

	private static final String GRAMMER_ID = "grammerId";

	/**
	 * Keys for the stored port and address; the value "xmppServer" also names the system property
	 * read by DEFAULT_ADDRESS, but that property is read only at class load and never from
	 * preferences.
	 */
	public static final String XMPP_PORT_URL = "xmppPort";
	public static final String XMPP_SERVER_URL = "xmppServer";

	public static final String UDP_CONFIG = "system_config";
	public static final String UDPCONFIG_OK = "systemConfig_ok";
	/**
	 * Process-wide in-memory flag; unlike the preference values it is not persisted and starts as
	 * false in each new process.
	 */
	public static boolean fristConnect = false;

	public static String nodeListLocal = null;// 本地房间Id列表
	public static String nodeListOut = null;// 网络房间Id列表

	public static String old_aide = null;// 离线链接状态
	public static String new_aide = null;// 在线链接状态

	/**
	 * Returns false only when both lists are set and differ; if either is still null it counts as
	 * equal. Example: local "1,2" and out null gives true, local "1,2" and out "1,3" gives false.
	 */
	public static boolean getNodeListEQ() {
		if (nodeListLocal == null || nodeListOut == null) {
			return true;
		}
		if (nodeListLocal.equals(nodeListOut)) {
			return true;
		}
		return false;
	}

	private static final String SEC_COUNT = "security_count";

	public static int getSecurityCount(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no count has been stored.
		return sp.getInt(SEC_COUNT, 0);
	}

	public static void setSecurityCount(Context context, int count) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(SEC_COUNT, count);
		editor.commit();
	}

	/**
	 * Kept in memory only, so the edit state resets to false when the process restarts.
	 */
	private static boolean isEdit = false;

	public static boolean isEdit() {
		return isEdit;
	}

	public static void setEdit(boolean isEdit) {
		CommonUtil.isEdit = isEdit;
	}

	private static final String KEEP_USER = "user_isKeep";

	public static boolean isKeep(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so a user counts as kept until setKeep(false) is stored.
		return sp.getBoolean(KEEP_USER, true);
	}

	public static void setKeep(Context context, boolean isKeep) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEEP_USER, isKeep);
		editor.commit();
	}

	// Xmpp Username
	private static final String XMPP_NAME = "df_xmpp_name";

	public static String getName(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setName has stored a user name.
		return sp.getString(XMPP_NAME, null);
	}

	public static void setName(Context context, String name) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(XMPP_NAME, name);
		editor.commit();
	}

	// Xmpp Password
	private static final String XMPP_PAWD = "df_xmpp_pawd";

	public static String getPawd(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setPawd has stored a value.
		return sp.getString(XMPP_PAWD, null);
	}

	public static void setPawd(Context context, String pawd) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(XMPP_PAWD, pawd);
		editor.commit();
	}

	/**
	 * In-memory login state; it is not written to preferences and starts false in each new
	 * process.
	 */
	private static boolean isLogin = false;

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		CommonUtil.isLogin = isLogin;
	}

	/**
	 * Private so the class cannot be instantiated; every member is used through the class name.
	 */
	private CommonUtil() {
	}

	// 定位WEB
	public static final String LOC_WEB = "locWebUrl";

	// 定位服务器地址
	public static String getLocPath(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string rather than null when no path has been stored.
		return sp.getString(LOC_WEB, "");
	}

	// 定位服务器地址
	public static void setLocPath(Context context, String path) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(LOC_WEB, path);
		editor.commit();

	}

	// 服务器地址
	public static String getWebServer(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(WEB_SERVER, WEB_SERVER_VALUE);
	}

	// 服务器地址
	public static void setWebServer(Context context, String path) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(WEB_SERVER, path);
		editor.commit();

	}

	// 网络连接类型
	public static int getNetworkType(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to NETWORK_TYPE_OUTER_HOST (3) when no type has been stored.
		return sp.getInt(NETWORK_TYPE, NETWORK_TYPE_OUTER_HOST);// 默认网络连接
	}

	// 网络连接类型
	public static void setNetworkType(Context context, int networkType) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(NETWORK_TYPE, networkType);
		editor.commit();
	}

	/**
	 * A separate set from NETWORK_TYPE_LOCAL_HOST/OUTER_HOST above: the value 1 appears in both
	 * with different names, so the two sets must not be mixed.
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WIFI = 1;
	public static final int NETWORKTYPE_3G = 2;

	// 获取设备惟一编号：IMSI_IMEI
	public static String getDeviceInfo(Context context) {
		// Requires the phone-state permission, or the TelephonyManager calls throw
		// SecurityException. StringBuilder turns a null id into the text "null", so a missing
		// subscriber id yields "null_" followed by the device id.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder deviceInfoS = new StringBuilder();
		deviceInfoS.append(tm.getSubscriberId());
		deviceInfoS.append("_");
		deviceInfoS.append(tm.getDeviceId());
		return deviceInfoS.toString();
	}

	public static void setGrammerId(Context context, String grammerId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(GRAMMER_ID, grammerId);
		editor.commit();
	}

	public static String getGrammerId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setGrammerId has stored an id.
		return sp.getString(GRAMMER_ID, null);
	}

	public static String getSemanticBatch(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The batch, verify code and key getters only read; the only semantic values this class
		// writes are the user id and the IP.
		return sp.getString(SEMANTIC_BATCH, "20090923");
	}

	public static String getSemanticVerifyCode(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(SEMANTIC_VERIFY_CODE, "YOUR_SEMANTIC_VERIFY_CODE");
	}

	public static String getSemanticKey(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(SEMANTIC_KEY, "YOUR_SEMANTIC_KEY");
	}

	public static String getSemanticUserId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the fixed all-zero text until setSemanticUserId stores a real id.
		return sp.getString(SEMANTIC_USER_ID, "0000000000");
	}

	public static void setSemanticUserId(Context context, String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(SEMANTIC_USER_ID, value);
		editor.commit();
	}

	private static final String SEMANTIC_IP = "SemanticIP";

	public static String getSemanticIP(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to a fixed host name while SemanticIP is unset.
		return sp.getString(SEMANTIC_IP, "wap.unidust.cn");
	}

	public static void setSemanticIP(Context context, String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(SEMANTIC_IP, value);
		editor.commit();
	}

	public static String getDefaultLocation(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the literal "name" when no location has been stored.
		return sp.getString(DEFAULT_LOCATION, "name");
	}

	public static void setDefaultLocation(Context context, String locationName) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(DEFAULT_LOCATION, locationName);
		editor.commit();
	}

	public static boolean getInitFlag(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads false until setInitFlag has run once.
		return sp.getBoolean(INIT_FLAG, false);
	}

	/**
	 * Takes no value and always writes true; this class offers no way to set the flag back to
	 * false.
	 */
	public static void setInitFlag(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(INIT_FLAG, true);
		editor.commit();
	}

	public static boolean isConnectState(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so the connection counts as down until setConnectState(true) is
		// stored.
		return sp.getBoolean(IS_CONNECT_STATE, false);
	}

	public static void setConnectState(Context context, boolean isConnect) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(IS_CONNECT_STATE, isConnect);
		editor.commit();
	}

	public static boolean isVoice(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so voice is on until setVoice(false) is stored.
		return sp.getBoolean(IS_VOICE_STATE, true);
	}

	public static void setVoice(Context context, boolean isVoice) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(IS_VOICE_STATE, isVoice);
		editor.commit();
	}

	public static String getHostName(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setHostName has stored a name.
		return sp.getString(HOST_NAME, null);
	}

	public static void setHostName(Context context, String hostName) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(HOST_NAME, hostName);
		editor.commit();
	}

	public static String getNetwork(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(NETWORK, null);
	}

	public static void setNetwork(Context context, String network) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(NETWORK, network);
		editor.commit();
	}

	public static String getDefaultUser(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string, not null, when no user has been stored.
		return sp.getString(DEFAULT_USER, "");
	}

	public static void setDefaultUser(Context context, String user) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(DEFAULT_USER, user);
		editor.commit();
	}

	private static final String PRODUCTSERIAL = "Productserial";

	public static String getProductserial(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setProductserial has stored a serial.
		return sp.getString(PRODUCTSERIAL, null);
	}

	public static void setProductserial(Context context, String serial) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(PRODUCTSERIAL, serial);
		editor.commit();
	}

	private static final String MAINUSER = "MainUser";

	public static String getMainUser(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setMainUser has stored a user.
		return sp.getString(MAINUSER, null);
	}

	public static void setMainUser(Context context, String mainUser) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(MAINUSER, mainUser);
		editor.commit();
	}

	public static String getDataVer(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Version is kept as a String and defaults to "0" while none has been stored.
		return sp.getString(DATA_VERSION, "0");
	}

	public static void setDataVer(Context context, String dataVer) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(DATA_VERSION, dataVer);
		editor.commit();
	}

	private static final String HJ_CMDS = "HJ_CMDS";

	public static String getHJCmds(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string when no commands have been stored.
		return sp.getString(HJ_CMDS, "");
	}

	public static void setHJCmds(Context context, String cmds) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(HJ_CMDS, cmds);
		editor.commit();
	}

	public static int getPort(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to DEFAULT_PORT; if another type was stored under this key, getInt throws
		// ClassCastException.
		return sp.getInt(XMPP_PORT_URL, DEFAULT_PORT);
	}

	public static void setPort(Context context, int port) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(XMPP_PORT_URL, port);
		editor.commit();
	}

	public static String getAddress(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to DEFAULT_ADDRESS, which was fixed once at class load from the xmppServer
		// system property or its built-in address.
		return sp.getString(XMPP_SERVER_URL, DEFAULT_ADDRESS);
	}

	public static void setAddress(Context context, String address) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(XMPP_SERVER_URL, address);
		editor.commit();
	}

	public static String getMapLoc(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The three map getters fall back to fixed built-in values while their keys are unset.
		return sp.getString(MAP_LOC, "四方平");
	}

	public static void setMapLoc(Context context, String loc) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(MAP_LOC, loc);
		editor.commit();
	}

	public static String getMapStat(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(MAP_STAT, "德雅路口");
	}

	public static void setMapStat(Context context, String stat) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(MAP_STAT, stat);
		editor.commit();
	}

	public static String getMapLat(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(MAP_LAT, "39978978%7C116304631");
	}

	public static void setMapLat(Context context, String lat) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(MAP_LAT, lat);
		editor.commit();
	}

	/**
	 * 获取域名ip
	 */
	public static String getIpForName(String domain) {
		// A null domain is looked up as the built-in fallback host, but ip still starts as the
		// original domain, so a failed lookup returns the input unchanged (null for null).
		String host = domain;
		if (domain == null) {
			host = "default-host.example";
		}
		String ip = domain;
		try {
			// Blocking DNS lookup; on Android's main thread it throws
			// NetworkOnMainThreadException, which the catch below absorbs, so the input is
			// returned.
			InetAddress[] inet = InetAddress.getAllByName(host);
			if (inet.length > 0) {
				// Takes only the first resolved address, so for a host with several addresses the
				// result depends on the resolver's order.
				ip = inet[0].getHostAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * Returns true only when an active network exists, reports isConnected(), and is in state
	 * CONNECTED; a null manager, no active network or any exception (such as a missing
	 * network-state permission) gives false.
	 */
	public static boolean checkNetOK(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Once set to true it suppresses every later call to netInvalidAlt; nothing in this class sets
	 * it back to false.
	 */
	public static boolean isNetInvalid = false;

	/**
	 * Shows a no-network dialog at most once per process, and only when checkNetOK reports no
	 * connection. The context must be able to host a dialog, such as an Activity.
	 */
	public static void netInvalidAlt(final Context context) {

		if (isNetInvalid == true) {
			return;
		}

		try {
			if (!checkNetOK(context)) {
				// Set before the dialog is built, so if building or showing throws, the flag stays
				// true and the swallowed exception leaves no dialog for the rest of the process.
				isNetInvalid = true;
				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setMessage(context.getString(R.string.data_download_txt_3));
				dlg.setTitle(context.getString(R.string.data_download_txt_4));
				dlg.setCancelable(true);

				/* The Button listener */
				dlg.setPositiveButton(context.getString(R.string.data_download_txt_5),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dlg.setNeutralButton(context.getString(R.string.data_download_txt_6),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the system Wi-Fi settings screen from the same context
								// that hosts the dialog.
								Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								context.startActivity(intent);
								dialog.dismiss();
							}
						});

				/* Called if the user presses the BackButton */
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				/* Creates the dialog and shows it */
				dlg.create();
				// show() builds and displays the dialog; any failure here falls into the empty
				// catch below and is dropped silently.
				dlg.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Preference key for the camera service token; getEzvizToken returns null while it is unset.
	 */
	private static final String Ezviz_Token = "EzvizToken";

	public static void setEzvizToken(Context context, String token) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(Ezviz_Token, token);
		editor.commit();
	}

	public static String getEzvizToken(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(Ezviz_Token, null);
	}

	public static String getFirmwareVer(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null until setFirmwareVer has stored a version, unlike getDataVer, which returns
		// "0".
		return sp.getString(FIRMWARE_VERSION, null);
	}

	public static void setFirmwareVer(Context context, String firmwareVer) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(FIRMWARE_VERSION, firmwareVer);
		editor.commit();
	}

	private static final String MUSIC_STR = "MusicStr";

	public static String getMusicStr(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to "[]", the text of an empty array, instead of null.
		return sp.getString(MUSIC_STR, "[]");
	}

	public static void setMusicStr(Context context, String musicStr) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(MUSIC_STR, musicStr);
		editor.commit();
	}

	private static final String TZ_bb_State = "TZbbState";
	private static final String ML_bb_State = "MLbbState";

	/**
	 * Both getters box the stored boolean, default true, so the returned Boolean is never null.
	 */
	public static Boolean getTZbbState(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(TZ_bb_State, true);
	}

	public static void setTZbbState(Context context, boolean state) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(TZ_bb_State, state);
		editor.commit();
	}

	public static Boolean getMLbbState(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(ML_bb_State, true);
	}

	public static void setMLbbState(Context context, boolean state) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(ML_bb_State, state);
		editor.commit();
	}

	private static final String GH_GET_USERTYPE = "gh_get_UserType";

	public static int getUserType(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 4 when no user type has been stored.
		return sp.getInt(GH_GET_USERTYPE, 4);
	}

	public static void setUserType(Context context, int userType) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(GH_GET_USERTYPE, userType);
		editor.commit();
	}

	/**
	 * Looks only at the top level of external storage, without recursion, and matches ".log" in
	 * any letter case. Files of 5 MiB or more are deleted: 5,242,880 bytes is removed and
	 * 5,242,879 is kept.
	 */
	public static void checkMaxLogFile() {
		FilenameFilter mFilenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".log");
			}
		};
		File dir = Environment.getExternalStorageDirectory();

		final File[] files = dir.listFiles(mFilenameFilter); // 筛选
		// listFiles returns null when the directory cannot be read, such as when storage is absent
		// or access is denied; then nothing is deleted.
		if (files == null) return;
		for (File file : files) {
			// 5 * 1024 * 1024 = 5,242,880 is computed in int and fits before it widens to long.
			long maxLength = 5 * 1024 * 1024;
			if (file.length() >= maxLength) {
				// 大于5M 删除该文件
				try {
					// delete() reports failure through its return value, which is ignored, so a
					// file that cannot be removed is left in place.
					file.delete();
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Replaces the file's contents in the platform default charset, because FileWriter without the
	 * append flag truncates. Write errors are printed, not thrown, so the caller cannot tell
	 * whether the content was saved.
	 */
	public static void saveAsFileWriter(String file, String content) {
		FileWriter fwriter = null;
		try {
			fwriter = new FileWriter(file);
			fwriter.write(content);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fwriter != null) {
					// Flush sits in its own try so that close() runs in the inner finally even
					// when flush throws.
					try {
						fwriter.flush();
					} finally {
						fwriter.close();
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
