/*
 * Turns a stored scene into one "ALLCMD:" command string and sends it through the application.
 * Commands are read in pairs from the DAO list. The odd-index entry gives flag, command and node
 * name, and the next entry gives the id. Each pair adds "flag$command,id$name#". senceHandle sends
 * the result only when it holds at least one pair, and swallows all errors.
 */
package com.velrizo.godbox.android.util;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.smartplus.dao.SceneCommandDao;
import com.velrizo.smartplus.domain.SceneCommand;

import java.util.List;

public class SenceUtil {
	
	public static void senceHandle(String sencecmd, final GPhoneApplication application) {
		try {
			String qjCmd = buildSenceCmd(sencecmd, application);
			// "ALLCMD:" alone is 7 characters, so a scene that added no pairs is not sent.
			if(qjCmd.length()>10){
				application.sendCmd(qjCmd);	
			}	
		} catch (Exception e) {
		}
	}

	public static String buildSenceCmd(String sencecmd, final GPhoneApplication application) {
		String flag;
		String qjCmd = "ALLCMD:";
		try {			
			SceneCommandDao dao = new SceneCommandDao(application);
			List<SceneCommand> list = dao.getSceneCommands(sencecmd);
			// Starts at index 1 and steps by 2, pairing i with i+1. A 5-item list gives pairs
			// (1,2) and (3,4). Index 0 is never read, and a list of 2 or fewer items adds nothing.
			for (int i = 1; i < list.size()-1; i=i+2) {
				SceneCommand scd = list.get(i);
				flag = scd.getNodeFlag();
				if (scd.getCommandId() == -1) {
					flag = scd.getNodeFlag1();
				}
				// A missing flag, or the text "null", becomes "2".
				if (flag == null || flag.equals("null")) {
					flag = "2";
				}
				if (scd.getCommandId() != -1 && scd.getCommand()!=null ) {
					qjCmd += flag + "$" + scd.getCommand() +",";
					qjCmd += list.get(i+1).getCommandId() + "$" + scd.getNodeName()+ "#";
				}else if (scd.getCommandId() == -1 && scd.getCmdData()!=null ) {// 自定义模式
					// A command id of -1 takes the custom data, flag and node name from the *1
					// fields instead.
					qjCmd += flag + "$" + scd.getCmdData() + ",";
					qjCmd += list.get(i+1).getCommandId() + "$" + scd.getNodeName1()+ "#";
				}else{
					// Used when the entry has no command or custom data to send.
					qjCmd += flag + "$" + "FA500100080000AF" + ",";
					qjCmd += list.get(i+1).getCommandId() + "$" + scd.getNodeName()+ "#";
				}
			}
			return qjCmd;
		} catch (Exception e) {
			return qjCmd;
		} 
	}
	
	
}
