/*
 * Base for background tasks that show an indeterminate, cancelable progress dialog while they run.
 * The dialog is shown in onPreExecute and cancelled in onPostExecute. After that, a String result
 * is toasted directly and an Exception result is toasted by its message. Subclasses supply
 * doInBackground and pick E as the input type and T as the result type.
 */
package com.velrizo.godbox.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

public abstract class  CommonAsyncTask<E, T> extends AsyncTask<E, Void, T> {
	private int[][] intBounds = { { 255, 510 },
			// 2^8-1, 2(2^8-1) 
			{ 65025, 16581375 } 
			// 255^2, 255^3
		};
	private float[][] floatBounds = { { 1.0f, 16.0f },
			{ 254.16f, 510.32f }
		};
	private ProgressDialog dialog;
	private String leftTureTextureVo ;
	private String location;
	private Context context;
	/**
	 * The dialog is built here but only shown once the task executes, so the context must still be
	 * able to host a dialog at that point.
	 */
	public CommonAsyncTask(Context context,String message) {
		this.context=context;
		dialog=new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		dialog.getWindow().setAttributes(layoutParams);
		layoutParams.alpha = 0.5f;

		
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected void onPostExecute(T result) {
		dialog.cancel();
		// A null result, or any type other than String or Exception, shows no toast.
		if (result!=null) {
			if (result instanceof String) {
				Toast.makeText(context, (String)result, Toast.LENGTH_LONG).show();
			}else if (result instanceof Exception) {
				Toast.makeText(context, ((Exception)result).getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

			public void create(int fontwidth, int fontheight, String str,
					float left, Bitmap bitmap, float right, float top, int format,
					Bitmap canvasBitmap) {
				// Prints the matching word only for "left", "right" or "center". Any other value
				// of location, including null, prints nothing.
				if ("left".equals(location)) {
					System.out.println("left");
				} else if ("right".equals(location)) {
					System.out.println("right");
				} else if ("center".equals(location)) {
					System.out.println("center");
				}
			}

}
