/*
 * Fetches a user ID from the remote service and saves it to uid.txt under external storage. init
 * collects the device model, operator name and OS version, builds the request URL with the key and
 * device ID, and passes it to RequestTask with this object as watcher. The reply comes back
 * through onSuceess or onError, which notify the InitListener and post a message to
 * MessageHandler. getTuring_userid reads the saved file later.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brabevio.androidsdk.constants.ApiConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的功能：初始化userid
 * 
 */
public class TuringApiConfig implements HttpRequestWatcher {
	private String requestUrl = ApiConstants.userIdUrl;
	private String apiKey;
	private Context context;
	private String deviceModel;
	private String networkOperator;
	private String osVersion;
	private String userId;
	private Handler handler;
	/**
	 * Set in the static initializer to a RobotSdk folder under the external storage root;
	 * StorageUtils builds its paths from it too.
	 */
	public static String strTulingFileDir = "";
	InitListener listener;
	
	public TuringApiConfig(Context context, String apiKey) {
		this.handler = new MessageHandler(this);
		this.apiKey = apiKey;
		this.context = context;
	}

	static {
		strTulingFileDir = Environment.getExternalStorageDirectory()
				+ File.separator + "RobotSdk";
		// If storage isn't mounted, the path is still kept but no folder is made, and onSuceess
		// then skips saving the ID.
		if (StorageUtils.isExternalStorageMounted()) {
			File dir = new File(strTulingFileDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * 获取手机信息
	 */
	public void gerUserPhoneInformation() {
		// 获取手机型号，即产品名称
		this.deviceModel = Build.MODEL;
		this.networkOperator = getInfoOfNetworkOperator();
		this.osVersion = android.os.Build.VERSION.RELEASE;
		Log.d("手机测试", "手机型号" + deviceModel + "网络运营商" + networkOperator
				+ "版本号" + osVersion);

	}

	/**
	 * 获取手机运营商名称
	 */
	public String getInfoOfNetworkOperator() {
		String ProvidersName = null;
		String IMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "中国电信";
			}
		}
		// A null subscriber ID, or one whose prefix matches none of the listed ones, gives the
		// failure text instead of null.
		return ProvidersName==null?"获取失败":ProvidersName;
	}

	/**
	 * 返回userid
	 */
	public String getTuring_userid() {
		String turing_userid = "";
		// Read from disk on each call, so until an ID has been saved it shows the toast warning
		// and returns "".
		turing_userid = StorageUtils.readStorageFile("uid.txt");
		if (TextUtils.isEmpty(turing_userid)) {
			Toast.makeText(context, "userid为空，请进行初始化", Toast.LENGTH_SHORT).show();
		}
		return turing_userid;

	}

	/**
	 * 返回turing_apikey
	 */
	public String getTuring_apikey() {
		return apiKey;
	}

	public void setTuring_apikey(String apiKey) {
		this.apiKey = apiKey;
	}

	@Override
	public void onSuceess(String result) {
		// Every failure path calls listener, which only init sets, so init must run before a reply
		// arrives.
		try {
			JSONObject resultsObject = new JSONObject(result);
			final int RESULT_CODE = resultsObject.getInt("ret");
			Message msg = handler.obtainMessage();
			// ret 0 is the only success; msg.what is 0 for success and 1 for failure.
			if (RESULT_CODE == 0) {
				msg.what = 0;
				userId = resultsObject.getString("userid");
				// 将获取的userid保存到外部存储中
				if (StorageUtils.isExternalStorageMounted()) {
					String fileName = strTulingFileDir + File.separator + "uid.txt";
					File file = new File(fileName);
					FileOutputStream fos = null;
					try {
						// Passing false truncates the file, so a new ID replaces the old one
						// instead of being appended.
						fos = new FileOutputStream(file, false);
						fos.write(userId.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
						listener.onFail();
						msg.what = 1;
					} finally {
						try {
							fos.close();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			} else {
				listener.onFail();
				msg.what = 1;
			}
			msg.sendToTarget();
		} catch (JSONException e) {
			// A malformed reply sends no message; only onFail runs.
			e.printStackTrace();
			listener.onFail();
		}
	}

	@Override
	public void onError(String result) {
		listener.onFail();
	}

	public void init(final Context context, final InitListener listener) {
		this.listener =listener;
		gerUserPhoneInformation();
		// Example: key K gives
		// ...getuserid.do?key=K&imei=<id>&device_number=...&network_operator=...&os_version=...&os=Android,
		// with the last three values Uri-encoded.
		requestUrl = ApiConstants.userIdUrl + apiKey;
		requestUrl += "&imei=";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId() != null ? tm.getDeviceId() : "";
		requestUrl += imei;
		requestUrl += "&device_number=";
		requestUrl += Uri.encode(deviceModel);
		requestUrl += "&network_operator=";
		requestUrl += Uri.encode(networkOperator);
		requestUrl += "&os_version=";
		requestUrl += Uri.encode(osVersion);
		requestUrl += "&os=Android";
		// Only the log omits the IMEI; the request itself still carries it.
		Log.d("获取userid携带数据", requestUrl.replace("&imei=" + imei, "&imei="));
		new RequestTask(this).execute(requestUrl, "GET", null);

	}
	

}
