/*
 * Shows a message popup that can appear over the lock screen. The window is set to dismiss the
 * keyguard and show when locked, and, unless the launching intent has SCREEN_OFF set to true, to
 * turn the screen on and keep it on. The text shown comes from the intent's "msg" extra, in a
 * title-less layout.
 */
package com.velrizo.godbox.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrizo.smart6.phone.yz.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/**
 * 消息提示对话框
 */
public class MsgPopActivity extends Activity {

	private static Logger logger  = LoggerFactory.getLogger(MsgPopActivity.class);
	/**
	 * 屏幕关闭标志的Intent键
	 * */
	protected static final String SCREEN_OFF = "screen_off";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		//获Window对象
		Window window = getWindow();
		//锁屏时显示并解除键盘锁
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		//点亮屏幕
		if (!intent.getBooleanExtra(SCREEN_OFF, false)) {
			window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Like the flags above, the screen is turned on and kept on only without the SCREEN_OFF extra.
		if (!intent.getBooleanExtra(SCREEN_OFF, false)) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.msg_pop_view, null);
		setContentView(view);
		TextView txtmsg = findViewById(R.id.txt_msg_content);
		// A missing "msg" extra yields null here.
		txtmsg.setText(intent.getStringExtra("msg"));
		
	}

}
