/*
 * Wraps the SDK's TextUnderstander to turn text into JSON semantics. The constructor creates the
 * engine and sets the result parameters. understandText reapplies those parameters and submits the
 * text. Results come back through textListener, which parses them with JsonParser and forwards
 * them to the registered UnderstanderListener. A failed start is shown as a toast.
 */
package com.iflytek.speech.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

public class UnderstanderUtil {
	private static String TAG = UnderstanderUtil.class.getSimpleName();
	// 语义理解对象（文本到语义）。
	private TextUnderstander mTextUnderstander;
	/**
	 * Null until regUnderstanderListener runs; while it is null, results and errors are dropped.
	 */
	UnderstanderListener uListener;
	Context context;


	// 引擎类型
	private String mEngineType = "local";

	private Toast mToast;


	public void regUnderstanderListener(UnderstanderListener uListener) {
		this.uListener = uListener;
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener textUnderstanderListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "textUnderstanderListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * Field initializers run before this body, so textUnderstanderListener already exists when it
	 * is passed to createTextUnderstander.
	 */
	public UnderstanderUtil(Context context) {
		this.context = context;

		// 初始化语义理解对象
		mTextUnderstander = TextUnderstander.createTextUnderstander(context,
				textUnderstanderListener);
		setParam();
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public void setParam() {
		// 设置语义参数
		mTextUnderstander.setParameter(SpeechConstant.PARAMS,
						 
		"nlp_version=2.0,rst=json,plain_result=1");
	}

	/**
	 * 文本理解结果回调接口。
	 */
	private TextUnderstanderListener textListener = new TextUnderstanderListener() {
		@Override
		public void onResult(final UnderstanderResult result) {

			if (uListener != null) {
				// Both the parsed JSON and the unparsed result string are forwarded.
				uListener.onUnderstanderResult(
						JsonParser.parseUnderstander(result.getResultString()),
						result.getResultString());
			}
		}

		@Override
		public void onError(SpeechError error) {

			if (uListener != null) {
				uListener.onUnderstanderError(error);
			}

		}
	};

	/**
	 * 文本语义。
	 */
	int ret = 0;

	/**
	 * The same parameters as setParam are set again before every request.
	 */
	public void understandText(String msg) {
			// 设置语义参数
			mTextUnderstander.setParameter(SpeechConstant.PARAMS,
					"nlp_version=2.0,rst=json,plain_result=1");

		ret = mTextUnderstander.understandText(msg, textListener);

		// A nonzero ret is the SDK's start error code, and it is shown in a toast.
		if (ret != 0) {
			showTip("语义理解失败,错误码:" + ret);
		}
	}

	private void showTip(final String str) {

		mToast.setText(str);
		mToast.show();
	}

}
