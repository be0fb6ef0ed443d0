/*
 * A modal progress dialog sized in dp. The constructor inflates the layout, sets the message and
 * the cancel rules, then resizes its own window.
 */
package com.velrizo.godbox.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrizo.smart6.phone.yz.R;

/**
 * 加载对话框: the gh_loading spinner in a borderless dialog of the given size, with an optional
 * message under it.
 */
public class LoadingDialog extends Dialog {

	/**
	 * @param width	dialog width in dp
	 * @param height	dialog height in dp
	 * @param message	text shown under the spinner ("" for none)
	 * @param cancelable	whether the back key closes it
	 */
	public LoadingDialog(Context context, int width, int height, String message, boolean cancelable) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.gh_loading);
		TextView msg = findViewById(R.id.dialog_load_msg);
		// Guarded so that a layout without the message view still builds.
		if (msg != null) {
			msg.setText(message);
		}
		setCancelable(cancelable);
		// Taps outside never close it; the back key closes it only when it is cancelable.
		setCanceledOnTouchOutside(false);
		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Converts dp to px: 120 dp at density 2.0 gives 240 px, and the cast drops any fraction.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}
}
