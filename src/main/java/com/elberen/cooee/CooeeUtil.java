/*
 * Thin wrappers over Cooee that set a packet interval of 8 or send an SSID, password and int ip,
 * discarding any exception.
 */
package com.elberen.cooee;

public class CooeeUtil {
	 /**
     * Start coolink
     */
    public static void startSmartLink(){
        try{
            Cooee.SetPacketInterval(8);
        }catch(Exception e){

        }
    }
    
    public static void smartLinkSend(String ssid,String psw,int ip){
        try{
            Cooee.send(ssid, psw, ip);
        }catch(Exception e){

        }
    }
}
