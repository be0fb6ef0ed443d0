/*
 * Reads small files from the SDK's storage folder and checks whether external storage is mounted.
 * The folder path comes from TuringApiConfig's static field, so using it loads that class and runs
 * its folder setup first.
 */
package com.brabevio.androidsdk;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class StorageUtils {

	public static String readStorageFile(String fileName) {
		// Stays empty when the file is missing or any read fails, so callers get "" rather than an
		// exception.
		String content = "";
		String filename = TuringApiConfig.strTulingFileDir + File.separator
				+ fileName;
		FileInputStream is = null;
		ByteArrayOutputStream bytestream = null;
		try {
			is = new FileInputStream(filename);
			bytestream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				bytestream.write(buffer, 0, length);
			}
			bytestream.close();
			is.close();
			content = bytestream.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
	/**检查外部存储是否存在
	 */
	public static boolean isExternalStorageMounted() {
		boolean externalMounted = false;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			externalMounted = true;
		}
		return externalMounted;
	}
}
