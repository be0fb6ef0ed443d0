/*
 * Logs TuringApiConfig's userid outcomes on the main thread; on success it reads the stored userid
 * back from the config it was given, and what codes other than 0 and 1 are ignored.
 */
package com.brabevio.androidsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/**
 * Takes TuringApiConfig's userid results on the main thread: 0 the userid was saved, 1 the server
 * refused it or it could not be saved.
 */
public class MessageHandler extends Handler {

	private static final Logger logger = LoggerFactory.getLogger(MessageHandler.class);

	private TuringApiConfig config;

	public MessageHandler(TuringApiConfig config) {
		// Binding to the main looper means handleMessage runs on the UI thread, whichever thread
		// built the handler or posted to it.
		super(Looper.getMainLooper());
		this.config = config;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// reads the saved userid back; an empty one is shown to the user there
			logger.info("userid " + config.getTuring_userid());
			break;
		case 1:
			logger.info("userid failed");
			break;
		default:
			break;
		}
	}
}
