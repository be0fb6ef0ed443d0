/*
 * Recursively mirrors an asset path onto the file system. copyAssets walks the asset tree, creates
 * each folder and passes each leaf to copy, which streams the bytes and closes both ends.
 */
package com.velrizo.godbox.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's assets, with everything below it, to a folder on the device.
 */
public class CopyDirectory {

	/**
	 * Static, since the class has only static methods and keeps no other state.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CopyDirectory.class);

	/**
	 * @param assetDir	folder inside assets, e.g. "www"
	 * @param destDir	target folder, created when missing; files already there are overwritten
	 */
	public static void copyAssets(String assetDir, String destDir, Context context) {
		AssetManager assets = context.getAssets();
		try {
			String[] names = assets.list(assetDir);
			if (names.length == 0) {
				// 没有子项: 这是一个文件
				copy(assets.open(assetDir), new File(destDir));
				return;
			}
			// Created before the loop, so every child copy finds its parent folder already there.
			new File(destDir).mkdirs();
			for (String name : names) {
				// For example, "www" holding a "js" folder recurses into "www/js" with destDir +
				// "/js" as its target.
				copyAssets(assetDir + "/" + name, destDir + "/" + name, context);
			}
		} catch (IOException e) {
			// Each level catches its own error, so a failed child is logged here and the parent's
			// loop still copies that child's siblings.
			logger.error("copyAssets " + assetDir + ": " + e.getMessage());
		}
	}

	/** Copies the stream into the file and closes the stream. */
	static void copy(InputStream in, File dest) throws IOException {
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Only len bytes are written, because the last read may fill just part of the
				// buffer.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
