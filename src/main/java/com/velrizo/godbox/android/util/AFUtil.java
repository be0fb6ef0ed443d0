/*
 * Decodes a device status given as a hex string. hex2Binary expands it into a bit string, which
 * getDevType and getDevFunction then read at fixed positions. getAlarmType maps the resulting
 * (type, function) pair to an alarm number. Unmatched patterns give 0 at every step.
 */
package com.velrizo.godbox.android.util;

public class AFUtil {

	/**
	 * 将十六进制的字符串转换成二进制的字符串
	 * @param hexString
	 * @return bString，输入为空或长度为奇数时返回null
	 */
	public static String hex2Binary(String hexString){
		String bString = "",bits;
		// A null or odd-length input returns null, and an empty string returns "".
		if(hexString!=null&&hexString.length()%2==0){
		    for(int i=0;i<hexString.length();i++)
		    {
		        // Pads each hex digit to four bits: "3" gives "0000"+"11", whose last four
		        // characters are "0011". So "0A" becomes "00001010".
		        bits = "0000"
		+                Integer.toBinaryString(Integer.parseInt(hexString.substring(i,i+1),16));
		        bString +=bits.substring(bits.length() - 4);
		    }
		}else{
			bString = null;
		}
	    return bString;
	}
	
	/**
	 * 根据二进制字符串获取设备类型
	 * @param bString
	 * @return 设备类型
	 */
	public static int getDevType(String bString){
		int type = 0;
		// Reads the five bits at indices 2 to 6, so the string needs at least seven characters.
		// For "00001010" they are "00101", giving 5.
		String typeStr = bString.substring(2, 7);
		if("00000".equals(typeStr)){
			type = 0;
		}
		if("00001".equals(typeStr)){
			type = 1;
		}
		if("00010".equals(typeStr)){
			type = 2;
		}
		if("00011".equals(typeStr)){
			type = 3;
		}
		if("00100".equals(typeStr)){
			type = 4;
		}
		if("00101".equals(typeStr)){
			type = 5;
		}
		if("00110".equals(typeStr)){
			type = 6;
		}
		if("00111".equals(typeStr)){
			type = 7;
		}
		if("01000".equals(typeStr)){
			type = 8;
		}
		if("11001".equals(typeStr)){
			type = 9;
		}
		if("10110".equals(typeStr)){
			type = 10;
		}
		if("01011".equals(typeStr)){
			type = 11;
		}
		return type;
	}
	
	/**
	 * 根据二进制字符串获取设备功能
	 * @param bString
	 * @return 设备功能
	 */
	public static int getDevFunction(String bString){
		int type = 0;
		// Needs at least eleven bits, which means at least four hex digits from hex2Binary,
		// because it rejects odd lengths.
		String typeStr = bString.substring(2, 7),state = bString.substring(7,8),
				un = bString.substring(8, 9),bj = bString.substring(9, 10),cc = bString.substring(10, 11);
		// Later checks overwrite earlier ones, so the flags rank state over un, un over cc, and cc
		// over bj. With bj and state both set, the result is 4.
		if(bj.equals("1")){
			type = 1;
		}
		if(cc.equals("1")){
			type = 2;
		}
		if(un.equals("1")){
			type = 3;
		}
		if(state.equals("1")){
			type = 4;
		}
		// When all four flags are clear, type "00110" gives 5 and type "00011" gives 1; other
		// types stay 0.
		if(typeStr.equals("00110")&&bj.equals("0")&&cc.equals("0")&&un.equals("0")&&state.equals("0")){
			type = 5;
		}
		if(typeStr.equals("00011")&&bj.equals("0")&&cc.equals("0")&&un.equals("0")&&state.equals("0")){
			type = 1;
		}
		// Type "11001" remaps its flags to 6 to 9 with a different ranking: cc, then bj, then un,
		// then state. With no flag set, the result stays 0.
		if(typeStr.equals("11001")){
			if(state.equals("1")){
				type = 6;
			}
			if(un.equals("1")){
				type = 7;
			}
			if(bj.equals("1")){
				type = 8;
			}
			if(cc.equals("1")){
				type = 9;
			}
		}
		return type;
	}
	
	/**
	 * 报警类型
	 * @param devType	设备类型
	 * @param func		设备功能
	 * @return 报警类型返回指定数字
	 */
	public static int getAlarmType(int devType,int func){
		// Only the listed pairs yield a nonzero number. For example, devType 10 with func 2
		// returns 0, and func 5 counts only for devType 6.
		int type = 0;
		if(devType == 2)
		{
			if(func== 1 ){
				type = 1;
			}
			if(func==2){
				type = 2;
			}
			if(func==3){
				type = 3;
			}
		}
		
		if(devType == 6){
			if(func==1){
				type = 4;
			}
			if(func==5){
				type = 5;
			}
			if(func==2){
				type = 6;
			}
			if(func==3){
				type = 7;
			}
		}
		
		if(devType == 5){
			if(func==1){
				type = 8;
			}
			if(func==2){
				type = 9;
			}
			if(func==3){
				type = 10;
			}
		}
		
		if(devType == 3){
			if(func==1){
				type = 11;
			}
			if(func==2){
				type = 12;
			}
			if(func==3){
				type = 13;
			}
		}
		
		if(devType == 10){
			if(func==1){
				type = 14;
			}
		}
		
		if(devType == 11){
			if(func==1){
				type = 15;
			}
			if(func==2){
				type = 16;
			}
			if(func==3){
				type = 17;
			}
		}
		return type;
	}
	
}
