/*
 * Turns the lists that CommandDao returns (floors, rooms, command names, actions and scenes), and
 * a list of songs, into strings of words joined by "|". Each instance method reads one list and
 * removes spaces from every entry. It joins the entries with "|" and returns a fixed placeholder
 * string when nothing was joined. getMusic is static and does not need CommandDao: it cleans song
 * titles and adds them after a fixed set of playback words.
 */
package com.velrizo.godbox.android.speech;

import android.content.Context;

import com.velrizo.smartplus.dao.CommandDao;
import com.velrizo.smartplus.domain.Music;

import java.util.List;

public class BnfUtil {

	/**
	 * Created once in the constructor and queried again on every call, so each result reflects the
	 * current stored data.
	 */
	CommandDao commandDao;
	
	public BnfUtil(Context context){
		commandDao = new CommandDao(context);
	}
	
	// 楼层
	public  String getAddF(){
		List<String> floorList = commandDao.getFloorKeyList();
		StringBuilder sb = new StringBuilder();
		for(String floor : floorList){
			// Spaces are removed before joining, so ["1 F", "2F"] becomes "1F|2F".
			floor = floor.replaceAll(" ", "");
			if(sb.length() > 0) { sb.append("|"); }
			sb.append(floor);
		}
		String addF = sb.toString();
		// An empty key list gives the placeholder string instead of an empty result.
		if (addF.equals("") || addF==null) {
			addF="没有命令" ;
		}
		return addF;
	}
	 
	// 房间
	public  String getAddR(){
		List<String> lockeyList = commandDao.getLocationKeyList(); // 房间名称列表
		StringBuilder sb = new StringBuilder();
		for(String loc : lockeyList){
			loc = loc.replaceAll(" ", "");
			if(sb.length() > 0) { sb.append("|"); }
			sb.append(loc);
		}
		String addR = sb.toString();
		if (addR.equals("") || addR==null) {
			addR="没有命令" ;
		}
		return addR;
	}
	
	// 对象名
	public  String getTarget(){
		StringBuilder sb = new StringBuilder();
		List<String> cmList = commandDao.getCommandNameKeyList(); // 命令名称列表
		for(String cmKey : cmList) {
			String word = cmKey.replaceAll(" ", "");
			if(sb.length() > 0) { sb.append("|"); }
			sb.append(word);
		}
		String target =  sb.toString();
		if (target.equals("") || target==null) {
			target="没有命令" ;
		}
		return target;
	}
	
	// 动作
	public  String getAction(){
		StringBuilder sb = new StringBuilder();
		List<String> caList = commandDao.getCommandActionList(); // 命令动作列表
		for(String caKey : caList) {
			// The ℃ sign is replaced by a word, so "26℃" no longer parses as an integer and is
			// kept.
			String word = caKey.replaceAll(" ", "").replaceAll("[℃]","摄氏度");
			boolean isNum = true; 
			// Entries that parse as plain integers are dropped: ["打开", "26"] gives just "打开".
			try {
				Integer.parseInt(word);
			} catch (Exception e2) {	// Integer转换异常：不是数字，是动作
				isNum = false ;
			}
			if(!isNum){
				if(sb.length() > 0) { sb.append("|"); }
				sb.append(word);
			}
		}
		String action =  sb.toString();
		if (action.equals("") || action==null) {
			action="没有命令" ;
		}
		return action;
	}
		
	// 场景命令
	public  String getCmmand(){
		List<String> sList = commandDao.getSceneKeyList(); 
		StringBuilder sb = new StringBuilder();
		for(String skey: sList){
			// Here ℃ is removed rather than replaced, so "26℃" becomes "26".
			skey = skey.replaceAll(" ", "").replaceAll("[℃]","");
			if(sb.length() > 0) { sb.append("|"); }
			sb.append(skey);
		}
		String cmm = sb.toString(); 
		if (cmm.equals("") || cmm==null) {
			cmm="没有命令" ;
		}
		return cmm;
	}
	

	/**
	 * 去除字符串中一些标点符号
	 * @param musicList
	 * @return String
	 */
	public static String getMusic(List<Music>musicList){
		StringBuilder sb = new StringBuilder();
		// The fixed playback words always come first, so the result is never empty and the first
		// title gets a leading "|".
		String musicStr = "音乐|下一首|上一首|下一曲|上一曲"; 
		sb.append(musicStr);
		try {
			for(Music mc : musicList){
				// A song without a title is left out.
				if(mc.getTitle() == null){
					continue;
				}
				// Removes spaces and the listed ASCII and full-width punctuation marks one by one.
				String title = mc.getTitle().replaceAll(" ", "").replaceAll("[,]","").replaceAll("[，]","").replaceAll("[.]","").replaceAll("[。]","").replaceAll("[`]","").replaceAll("[、]","").replaceAll("[？]","").replaceAll("[?]","").replaceAll("[:]","").replaceAll("[：]","").replaceAll("[；]","").replaceAll("[;]","").replaceAll("[']","").replaceAll("[‘]","").replaceAll("[”]","").replaceAll("[+]","").replaceAll("[!]","").replaceAll("[！]","").replaceAll("[\"]","");
				// Everything from the first half-width or full-width parenthesis on is cut off, so
				// "Song(Live)" becomes "Song".
				if(title.contains("(")){
					title = title.split("[(]")[0];
				}
				if(title.contains("（")){
					title = title.split("[（]")[0];
				}
				// Only the first two hyphen parts are joined. "A-B-C" gives "AB", and "A-" gives
				// "A", because split drops trailing empty parts; a title of hyphens only is left out.
				if(title.contains("-")){
					String[] parts = title.split("[-]");
					if(parts.length>=2){
						title = parts[0] + parts[1];
					}else if(parts.length==1){
						title = parts[0];
					}else{
						continue;
					}
				}
				if(sb.length() > 0) { sb.append("|"); }
				sb.append(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
		
}
