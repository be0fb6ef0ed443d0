/*
 * Static handlers that connect the H5 pages to the native app. Each public handler takes an
 * IWebview, a callback ID and a JSONArray of positional arguments. It calls into MainActivity,
 * GPhoneApplication, the DAOs, ClientHttp or the Ximalaya SDK, then answers through
 * JSUtil.execCallback, most often with a one-element JSONArray wrapping a JSONObject. Category
 * previews are built in advance: getXimalayaLoad fetches the categories, loadAlbum chains one
 * album request per category into the shared ximalayData, and ximalyInitData waits for that array
 * before returning it. Pages register through setKeepCallJS in cJSMap, so callJS can later run
 * JavaScript in a page chosen by its index in pages.
 */
package com.velrizo.smart6.phone.H5Plugin;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.socket.SocketClient;
import com.velrizo.godbox.android.speech.HttpDataCallBack;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.velrizo.godbox.android.util.ClientHttp;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.SenceUtil;
import com.velrizo.smartplus.dao.AnfangDao;
import com.velrizo.smartplus.dao.AnfangModeDao;
import com.velrizo.smartplus.dao.AnfangPassDao;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.dao.MessageDao;
import com.velrizo.smartplus.dao.SceneCommandDao;
import com.velrizo.smartplus.domain.AnfangPass;
import com.velrizo.smartplus.domain.Message;
import com.velrizo.smartplus.domain.Network;
import com.velrizo.smartplus.domain.SceneCommand;
import com.velrizo.smartplus.domain.User;
import com.velrizo.ximalaya.util.XimalayaUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHanlderUtil {

	/**
	 * Category previews, one JSONObject per category, appended by loadAlbum in category order.
	 * getXimalayaLoad replaces it with a fresh array each time the categories load successfully.
	 */
	static JSONArray ximalayData = new JSONArray();
	/**
	 * Number of loadAlbum calls started for the current category list. Inside a callback, this
	 * value minus one is the position of the category just answered. It is reset to 0 when the
	 * category request succeeds or fails, and ximalyInitData treats 0 as "no load running".
	 */
	static int ximalayDataIndex = 0;
	/**
	 * Categories from the last successful getCategories call; loadAlbum and its callbacks index
	 * into this list by position.
	 */
	static List<Category> categoryList = new ArrayList<Category>();
	
	/**
	 * The last six-digit code produced by checkCodeData, overwritten on every request.
	 */
	public static String codeCheck = "";
	
	/**
	 * Webviews keyed by the string their obtainUrl returned at registration. A later page with the
	 * same URL replaces the earlier entry. callJS reaches a page only if that URL equals one of
	 * the names in pages exactly.
	 */
	public static Map<String,IWebview> cJSMap = new HashMap<>();
	/**
	 * Indexed by the pageId argument of callJS, so reordering this array changes which page every
	 * caller reaches; for example, pageId 3 is "wireless_device.html". Index 0 is also the page
	 * that triggers connectNetWork in setKeepCallJS.
	 */
	public static String[] pages = {"index.html","music.html","safety_device.html","wireless_device.html","infraredAdd.html","control.html","infraredMode.html",
		"message.html","suningyu.html","host.html","safety.html","infraredEdit.html","version.html","scene_point.html","tcpip_device.html"};
	
	/**
	 * Blocks the calling thread, polling every 100 ms, while a preload is running and fewer
	 * previews than categories have arrived. With 5 categories it returns once 5 entries exist.
	 * When no preload has started (index 0) it sends whatever the array holds at once, which may
	 * be empty.
	 */
	public static void ximalyInitData(final IWebview pWebview, String callBackID,JSONArray array){
		while(ximalayDataIndex != 0 && ximalayData.length() < categoryList.size()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Holding the array's lock while the callback serializes it keeps loadAlbum's synchronized
		// append from changing it in the middle.
		synchronized (ximalayData) {
			JSUtil.execCallback(pWebview, callBackID, ximalayData, JSUtil.OK, false);
		}
	}
	
	/**
	 * Argument 0 is the category id as a string and argument 1 the page number; 50 albums are
	 * requested per page with an empty tag. On success the reply carries the paging fields and the
	 * albums. On failure the SDK message is sent with ERROR status.
	 */
	public static void ximalyAlbumData(final IWebview pWebview, final String callBackID,JSONArray array){
		XimalayaUtil.getInstance().getAlbums(array.optString(0), "", array.optInt(1),50, new IDataCallBack<AlbumList>() {
			
			@Override
			public void onSuccess(AlbumList albumList) {
				JSONArray art = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("id", albumList.getCategoryId());
					json.put("currentPage", albumList.getCurrentPage());
					json.put("totalPage", albumList.getTotalPage());
					json.put("totalCount", albumList.getTotalCount());
					json.put("tagName", albumList.getTagName());
					// JSON.encode turns the SDK album objects into a JSON string, and parsing that
					// string gives an org.json array that can be nested. If parsing throws,
					// art.put is skipped and the page receives an empty array.
					json.put("data", new JSONArray(JSON.encode(albumList.getAlbums())));
					art.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
			}
			@Override
			public void onError(int code, String message) {
				JSUtil.execCallback(pWebview, callBackID, message, JSUtil.ERROR, false);
			}
		});
	}

	/**
	 * Same reply shape as ximalyAlbumData but for tracks: argument 0 is the album id and argument
	 * 1 the page, with 20 tracks per page.
	 */
	public static void ximalyTracksData(final IWebview pWebview, final String callBackID,JSONArray array){
		XimalayaUtil.getInstance().getTracks(array.optString(0),array.optInt(1),20, new IDataCallBack<TrackList>() {
			
			@Override
			public void onSuccess(TrackList trackList) {
				JSONArray art = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("albumId", trackList.getAlbumId());
					json.put("currentPage", trackList.getCurrentPage());
					json.put("totalPage", trackList.getTotalPage());
					json.put("totalCount", trackList.getTotalCount());
					json.put("albumTitle", trackList.getAlbumTitle());
					json.put("data", new JSONArray(JSON.encode(trackList.getTracks())));
					art.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
			}
			@Override
			public void onError(int code, String message) {
				JSUtil.execCallback(pWebview, callBackID, message, JSUtil.ERROR, false);
			}
		});
	}
	
	/**
	 * Argument 0 is the type, 1 the track object, 2 the node and 3 the node UUID. The reply is OK
	 * as soon as the command is handed to sendCmd, without waiting for any device answer.
	 */
	public static void trackPlayData(final IWebview pWebview, final String callBackID,JSONArray array){
		String type = array.optString(0);
		JSONObject track = array.optJSONObject(1);
		String node = array.optString(2); 
		String nodeUUid = array.optString(3);
		// For example, node "n1", type "play", track {"id":7} and UUID "u9" give
		// n1$play:{"id":7}$u9. A non-object argument 1 makes optJSONObject return null, so
		// toString throws here.
		String cmd = node +"$"+type+":"+track.toString()+"$"+nodeUUid;
		GPhoneApplication.getInstance().sendCmd(cmd);
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	}
	
	/**
	 * On success this resets the index and the array, keeps the category list and starts the chain
	 * with the first category; loadAlbum then walks the rest. On failure only the index is reset,
	 * so ximalyInitData stops waiting. An empty category list makes get(0) throw inside the
	 * callback.
	 */
	public static void getXimalayaLoad(){
		XimalayaUtil.getInstance().getCategories(new IDataCallBack<CategoryList>() {

			@Override
			public void onSuccess(CategoryList categories) {
				ximalayDataIndex = 0;
				ximalayData = new JSONArray();
				categoryList = categories.getCategories();
				loadAlbum(categoryList.get(0).getId());
			}
			
			@Override
			public void onError(int code, String message) {
				ximalayDataIndex = 0;
			}
		});
	}
	
	/**
	 * The index is raised before the request, so inside the callbacks index-1 is the category
	 * requested and index is the next one. Each request asks for page 1 with 3 albums. Each
	 * callback starts the next request, so requests run one after another in category order. Trace
	 * with 3 categories: index goes 1, 2, 3, entries c0, c1 and c2 are stored, and the chain stops
	 * because 3 < 3 is false.
	 */
	public static void loadAlbum(long id){
		ximalayDataIndex++;
		XimalayaUtil.getInstance().getAlbums(id+"", "", 1,3, new IDataCallBack<AlbumList>() {

			@Override
			public void onSuccess(AlbumList albumList) {
				JSONObject json = new JSONObject();
				Category caty =  categoryList.get(ximalayDataIndex-1);
				try {
					json.put("id",caty .getId());
					json.put("categoryName", caty.getCategoryName());
					json.put("tagName", albumList.getTagName());
					json.put("data", new JSONArray(JSON.encode(albumList.getAlbums())));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				synchronized (ximalayData) {
					ximalayData.put(json);
				}

				if( ximalayDataIndex < categoryList.size()){
					loadAlbum(categoryList.get(ximalayDataIndex).getId());
				}
			}
			
			@Override
			public void onError(int code, String message) {
				// The failure path still appends an entry for this category. This keeps the array
				// length equal to the category count, which is the condition ximalyInitData waits
				// for.
				JSONObject json = new JSONObject();
				Category caty =  categoryList.get(ximalayDataIndex-1);
				try {
					json.put("id",caty .getId());
					json.put("categoryName", caty.getCategoryName());
					json.put("tagName", "");
					// Here "data" is an empty string, whereas the success path stores an array, so
					// the page must accept both shapes.
					json.put("data", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				synchronized(ximalayData) {
					ximalayData.put(json);	
				}
				
				if( ximalayDataIndex < categoryList.size()){
					loadAlbum(categoryList.get(ximalayDataIndex).getId());
				}
			}
		});
	}
	
	/**
	 * 获取Wifi名称接口数据
	 * @param pWebview
	 * @param callBackID
	 * @param array
	 */
	public static void wifiConnectData(final IWebview pWebview, final String callBackID,JSONArray array){
		// Arguments are ignored; the reply is the Wi-Fi name returned by MainActivity.
		String ssID = MainActivity.getInstance().getWifiName();
		JSUtil.execCallback(pWebview, callBackID, ssID, JSUtil.OK, false);
	}
	
	/**
	 * 主设备配网接口数据
	 * @param pWebview
	 * @param callBackID
	 * @param array
	 */
	public static void wifiConfigData(final IWebview pWebview, final String callBackID,JSONArray array){
		// Arguments 1 and 2 go to smartLink first, followed by the boolean in argument 0. A reply
		// is sent only when the listener's confingOk fires.
		MainActivity.getInstance().smartLink(array.optString(1),array.optString(2),array.optBoolean(0),new MainActivity.SmartLinkLinter() {
			
			@Override
			public void confingOk(Network nt) {
				JSONObject json = new JSONObject();
				JSONArray ary = new JSONArray();
				
				try {
					// The network is stored as an encoded JSON string here, while
					// wifiNodeConfigData stores a parsed object, so the page sees different shapes
					// from the two calls.
					json.put("data", JSON.encode(nt));
					ary.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSUtil.execCallback(pWebview, callBackID,ary, JSUtil.OK, false);
			}
		});
	}
	
		
	/**
	 * 附属设备配网接口数据
	 * @param pWebview
	 * @param callBackID
	 * @param array
	 */
	public static void wifiNodeConfigData(final IWebview pWebview, final String callBackID,JSONArray array){
		// Arguments 1 and 2 go to nodeSmartLink. A reply is sent only from confingOk, with the
		// network as a nested JSON object.
		MainActivity.getInstance().nodeSmartLink(array.optString(1),array.optString(2),new MainActivity.SmartLinkLinter() {
			
			@Override
			public void confingOk(Network nt) {
				JSONObject json = new JSONObject();
				JSONArray ary = new JSONArray();
				try {
					json.put("data", new JSONObject(JSON.encode(nt)));
					ary.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSUtil.execCallback(pWebview, callBackID,ary, JSUtil.OK, false);
			}
		});
	}
	/**
	 * 注册附属设备配网数据
	 * @param pWebview
	 * @param callBackID
	 * @param array
	 */
	public static void regNodeSmartData(final IWebview pWebview, final String callBackID,JSONArray array){
		// Argument 1 is read as the MAC and argument 2 as the IP, but they are passed to
		// MainActivity in the order type, ip, mac. The reply is OK at once.
		boolean type = array.optBoolean(0);
		String mac =  array.optString(1);
		String ip =  array.optString(2);
		MainActivity.getInstance().regNodeSmartData(type,ip,mac);
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	}
	public static void hostDevData(final IWebview pWebview, final String callBackID,JSONArray array){
		// The "all" host list from MainActivity is wrapped in a one-element array for the reply.
		JSONObject json = MainActivity.getInstance().getHostList("all");
		JSONArray ary = new JSONArray();
		try {
			ary.put(json);
		}catch (Exception e) {
			e.printStackTrace();
		}
		JSUtil.execCallback(pWebview, callBackID, ary, JSUtil.OK, false);
	}
	public static void extHostDevData(final IWebview pWebview, final String callBackID,JSONArray array){
		
		// Reads the saved host records from CommonDao; the reply has them under "data".
		List<Network> list = new CommonDao(GPhoneApplication.getInstance()).getHostDevS();
		
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			json.put("data", new JSONArray(JSON.encode(list)));
			ary.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSUtil.execCallback(pWebview, callBackID, ary, JSUtil.OK, false);
	}
	
	public static void deleteHostDev(final IWebview pWebview, final String callBackID,JSONArray array){
		// Argument 0 is the UUID of the host record to delete. Every exception is printed, and the
		// reply is always OK.
		String uuID = array.optString(0);
		try {
			new CommonDao(GPhoneApplication.getInstance()).delHostDev(uuID);
			// Only when the deleted record is the current host are the stored host name and
			// network cleared and the socket closed. If no host name is stored, equals throws, the
			// catch runs, and the reply is still OK.
			if(CommonUtil.getHostName(GPhoneApplication.getInstance()).equals(uuID)){
				CommonUtil.setHostName(GPhoneApplication.getInstance(), null);
				CommonUtil.setNetwork(GPhoneApplication.getInstance(), null);
				SocketClient.closeSocket();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	}
	public static void hostDevConfig(final IWebview pWebview, final String callBackID,JSONArray array){
		// Argument 0 is a JSON object decoded into Network, and its IP, node flag and name go to
		// MainActivity first.
		JSONObject json = array.optJSONObject(0);
		try {
			CommonDao dao = new CommonDao(GPhoneApplication.getInstance());
			Network nnt = JSON.decode(json.toString(), Network.class);
			List<Network> list = dao.getHostDevS();
			MainActivity.getInstance().setHostConfig(nnt.getIp(),nnt.getNodeFlag(),nnt.getName());
			// For node flag "2", every saved host is deleted before connecting to the new host and
			// saving it. Other flags only update MainActivity and change no saved hosts.
			if(nnt.getNodeFlag().equals("2")){
				if(list.size()>0){
					for(Network dn:list){
						dao.delHostDev(dn.getUuId());
					}
				}
				connectServer(nnt.getUuId(),nnt.getIp(),nnt.getName());
				dao.saveHostDev(nnt); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	}
	
	public static void chooseHostDev(final IWebview pWebview, final String callBackID,JSONArray array){
		
		// Arguments are ip, name and uuId in that order, while connectServer takes uuId first.
		String ip = array.optString(0);
		String name = array.optString(1);
		String uuId = array.optString(2);
		
		connectServer(uuId,ip,name);
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	}
	
	/**
	 * An IP that MainActivity knows for the UUID takes priority over the ip argument. The host
	 * UUID and IP are stored in CommonUtil, and a local-host network record with port 4989 is
	 * written. Then the socket is reconnected and the network type set to local host. Exceptions
	 * are printed and not passed on.
	 */
	public static void connectServer(String uuId,String ip,String name){
        String ipN = MainActivity.getInstance().getHostIPByUUID(uuId);
        if(ipN!= null){
        	ip = ipN;
        }
        try {
        	Network localNetwork = new Network();
        	localNetwork.setIp(ip);
        	localNetwork.setPort(4989);
        	CommonUtil.setHostName(GPhoneApplication.getInstance(), uuId);
        	CommonUtil.setNetwork(GPhoneApplication.getInstance(), ip);
        	CommonDao dao = new CommonDao(GPhoneApplication.getInstance());
        	dao.updateNetwork(localNetwork,CommonDao.NETWORK_TYPE_LOCAL_HOST);
			// The old socket is closed before fristConnect is set and connect is called, so the
			// new connection starts after the stored host values have been updated.
			SocketClient.closeSocket();
			CommonUtil.fristConnect = true;
			SocketClient.connect();
			CommonUtil.setNetworkType(GPhoneApplication.getInstance(), CommonUtil.NETWORK_TYPE_LOCAL_HOST);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Argument 0 is the type and argument 1 the command. The work runs on the application thread
	 * pool, and the page gets OK at once, whatever happens to the command.
	 */
	public static void sendCommand(final IWebview pWebview, final String callBackID,JSONArray array){
		final String command = array.optString(1);
		// optInt yields 0 for a missing or non-numeric argument, so type is never null here.
		final Integer type = array.optInt(0);
		System.out.println("11sendCommand data:"+command);
		GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				String cmd = command;
				if(type != null && type == 3){
					try {
						// For type 3 the argument is treated as a scene key. buildSenceCmd
						// produces the command that will be sent, and the stored scene commands
						// are looked up with the original string because cmd has not been
						// reassigned yet. Any exception leaves cmd as the original command.
						String qjCmd = SenceUtil.buildSenceCmd(command,GPhoneApplication.getInstance());
						SceneCommandDao dao = new SceneCommandDao(GPhoneApplication.getInstance());
						List<SceneCommand> list = dao.getSceneCommands(cmd);
						cmd = qjCmd;
						MainActivity.getInstance().showSceneExecute(list);
					}catch (Exception e) {
					}
				}
				// The literal "ALLCMD:" is not sent, but it is still reported to StateService like
				// every other command.
				if(!cmd.equals("ALLCMD:")){
					GPhoneApplication.getInstance().sendCmd(cmd);
				}
				StateService.onEvent(GPhoneApplication.getInstance(), StatType.SEND_COMMAND,cmd);
			}
		});
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	}

	/**
	 * Argument 0 is the search keyword and argument 1 the page number. The reply carries the
	 * category, tag, paging totals and tracks, or the SDK message with ERROR status.
	 */
	public static void searchTracksData(final IWebview pWebview, final String callBackID,JSONArray array){
		String key = array.optString(0);
		int mPageNum = array.optInt(1);
		XimalayaUtil.getInstance().getSearchedTracks(key, "0", mPageNum, new IDataCallBack<SearchTrackList>() {
			
			@Override
			public void onSuccess(SearchTrackList searchTrackList) {
				JSONArray art = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("categoryId", searchTrackList.getCategoryId());
					json.put("tagName", searchTrackList.getTagName());
					json.put("totalPage", searchTrackList.getTotalPage());
					json.put("totalCount", searchTrackList.getTotalCount());
					json.put("data", new JSONArray(JSON.encode(searchTrackList.getTracks())));
					art.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
			}
			@Override
			public void onError(int code, String message) {
				JSUtil.execCallback(pWebview, callBackID, message, JSUtil.ERROR, false);
			}
		});
	}
	
	/*
	 * 用户登录处理
	 */
	public static void loginPutData(final IWebview pWebview, final String callBackID,JSONArray array){

		// Argument 0 is the user name and argument 1 the password. The reply is the server's JSON
		// object, or a locally built failure object when ClientHttp.login returns null. The user
		// row is always written with id 1.
		String u_name = array.optString(0);
		String u_password = array.optString(1);
		
		JSONArray art = new JSONArray();
		JSONObject json = new JSONObject();
		
		User user = new User();
		user.setId(1);
		user.setUserName(u_name);
		user.setPassword(u_password);
		user.setRemember(1);
		CommonDao dao = new CommonDao(GPhoneApplication.getInstance());
			
		String reply = ClientHttp.login(u_name, u_password);
		try {
			if(reply != null)
			{
				// If the reply is not valid JSON this constructor throws, json keeps the empty
				// object created above, and the page receives {}.
				json = new JSONObject(reply);
				if(json.getBoolean("success"))
				{
					//登录
					String prentsName = json.getString("prentsName");
					if(prentsName != null)
					{
						prentsName =prentsName.toLowerCase();
					}
					
					user.setProductId(json.getString("productId"));
					user.setUserId(json.getInt("userId"));
					user.setEnable(json.getInt("enable"));
					dao.updateUser(user);
					CommonUtil.setLogin(true);
					CommonUtil.setName(GPhoneApplication.getInstance(), u_name);
					CommonUtil.setPawd(GPhoneApplication.getInstance(), u_password);
					CommonUtil.setDefaultUser(GPhoneApplication.getInstance(), u_name);
					CommonUtil.setProductserial(GPhoneApplication.getInstance(), user.getProductId());
					CommonUtil.setUserType(GPhoneApplication.getInstance(), user.getEnable());
					// The main user is stored as the lower-cased parent name followed by
					// "@localhost".
					CommonUtil.setMainUser(GPhoneApplication.getInstance(), prentsName+"@localhost");
					String newVer = CommonUtil.getDataVer( GPhoneApplication.getInstance());
					// A missing or empty stored data version counts as "0" before parsing.
					if(newVer == null || "".equals(newVer))
					{
						newVer = "0";
					}
					long nver = Long.parseLong(newVer);
					String oldVer = "0";
					User savedUser =dao.getUser(); 
					if(savedUser!=null&&savedUser.getDataVersion()!=null)
					{
						oldVer = savedUser.getDataVersion();
					}
					if(oldVer != null && !"".equals(oldVer))
					{
						
					}
				}
			}
			else
			{
				json = new JSONObject();
				json.put("success", false);
				json.put("message", "连接服务器失败");	
			}
			
		} catch (Exception e) {
			
		}
		try {
			// The XMPP connection is reset only for a successful login; the synthetic failure
			// object holds false.
			if(json.getBoolean("success"))
			{
				GPhoneApplication.getInstance().resetXmppConnect();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		art.put(json);
		JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
		
	}
	
	/**
	 * nextInt(1000000) returns 0 to 999999. Values below 100000 print fewer than six digits and
	 * are redrawn, so the result always has exactly six digits. For example, 4821 is rejected and
	 * a new value is drawn. About one draw in ten is redrawn, so the recursion stays shallow.
	 */
	public static String getSixCode(){
		SecureRandom random = new SecureRandom();
		String result = random.nextInt(1000000) + "";

		if (result.length() != 6) {
			result = getSixCode();
		}
		return result;
	}
	
	/**
	 * Argument 1 is the phone number. A new code is stored in codeCheck and passed to
	 * getKXTDxCode, whose callbacks do nothing. The page is answered right away with success true
	 * and the code under "message", whatever the sending result.
	 */
	public static void checkCodeData(final IWebview pWebview, final String callBackID,JSONArray array){

		String type = array.optString(0);
		String phone = array.optString(1);
		JSONArray art = new JSONArray();
		JSONObject json = new JSONObject();
		
		codeCheck = getSixCode();
		
		ClientHttp.getKXTDxCode(phone,codeCheck,new HttpDataCallBack(){

			@Override
			public void onSuceess(String data, JSONObject json) {
				
			}

			@Override
			public void onError(String data) {
				
			}
			
		});
		try {
			json.put("success", true);
			json.put("message",codeCheck);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		art.put(json);
		JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
		
	}
	/*
	 * 通用状态信息请求
	 */
	public static void basicTokenData(final IWebview pWebview, final String callBackID,JSONArray array){

		// The reply lists the web server, the default user's name and password, and the user type,
		// which is 4 when no such user is stored. It also carries the current host UUID ("" when
		// none) and the product serial.
		JSONArray art = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("webServer", CommonUtil.getWebServer(GPhoneApplication.getInstance()));
			CommonDao dao = new CommonDao(GPhoneApplication.getInstance());
			User user = dao.getUser(CommonUtil.getDefaultUser(GPhoneApplication.getInstance()));
			String name = "";
			String pass = "";
			int type = 4;
			if(user != null){
				name = user.getUserName();
				pass = user.getPassword();
				type = CommonUtil.getUserType(GPhoneApplication.getInstance());
			} 
			json.put("userType", type);
			json.put("userName", name);
			json.put("userPass", pass);
			
			String uuID = CommonUtil.getHostName(GPhoneApplication.getInstance());
			if(uuID == null){
				uuID = "";
			}
			json.put("dfUUID",uuID);
			json.put("productserial",CommonUtil.getProductserial(GPhoneApplication.getInstance()));
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		art.put(json);
		JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);		
	}
	public static void setKeepCallJS(final IWebview pWebview, final String callBackID,JSONArray array){

		// The URL is the key under which callJS finds this page later.
		cJSMap.put(pWebview.obtainUrl(),pWebview);
		
		if(pWebview.obtainUrl().equals(pages[0]) && MainActivity.getInstance() != null){
			MainActivity.getInstance().connectNetWork();
		}
		
		JSONArray art = new JSONArray();
		JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
	} 
	
	/**
	 * 状态刷新推送
	 * @param pWebview
	 * @param callBackID
	 * @param array
	 */
	public static void AllstateRequest(final IWebview pWebview, final String callBackID,JSONArray array){
		
		// Asks MainActivity to push all states when it exists and replies with an empty array at
		// once.
		if(MainActivity.getInstance() != null)  {
			MainActivity.getInstance().push24GStatAll();
		}
		
		JSONArray art = new JSONArray();
		JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
	} 
	public static void loadingDialog(final IWebview pWebview, final String callBackID,JSONArray array){
	
			// Argument 0 "open" shows the dialog with the text in argument 1. Any other value,
			// including a missing one (optString gives ""), closes it.
			String type =  array.optString(0);
			String msg = array.optString(1);
			
		if(MainActivity.getInstance() != null)  {
			if(type.equals("open")){
				MainActivity.getInstance().openLoadingDialog(msg);
			}else{
				MainActivity.getInstance().closLoadingDialog();
			}
				
		}
		
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
	} 
	
	/*
	 * 用户注销接口
	 */
	public static void userCancelPutData(final IWebview pWebview, final String callBackID,JSONArray array){
		// The default user is cleared and "1" is sent before the XMPP connection is closed.
		CommonUtil.setDefaultUser(GPhoneApplication.getInstance(), null);
		JSUtil.execCallback(pWebview, callBackID, "1", JSUtil.OK, false);
		GPhoneApplication.getInstance().closeXmppConnect();
	}
	
	public static void monitorPutData(final IWebview pWebview, final String callBackID,JSONArray array){
		// The value "en" calls the _en method; any other value, including a missing one, calls the
		// _zh method. Nothing runs when MainActivity has no instance.
		String type =  array.optString(0);
		if(MainActivity.getInstance() != null)  {
			if(type.equals("en")){
				MainActivity.getInstance().playJiankongOpen_en();
			}else{
				MainActivity.getInstance().playJiankongOpen_zh();
			}
			
		}
		JSUtil.execCallback(pWebview, callBackID, "", JSUtil.OK, false);
		
	}
	
	/**
	 * A pageId outside pages throws. A page that has not registered is skipped. The call text is
	 * the function name followed by the object's JSON in parentheses, so "deviceFind" with
	 * {"data":"X"} runs deviceFind({"data":"X"}).
	 */
	public static void callJS(int pageId, final String jsFunction,final JSONObject data){
		
		IWebview webView = cJSMap.get(pages[pageId]);
		if(webView != null){
			String js = jsFunction+"("+data+")";
			webView.evalJS(js);
		}
	}
	
	/**
	 * The string is evaluated unchanged, so the caller must supply the full expression with its
	 * arguments.
	 */
	public static void callJS(int pageId, final String jsFunction){

		IWebview webView = cJSMap.get(pages[pageId]);
		if(webView != null){
			webView.evalJS(jsFunction);
		}
	}

	/**
	 * Replies with a fixed success object and pushes deviceFind with a fixed value to page index
	 * 3.
	 */
	public static void putTestData(final IWebview pWebview,final  String callBackID,JSONArray array){
		JSONArray art = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("success", true);
			json.put("message", "6798");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		art.put(json);
		
		JSONObject jsons = new JSONObject();
		try {
			jsons.put("data", "FCAA00F3CF");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callJS(3, "deviceFind", jsons);
	
		JSUtil.execCallback(pWebview, callBackID, art, JSUtil.OK, false);
				
	}
	
	public static void securityExe(final IWebview pWebview,final  String callBackID,JSONArray array){
		
		JSONObject json = new JSONObject();
		try {
			// Argument 0 must be an object with "type". A missing key throws, and the catch still
			// sends the reply with whatever fields were set before.
			JSONObject putData = array.getJSONObject(0);
			int type = putData.getInt("type");
			if(type == 1){			
				String passStr =putData.getString("pass");
				json.put("passCheck", false);
				json.put("passType", -1);
				json.put("passFast", true);
				// The failure count is read once, before the loop. A match writes 0 and a failed
				// check writes this value plus one.
				int count = CommonUtil.getSecurityCount(GPhoneApplication.getInstance());
				List<AnfangPass> list = new AnfangPassDao(GPhoneApplication.getInstance()).getAnfangPasss();
				for(AnfangPass pass:list){
					// Any stored password clears passFast, so the default password is tried only
					// when no passwords are stored.
					json.put("passFast", false);
					if(passStr.equals(pass.getPassValue()) && pass.getPassType() == 0){//管理员
						json.put("passCheck", true);
						json.put("passType", pass.getPassType());
						CommonUtil.setSecurityCount(GPhoneApplication.getInstance(), 0);
						break;
					}else if(passStr.equals(pass.getPassValue()) && pass.getPassType() == 1){//家属
						json.put("passCheck", true);
						json.put("passType", pass.getPassType());
						CommonUtil.setSecurityCount(GPhoneApplication.getInstance(), 0);
						break;
					}else if(passStr.equals(pass.getPassValue()) && pass.getPassType() == 2){//临时
						json.put("passCheck", true);
						json.put("passType", pass.getPassType());
						CommonUtil.setSecurityCount(GPhoneApplication.getInstance(), 0);
						break;
					}
				}
				
				if(json.getBoolean("passFast")){
					json.put("passFast", false);
					// A match through the default password sets passCheck but leaves the failure
					// counter unchanged.
					if(passStr.equals("1234")){//未设置密码时的默认密码
						json.put("passCheck", true);
						json.put("passType", 0);
					}
				}
				
				if(!json.getBoolean("passCheck")){
					CommonUtil.setSecurityCount(GPhoneApplication.getInstance(),count+1);
				}			
			}else if(type != 6){
				int modeType = putData.getInt("modeType");
				int anfangModeId = putData.getInt("anfangModeId");
				String anfangIds =  putData.getString("anfangIds");
				String modeName = putData.getString("modeName");
				String msgType =  putData.getString("msgType");
				securityExeHandle(modeType,anfangModeId,anfangIds,msgType ,modeName,false);	
			}
			
			json.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		JSUtil.execCallback(pWebview, callBackID, new JSONArray().put(json), JSUtil.OK, false);			
	}
	
	/**
	 * modeType 1 calls allbufang, 2 calls allCefang, and any other value calls bufang with the id
	 * string. The mode id is then recorded as current.
	 */
	public static void securityExeHandle(int modeType,int anfangModeId,String anfangIds,String msgType,String modeName,boolean isRoment) {
		AnfangDao anfangDao = new AnfangDao(GPhoneApplication.getInstance());
		if(modeType == 1){
			anfangDao.allbufang();
		}else  if(modeType == 2){
			anfangDao.allCefang();
		}else{
			anfangDao.bufang(anfangIds);
		}
		
		AnfangModeDao modeDao = new AnfangModeDao(GPhoneApplication.getInstance());
		modeDao.updateModeNow(anfangModeId);
		// With isRoment false the change is sent to the host, so mode 3 sends "security:updata:3".
		// securityExe always passes false.
		if(!isRoment){
			GPhoneApplication.getInstance().sendCmd("security:updata:"+anfangModeId);	
		}
	}
	
	public static void getMessageData(final IWebview pWebview,final  String callBackID,JSONArray array){
		// All messages of the default user are encoded under "data".
		List<Message> list = new MessageDao(GPhoneApplication.getInstance()).getMessages(CommonUtil.getDefaultUser(GPhoneApplication.getInstance()));
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			json.put("data", new JSONArray(JSON.encode(list)));
			ary.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSUtil.execCallback(pWebview, callBackID, ary, JSUtil.OK, false);	
	}
	
	public static void getMessageDataIndex(final IWebview pWebview,final  String callBackID,JSONArray array){
		// Same reply shape as getMessageData, but from the getMessages overload called with 0 and
		// 3.
		List<Message> list = new MessageDao(GPhoneApplication.getInstance()).getMessages(CommonUtil.getDefaultUser(GPhoneApplication.getInstance()),0,3);
		
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			json.put("data", new JSONArray(JSON.encode(list)));
			ary.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSUtil.execCallback(pWebview, callBackID, ary, JSUtil.OK, false);	
	}
}
