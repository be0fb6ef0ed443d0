package com.iflytek.speech.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Wraps the synthesizer with a FIFO of texts that a background thread plays one at a time.
 * Recognition is paused through setTTS(true) while speech plays.
 */
public class TtsUtil {
	private static String TAG = TtsUtil.class.getSimpleName();
	ResultListener rListener;
	TtsListener ttsListener;
	Context context;
	private SpeechSynthesizer mTts;
	// 缓存对象
	private SharedPreferences mSharedPreferences;
	//当前语音内容的队列
	WorkQueue<String> textQueue;
	private String voicer = "xiaoyan";// 默认发音人
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};
	// 引擎类型
	private String mEngineType = "local";

	private Toast mToast;
	/**
	 * Gate for the worker thread. It is false from the start of a playback until onCompleted, a
	 * failed start or ttsClear sets it back. It is volatile so the worker sees writes made from
	 * the callback thread.
	 */
	volatile boolean isCompleted = true;
	// 开始播放的时间
	Long payTime = 0L;
	/**
	 * 构造
	 * */
	public TtsUtil(Context context) {
		this.context = context;

		textQueue = new WorkQueue<String>();
		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

		mSharedPreferences = context.getSharedPreferences(
				"com.iflytek.setting", Context.MODE_PRIVATE);


		
		
		//使用线程保证 tts 的播出一个 ，完整后再播下一个
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The outer loop restarts the inner one after any exception, including
				// interruption, so the worker thread never ends.
				while (true) {
					try {
						while (true) {
							if (isCompleted) {
								// The text stays queued until the gate is open, so a speakingFirst
								// utterance is not cut off by a text added while it plays.
								String text = textQueue.readWork();
								if (textQueue.remove() && text != null)
									speakingPlay(text);
							}

							// Polls the gate and the queue every 500 ms, so the next text can start up
							// to half a second after it is added or the previous one completes.
							Thread.sleep(500);
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}
	
	/**
	 * 注册结果监听
	 * 
	 * @param rListener
	 */
	public void regResultListener(ResultListener rListener) {
		this.rListener = rListener;
	}
	
	/**
	 * 合成结果回调
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			rListener.onSpeakBegin();
			showTip("开始播放");
		}

		@Override
		public void onSpeakPaused() {
			rListener.onSpeakPaused();
			showTip("暂停播放");
		}

		@Override
		public void onSpeakResumed() {
			rListener.onSpeakResumed();
			showTip("继续播放");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			rListener.onBufferProgress(percent, beginPos, endPos, info);
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			rListener.onSpeakProgress(percent, beginPos, endPos);
		}

		@Override
		public void onCompleted(SpeechError error) {

			
			
			
			// Set before any listener runs, so the worker can take the next text even if a
			// callback throws.
			isCompleted = true;
			String returnStr = null;
			if (error == null) {
				returnStr = "completed";
				// The one-shot listener fires only on success; after an error it stays registered
				// until the next speakingFirst replaces it.
				if (ttsListener != null) {
					ttsListener.onCompleted(error);
					ttsListener = null;
				}
				showTip("播放完成");
			} else if (error != null) {
				returnStr = error.getPlainDescription(true);
				showTip(error.getPlainDescription(true));
			}
			// Prints the milliseconds since speakingPlay was last called.
			System.out.println("onCompleted" + (System.currentTimeMillis() - payTime));
			//恢复语音识别
			 Speech.getIatInstance(context).setTTS(false);
			rListener.onCompleted(returnStr);
			
		
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			System.out.println("onEvent" + eventType);
		}
	};

	/**
	 * 显示信息
	 * 
	 * @param str
	 */
	private void showTip(final String str) {

		mToast.setText(str);
	}

	/**
	 * 设置语音种类
	 * 
	 * @param engine
	 */
	public void setEngine(String engine) {

		this.mEngineType = engine;
	}

	public String getmEngine() {

		return this.mEngineType;
	}

	/**
	 * 播放TTS
	 * */

	public void speaking(String msg) {
		textQueue.addWork(msg);
	}

	/**
	 * Bypasses the queue and plays at once; queued texts wait until this utterance completes.
	 */
	public void speakingFirst(String msg, TtsListener ls) {
		ttsListener = null;
		ttsListener = ls;
		speakingPlay(msg);
	}

	public void speakingPlay(String msg) {
		payTime = System.currentTimeMillis();
		// Null or empty text is skipped: the gate stays as it was and recognition is not paused,
		// though payTime is still updated.
		if (null != msg && msg.length() != 0) {

			isCompleted = false;
		    //控制只有tts在播出时语音识别不工作，防止麦克风录到喇叭声了
            Speech.getIatInstance(context).setTTS(true);

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// An utterance still playing is cut off before the new one starts.
			if (mTts.isSpeaking())
				mTts.stopSpeaking();
			int code = mTts.startSpeaking(msg, mTtsListener);

			if (code != ErrorCode.SUCCESS) {
				// No onCompleted follows a failed start: the gate and recognition are reopened here.
				isCompleted = true;
				Speech.getIatInstance(context).setTTS(false);
				if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
					// 组件未安装时不提示
				} else {
					showTip("语音合成失败,错误码: " + code);
				}
			}
		}
	}

	/**
	 * 参数设置
	 */
	public void setParam() {

		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// Clearing PARAMS first drops earlier values; rdn=1 is then applied on its own.
		mTts.setParameter(SpeechConstant.PARAMS, "rdn=1");

		// Only the exact string "cloud" selects online synthesis with the stored speed, pitch,
		// volume and stream values (defaults 80, 50, 90, 3). Any other value uses auto mode with
		// an empty voice name.
		if (mEngineType.equals("cloud")) {

			// 设置在线合成发音人
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);

			// 设置合成语速
			mTts.setParameter(SpeechConstant.SPEED,
					mSharedPreferences.getString("speed_preference", "80"));
			// 设置合成音调
			mTts.setParameter(SpeechConstant.PITCH,
					mSharedPreferences.getString("pitch_preference", "50"));
			// 设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME,
					mSharedPreferences.getString("volume_preference", "90"));
			// 设置播放器音频流类型
			mTts.setParameter(SpeechConstant.STREAM_TYPE,mSharedPreferences.getString("stream_preference", "3"));

		} else {

			mTts.setParameter(SpeechConstant.ENGINE_TYPE,SpeechConstant.TYPE_AUTO);
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		}
	}

	public void stopSpeaking() {
		mTts.stopSpeaking();
	}
	//tts清空
	public void ttsClear(){
		 // Empties pending texts and reopens the gate, but the utterance now playing is not
		 // stopped; stopSpeaking does that.
		 textQueue.removeAll();
		 isCompleted = true;
		 //恢复语音识别
		 Speech.getIatInstance(context).setTTS(false);
	}
	
	// 暂停播放
	public void pauseSpeaking() {
		mTts.pauseSpeaking();
	}

	// 继续播放
	public void resumeSpeaking() {
		mTts.resumeSpeaking();
	}
	

}
