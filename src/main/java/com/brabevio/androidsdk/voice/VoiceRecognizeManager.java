/*
 * Starts and stops Baidu speech recognition and turns the client's status callbacks into text for
 * a VoiceRecognizeListener. The client gets the keys at construction. startRecognize registers
 * this object as the status listener. Only status 5 is handled; other statuses, errors and network
 * changes are ignored.
 */
package com.brabevio.androidsdk.voice;

import android.content.Context;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.util.List;

/**
 * 语音识别类，通过设置百度接口中对应的参数，进行语音识别
 * 
 */
public class VoiceRecognizeManager implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

	private VoiceRecognitionClient voiceRecognitionClient;
	private VoiceRecognizeListener listener;

	/**
	 * 
	 * @param voiceConfig百度设置语音识别参数类
	 * @param listener
	 *            返回语音识别结果的监听器
	 */
	public VoiceRecognizeManager(Context context,
			BaiduAPIConfig voiceConfig, VoiceRecognizeListener listener) {
		voiceRecognitionClient = VoiceRecognitionClient
				.getInstance(context.getApplicationContext());
		voiceRecognitionClient.setTokenApis(voiceConfig.getBaidu_apikey(),voiceConfig.getBaidu_secretkey());
		this.listener = listener;
	}

	public void cancleReconize() {
		voiceRecognitionClient.speakFinish();
	}

	/**
	 * 开启语音识别
	 * 
	 * @param config语音识别网络协议配置类
	 * @return 是否开启成功
	 */
	public int startRecognize(VoiceRecognitionConfig config) {
		return voiceRecognitionClient.startVoiceRecognition(this, config);
	}

	/**
	 * 结束语音识别
	 */
	public void stopRecognize() {
		voiceRecognitionClient.stopVoiceRecognition();
	}

	@Override
	public void onClientStatusChange(int status, Object data) {

		switch (status) {
		// 新的识别结果
		case 5:
			if (listener != null) {
				String recognizeResult = null;
				// Null data, data that is not a list, or an empty list leaves the result null, and
				// the listener is still called with null.
				if (data != null && data instanceof List<?>) {
					List<?> results = (List<?>) data;
					if (results.size() > 0) {
						// Example: two lists whose first candidates have the words "hello" and
						// "world" give "helloworld", with no separator; null or empty inner lists
						// are skipped.
						if (results.get(0) instanceof List<?>) {// 结果为多个候选列表时，取每个列表的第一个候选词拼接
							StringBuffer sb = new StringBuffer();
							for (List<?> candidate : (List<List<?>>) results) {
								if (candidate != null && candidate.size() > 0)
									sb.append(((Candidate) candidate.get(0))
											.getWord());
							}
							recognizeResult = sb.toString();
						} else {
							// A flat list yields only its first element's text; the other elements
							// are dropped.
							recognizeResult = results.get(0).toString();

						}
					}
				}

				listener.onRecognizeResult(recognizeResult);

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int errorType, int errorCode) {

	}

	@Override
	public void onNetworkStatusChange(int status, Object obj) {

	}

}
