/*
 * Loads config.properties from the app's assets once into a lazily created shared instance, and
 * exposes a few named keys through getters.
 */
package com.velrizo.godbox.android.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	private static  PropertiesUtil instance=null;
	Properties properties = new Properties();

	public PropertiesUtil(Context context) {
		try {
			InputStream in = context.getAssets().open("config.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * The context is used only on the first call. Later calls return the cached instance whatever
	 * context they pass.
	 */
	public static PropertiesUtil getInstance(Context context) {
		if(instance==null){
			instance=new PropertiesUtil(context);
		}
		return instance;
	}

	/**
	 * Returns null for an absent key.
	 */
	public String getVal(String key) {
		return properties.getProperty(key);
	}
	
	public String getUpdateVer() {
		return getVal("update_verjson");
	}

	public String getDevType() {
		return getVal("dev_type");
	}

	public String getPlugCamerName() {
		return getVal("plugCamer");
	}

}
