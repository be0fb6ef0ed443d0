/*
 * Wraps one SpeechRecognizer for two modes of speech recognition. In one-shot mode, startListening
 * picks a parameter set by parameterType and the recognizer reads the microphone itself. In
 * continuous mode, setContinuousIat(true) starts IflyRecorder, whose listener copies PCM chunks
 * into mRecordQueue. The recorderRunner thread checks each chunk with VadEngine, feeds voiced
 * chunks to the recognizer through writeAudio and stops the session on the first silent chunk.
 * Results and errors arrive in recognizerListener, which parses them through JsonParser and
 * forwards them to the registered ResultListener. Threads share the volatile flags isTTS,
 * continuousIat and isUserEnd and the synchronized isRunning.
 */
package com.iflytek.speech.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.inputmethod.asr.vad.VadEngine;
import com.iflytek.util.IflyRecorder;
import com.iflytek.util.IflyRecorderListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IatUtil {

	/**
	 * Log tag used by every Log call in this class.
	 */
	private static String TAG = IatUtil.class.getSimpleName();
	Context context;
	// 语音识别对象
	private SpeechRecognizer mIat;
	private Toast mToast;

	/**
	 * Set this through regResultListener before buildGrammar, updateLexicon or startListening,
	 * because their error paths call it with no null check; only the recognizer callbacks test it
	 * for null.
	 */
	ResultListener rListener;

	/**
	 * onResult parses results with the local grammar parser only when this is exactly "local"; any
	 * other value uses the cloud parser.
	 */
	private String mEngineType = "local";
	private int parameterType = 0; // 0:setASRParam 其他:setSchParam

	private static final String GRAMMAR_TYPE_ABNF = "abnf";
	private static final String GRAMMAR_TYPE_BNF = "bnf";

	/**
	 * Holds the cloud grammar ID saved by cloudGrammarListener and the iat_* preferences that
	 * setParam reads.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * 在线语法文件id
	 */
	private static final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";

	/**
	 * 本地语法id
	 */
	private String grammar_bnf_Id = "smart";

	/**
	 * The recognizer is created here, but mInitListener reports its init code later; one Toast is
	 * reused so that a new tip replaces the one on screen.
	 */
	public IatUtil(Context context) {
		this.context = context;
		this.mSharedPreferences = context.getSharedPreferences(
				"com.iflytek.setting", Context.MODE_PRIVATE);
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public String getmEngine() {
		return mEngineType;
	}

	public int getParameterType() {
		return parameterType;
	}

	public void setParameterType(int parameterType) {
		this.parameterType = parameterType;
	}

	/**
	 * 录音数据是否送入VAD检测
	 * 
	 * @return
	 */
	public synchronized boolean getIsRunning() {
		return isRunning;
	}

	public synchronized void setIsRunning(boolean running) {
		isRunning = running;
	}

	/**
	 * Each call starts a fresh queue and a new recorderRunner thread at 16 kHz, which runs until
	 * isUserEnd is set. Samsung devices use the VOICE_RECOGNITION source and all other devices use
	 * MIC.
	 */
	private void initRecorder() {
		vadengine = VadEngine.getInstance();
		vadengine.initialize();
		mRecordQueue = new ConcurrentLinkedQueue<byte[]>();
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			IflyRecorder.getInstance().initRecoder(SAMPLE_RATE, 2, 2, MediaRecorder.AudioSource.VOICE_RECOGNITION);
		} else {
			IflyRecorder.getInstance().initRecoder(SAMPLE_RATE, 2, 2,
					MediaRecorder.AudioSource.MIC);
		}
		new Thread(recorderRunner).start();
	}

	/**
	 * 设置回调接口
	 *
	 * @param rListener
	 */
	public void regResultListener(ResultListener rListener) {
		this.rListener = rListener;
	}

	/**
	 * Builds a BNF grammar with the local engine when type is "local", and an ABNF grammar with
	 * the cloud engine otherwise. The local path first blocks the calling thread for 2 s. A
	 * nonzero synchronous code goes to onErrorCode; the grammar listeners report the final
	 * outcome.
	 */
	public void buildGrammar(String bnfStr, String type) {
		mIat.setParameter("text_encoding", "utf-8");
		mIat.setParameter("engine_type", type);
		if (type.equals("local")) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// On the local path, a missing-component code is reported but shown with no tip.
			ret = mIat.buildGrammar(GRAMMAR_TYPE_BNF, bnfStr, localGrammarListener);
			if (ret != 0) {
				rListener.onErrorCode(ret);
				if (ret != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
					showTip("语法构建失败,错误码：" + ret);
				}
			}
		} else {
			ret = mIat.buildGrammar(GRAMMAR_TYPE_ABNF, bnfStr, cloudGrammarListener);
			if (ret != 0) {
				rListener.onErrorCode(ret);
				showTip("语法构建失败,错误码：" + ret);
			}
		}
	}

	/**
	 * Assembles the local grammar named "smart", the same ID that updateLexicon and the
	 * "local_grammar" parameter use. Caller values are inserted raw as alternatives, so each must
	 * already be in "a|b|c" form with no ';'. Example: with addF "客厅" and target "灯", the phrase
	 * "打开客厅的灯" matches action 打开, addressF 客厅, link 的, target 灯.
	 */
	public String buildNbf(String addF, String addR, String target,
			String action, String cmd, String music, String callKey) {
		String radioName = "漫步春天|秋日私语|温暖冬日|中国好声音|热歌|KTV金曲|Billboard|成名曲|网络歌曲|"
				+ "开车|影视|随便听听|经典老歌|70后|80后|90后|火爆新歌|儿歌|旅行|夜店|流行|摇滚|民谣|轻音乐|小清新|中国风|DJ舞曲|电影原声"
				+ "|轻松假日|欢快旋律|甜蜜感受|寂寞|单身情歌|舒缓节奏|慵懒午后|伤感|华语|欧美|日语|韩语|粤语";

		StringBuffer bf = new StringBuffer();
		bf.append("#BNF+IAT 1.0 UTF-8;\r\n");
		bf.append("!grammar smart;\r\n");
		bf.append("!slot <addressF>;\r\n");
		bf.append("!slot <addressR>;\r\n");
		bf.append("!slot <target>;\r\n");
		bf.append("!slot <action>;\r\n");
		bf.append("!slot <link>;\r\n");
		bf.append("!slot <goto>;\r\n");
		bf.append("!slot <execute>;\r\n");
		bf.append("!slot <command>;\r\n");
		bf.append("!slot <play>;\r\n");
		bf.append("!slot <music>;\r\n");
		bf.append("!slot <timeEnd>;\r\n");
		bf.append("!slot <timeSS>;\r\n");
		bf.append("!slot <timeStart>;\r\n");
		bf.append("!slot <timeLink>;\r\n");
		bf.append("!slot <ghCallKey>;\r\n");
		bf.append("!slot <radioKeyS>;\r\n");
		bf.append("!slot <radioName>;\r\n");
		bf.append("!slot <radioKeyE>;\r\n");
		bf.append("!slot <radioKeyEE>;\r\n");
		bf.append("!slot <radioKeySS>;\r\n");
		bf.append("!slot <wakeUPCmd>;\r\n");
		bf.append("!slot <wakeCancel>;\r\n");
		bf.append("!slot <callUp>;\r\n");
		bf.append("!slot <callCancel>;\r\n");
		bf.append("!start <smartStart>;\r\n");
		// The start rule lists every accepted phrase shape. Time prefixes combine optional slots:
		// "三拾五分钟后" is timeSS 三拾, timeStart 五, timeEnd 分钟 and timeLink 后.
		bf.append("<smartStart>:<callUp>|<callCancel>|<wakeUPCmd>|<wakeCancel>|[<radioKeySS>]<radioKeyE>[<radioKeyEE>]|<radioKeyS><radioName>[<radioKeyE>]|"
				+ "[<timeSS>][<timeStart>][<timeEnd>][<timeLink>]<music><play>[歌曲]|"
				+ "[呼叫]<ghCallKey>|"
				+ "[<timeSS>][<timeStart>][<timeEnd>][<timeLink>]<play><music>[歌曲]|"
				+ "[<timeSS>][<timeStart>][<timeEnd>][<timeLink>]<execute><command>|"
				+ "[<timeSS>][<timeStart>][<timeEnd>][<timeLink>]<goto>[<addressF>][<addressR>]|"
				+ "[<timeSS>][<timeStart>][<timeEnd>][<timeLink>][<addressF>][<addressR>]<target><action>|"
				+ "[<timeSS>][<timeStart>][<timeEnd>][<timeLink>]<action>[<addressF>][<addressR>][<link>]<target>;\r\n");
		bf.append("<link>:的;\r\n");
		bf.append("<goto>:切换|切换到|到|去;\r\n");
		bf.append("<addressF>:" + addF + ";\r\n");
		bf.append("<addressR>:" + addR + ";\r\n");
		bf.append("<target>:" + target + ";\r\n");
		bf.append("<action>:打开|关闭|" + action + ";\r\n");
		bf.append("<execute>:执行;\r\n");
		bf.append("<command>:" + cmd + ";\r\n");
		bf.append("<play>:播放|暂停|停止;\r\n");
		bf.append("<music>:" + music + ";\r\n");
		bf.append("<timeSS>:一拾|二拾|三拾|四拾|五拾|六拾|七拾|八拾|九拾;\r\n");
		bf.append("<timeStart>:一|二|三|四|五|六|七|八|九|两|半;\r\n");
		bf.append("<timeEnd>:分钟|小时;\r\n");
		bf.append("<timeLink>:后|以后;\r\n");
		bf.append("<ghCallKey>:" + callKey + ";\r\n");
		bf.append("<radioKeyS>:搜听|收听|欣赏;\r\n");
		bf.append("<radioName>:" + radioName + ";\r\n");
		bf.append("<radioKeyE>:电台|频道;\r\n");
		bf.append("<radioKeyEE>:列表|类别;\r\n");
		bf.append("<radioKeySS>:所有|全部|选择;\r\n");
		bf.append("<wakeUPCmd>:开启监听|进入监听|开始聆听|进入聆听|开启聆听;\r\n");
		bf.append("<wakeCancel>:退出监听|结束监听|关闭监听|关闭聆听|结束聆听|退出聆听;\r\n");
		bf.append("<callUp>:星河助手|星河小秘;\r\n");
		bf.append("<callCancel>:再见星河助手|星河助手再见|再见星河小秘|星河小秘再见;\r\n");
		return bf.toString();
	}

	/**
	 * Assembles the ABNF grammar used for cloud builds. Each {out.x=rules.x} tag copies the
	 * matched slot into the semantic result. Optional $help, $me, $want and $end words let polite
	 * phrasings such as "帮我打开灯好吗" match. Caller values use the same "a|b" form.
	 */
	public String buildANbf(String addF, String addR, String target,
			String action, String cmd, String music) {

		StringBuffer bf = new StringBuffer();
		bf.append("#ABNF 1.0 UTF-8;\r\n");
		bf.append("language zh-CN;\r\n");
		bf.append("mode voice;\r\n");
		bf.append("root $main;\r\n");
		bf.append( // 切换到主界面，回到主界面
				"$main = [$help] [$me] [$want] $goto{out.goto=rules.goto;} [到][$addressF{out.addressF=rules.addressF;}] [$addressR{out.addressR=rules.addressR;}][去] [$end]|"
				// 打开主页第二页一下语音
						+ "[$help] [$me] [$want] [$addressF{out.addressF=rules.addressF;}] [$addressR{out.addressR=rules.addressR;}] $target{out.target=rules.target;} $action{out.action=rules.action;} [$end]| "
				// 打开第三页调频一下
						+ "[$help] [$me] [$want] $action{out.action=rules.action;} [一下] [$addressF{out.addressF=rules.addressF;}] [$addressR{out.addressR=rules.addressR;}] [的] $target{out.target=rules.target;} [$end]|"
				// 播放一下光阴的故事
						+ "[$help] [$me] [$want] $music{out.music=rules.music} $play{out.play=rules.play} [$end]| "
				// 播放歌曲一下光阴的故事
						+ "[$help] [$me] [$want] $play{out.play=rules.play} [一下] $music{out.music=rules.music} [$end]|"
				// 执行退出车机一下
						+ "[$help] [$me] [$want] $execute{out.execute=rules.execute;} [一下] $command{out.command=rules.command;} [$end]|"
				// 我想退出车机一下
						+ "[$me] [$want] $command{out.command=rules.command;} $execute{out.execute=rules.execute;} [一下] [$end];\r\n");
		bf.append("$goto=切换|到|去;\r\n");
		bf.append("$addressF=" + addF + ";\r\n");
		bf.append("$addressR=" + addR + ";\r\n");
		bf.append("$target=" + target + ";\r\n");
		bf.append("$action=打开|关闭|" + action + ";\r\n");
		bf.append("$execute=执行;\r\n");
		bf.append("$command=" + cmd + ";\r\n");
		bf.append("$play=播放|暂停;\r\n");
		bf.append("$music=" + music + ";\r\n");
		bf.append("$want = 要|想|想要;\r\n");
		bf.append("$help=帮;\r\n");
		bf.append("$me=我;\r\n");
		bf.append("$end=好吗|可以吗;\r\n");
		return bf.toString();
	}

	/**
	 * Replaces four slots of the local "smart" grammar, one updateLexicon call per slot. Each
	 * failure is reported separately.
	 */
	public void updateSmartLexicon(String addF, String addR, String target,
			String cmd) {
		updateLexicon("<addressF>", addF);
		updateLexicon("<addressR>", addR);
		updateLexicon("<target>", target);
		updateLexicon("<command>", cmd);
	}

	/**
	 * Always targets the local engine and the "smart" grammar, whatever mEngineType holds, so only
	 * slots declared in buildNbf apply.
	 */
	public void updateLexicon(String slotKey, String slotVal) {
		mIat.setParameter("engine_type", "local");
		mIat.setParameter("grammar_list", grammar_bnf_Id);
		mIat.setParameter("text_encoding", "utf-8");
		ret = mIat.updateLexicon(slotKey, slotVal, lexiconListener);
		if (ret != 0) {
			if (ret != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
				showTip("更新词典失败,错误码：" + ret);
			}
			rListener.onErrorCode(ret);
		}
	}

	/**
	 * The default comma-separated word list uploaded after every grammar build.
	 */
	public void updataUserword() {
		String data = "星河助手,星河小秘,再见星河助手,"
				+ "星河助手再见,再见星河小秘,星河小秘再见,"
				+ "开启监听,开启聆听,开始聆听,结束聆听,进入监听,退出监听,结束监听,关闭监听,"
				+ "贾维斯,佳伟斯,佳伟丝,Jarvis";
		updataUserword(data);
	}

	/**
	 * Builds the JSON {"userword":[{"name":"个性词汇","words":[...]}]} with "星河智能" as the first word,
	 * followed by each comma piece. For example, "a,b" gives ["星河智能","a","b"]. Words are not
	 * escaped, so they must not contain quotes or backslashes. The upload always uses the cloud
	 * engine.
	 */
	public void updataUserword(String contents) {
		StringBuilder bd = new StringBuilder();
		bd.append("{\"userword\":[ {\"name\":\"个性词汇\",\"words\":[\"星河智能\"");
		String[] words = contents.split("[,]");
		for (String word : words) {
			bd.append(",\"" + word + "\"");
		}
		bd.append("]}]}");

		mIat.setParameter("text_encoding", "utf-8");
		mIat.setParameter("engine_type", "cloud");
		int ret = mIat.updateLexicon("userword", bd.toString(),
				lexiconListener);
		if (ret != 0)
			showTip("词典更新失败");
	}

	/**
	 * 设置语音识别引擎
	 * <p>
	 *
	 * @param type
	 */
	public void setEngine(String type) {
		this.mEngineType = type;
	}

	/*
	 *
	 * 开启识别
	 */
	public void startListening() {
		// Ends continuous capture before starting. If the recorder was running, micListenerCancel
		// clears continuousIat and the one-shot session starts; it is skipped only when
		// continuousIat is set while the recorder is stopped.
		Speech.getTtsInstance(context).ttsClear();
		micListenerCancel();
		if (mIat.isListening()) {
			mIat.cancel();
		}
		if (!continuousIat) {
			// 设置参数
			if (parameterType == 0) {
				setASRParam();
			} else {
				setSchParam();
			}
			// 开始识别，并设置监听器
			ret = mIat.startListening(recognizerListener);
			if (ret != 0) {
				Log.d(TAG, "听写失败,错误码：" + ret);
				rListener.onErrorCode(ret);
			} else {
				Log.d(TAG, "听写");
			}
		}
	}

	/*
	 *
	 * 停止录音
	 */
	public void stopListening() {
		if (mIat.isListening())
			mIat.stopListening();
	}

	/*
	 *
	 * 取消识别
	 */
	public void cancelListening() {
		if (mIat.isListening())
			mIat.cancel();
	}

	/*
	 *
	 * 释放识别资源
	 */
	public void destroy() {
		mIat.cancel();
		mIat.destroy();
	}

	/**
	 * 解析语音识别结果
	 * <p>
	 *
	 * @param results
	 * @return
	 */
	private String parseResult(RecognizerResult results) {
		// The parsed text is used only for the log. The method returns the "sn" field, which is ""
		// when absent and null when the JSON does not parse.
		String text = JsonParser.parseIatResult(results.getResultString());
		Log.d(TAG, "parseResult:" + text);
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sn;
	}

	/**
	 * 显示Toast提示
	 * <p>
	 *
	 * @param str
	 *            要显示的提示内容
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	public void setASRParam() {
		// Clears earlier parameters so settings from another mode do not carry over.
		mIat.setParameter("params", null);
		// 设置语音识别引擎
		mIat.setParameter("engine_type", mEngineType);

		// 设置语音输入语言，zh_cn为简体中文
		if (isZh()) {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", "mandarin");
		} else {
			mIat.setParameter("language", "en_us");
			// 设置语言区域
			mIat.setParameter("accent", "en_us");
		}
		mIat.setParameter("result_type", "json");
		mIat.setParameter("asr_ptt", "0");
		// Timeouts are in milliseconds: 10 s in total, 4 s of leading silence and 2 s of trailing
		// silence.
		mIat.setParameter("speech_timeout", "10000");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "2000");

		// 设置在线语法
		if ("cloud".equalsIgnoreCase(mEngineType)) {
			String grammarId = mSharedPreferences.getString(KEY_GRAMMAR_ABNF_ID,
					null);
			if (!TextUtils.isEmpty(grammarId)) {
				mIat.setParameter("cloud_grammar", grammarId);
			}
		} else {
			mIat.setParameter("local_grammar", "smart");
			mIat.setParameter("mixed_threshold", "30");
		}
	}

	/**
	 * Always uses the cloud engine with semantic output (asr_sch 1, nlp_version 2.0), with a 6 s
	 * overall timeout and 1 s of trailing silence.
	 */
	public void setSchParam() {
		mIat.setParameter("params", null);
		// 设置语音识别引擎
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("result_type", "json");
		// 设置语音输入语言，zh_cn为简体中文
		if (isZh()) {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", "mandarin");
		} else {
			mIat.setParameter("language", "en_us");
			// 设置语言区域
			mIat.setParameter("accent", "en_us");
		}

		// 设置语义融合参数
		mIat.setParameter("asr_sch", "1");
		mIat.setParameter("nlp_version", "2.0");
		mIat.setParameter("mixed_threshold", "45");
		mIat.setParameter("asr_threshold", "45");
		mIat.setParameter("speech_timeout", "6000");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "0");
		mIat.setParameter("asr_dwa", "0");
	}

	/**
	 * Mixed engine that prefers the local "smart" grammar in realtime mixed mode, with cloud
	 * semantics alongside.
	 */
	public void setMixParam() {
		mIat.setParameter("params", null);
		// 设置语音识别引擎为混合模式
		mIat.setParameter("engine_type", "mix");
		mIat.setParameter("result_type", "json");

		// 设置语音输入语言，zh_cn为简体中文
		if (isZh()) {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", "mandarin");
		} else {
			mIat.setParameter("language", "en_us");
			// 设置语言区域
			mIat.setParameter("accent", "en_us");
		}

		// 设置语义融合参数
		mIat.setParameter("asr_sch", "1");
		mIat.setParameter("nlp_version", "2.0");
		mIat.setParameter("local_prior", "1");
		mIat.setParameter("mixed_type", "realtime");
		mIat.setParameter("local_grammar", "smart");
		mIat.setParameter("mixed_threshold", "45");
		mIat.setParameter("asr_threshold", "45");

		mIat.setParameter("speech_timeout", "6000");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "0");
		mIat.setParameter("asr_dwa", "0");

	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// Reads the user's VAD, punctuation and dynamic-correction choices from preferences, using
		// the defaults shown, and saves the audio under external storage.
		mIat.setParameter("params", null);
		// 设置语音识别引擎
		mIat.setParameter("engine_type", mEngineType);
		mIat.setParameter("result_type", "json");
		// 设置语音输入语言，zh_cn为简体中文
		if (isZh()) {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", "mandarin");
		} else {
			mIat.setParameter("language", "en_us");
			// 设置语言区域
			mIat.setParameter("accent", "en_us");
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");

		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa",
				mSharedPreferences.getString("iat_dwa_preference", "0"));
	}

	/**
	 * Passed to the recorder in initRecorder.
	 */
	private final int SAMPLE_RATE = 16000;// 16K采样率
	/**
	 * Filled by the recorder callback and drained by recorderRunner. It is volatile because
	 * initRecorder replaces it while another thread may read it.
	 */
	private volatile ConcurrentLinkedQueue<byte[]> mRecordQueue = null;
	private VadEngine vadengine = null;// 实例VAD
	/**
	 * The last vadCheck value; a negative value means no voice was detected.
	 */
	int volume;

	/**
	 * Gates VAD processing in recorderRunner. It is accessed only through the synchronized getter
	 * and setter.
	 */
	private boolean isRunning = true;// 录音数据是否送入VAD检测

	/**
	 * Copies exactly iLen bytes into a new array so the queued chunk does not share bData. Chunks
	 * are dropped while isTTS is set, which keeps audio from that period out of recognition.
	 */
	IflyRecorderListener iflyRecorderListener = new IflyRecorderListener() {
		@Override
		public void OnReceiveBytes(byte[] bData, int iLen) {
			if (iLen > 0) {
				byte[] chunk = new byte[iLen];
				System.arraycopy(bData, 0, chunk, 0, iLen);
				if (bData != null && bData.length != 0 && !isTTS()) {
					mRecordQueue.add(chunk);
				}
			}
		}
	};

	/**
	 * Ends the recorderRunner loop; micListenerCancel sets it and micListenerInit clears it.
	 */
	private volatile boolean isUserEnd = false;

	/**
	 * Consumer loop. It idles while VAD is off, feeds voiced chunks to the recognizer and ends the
	 * session on silence.
	 */
	private Runnable recorderRunner = new Runnable() {

		@Override
		public void run() {
			while (!isUserEnd) {
				try {
					// Sleeps 5 ms instead of spinning when VAD is disabled or continuous mode is
					// off.
					if (!getIsRunning() || !continuousIat) {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					byte[] chunk = mRecordQueue.poll();
					if (chunk == null) {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// A value of 0 or more counts as voice. The chunk reaches the recognizer only
					// while a session is listening and isTTS is clear.
					volume = vadengine.vadCheck(chunk, chunk.length);
					if (volume >= 0) {
						// 有声音
						if (!isTTS() && mIat.isListening()) {
							mIat.writeAudio(chunk, 0, chunk.length);
						}

						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// 没有声音
					Log.d(TAG, "no----checked:" + volume);
					// The first silent chunk during a running session stops listening, which leads
					// to a final result, and disables VAD until startMicListening. Later silent
					// chunks only reset the VAD state.
					if (getIsRunning() && mIat.isListening()) {
						mIat.stopListening();
						setIsRunning(false);
					} else {
						vadengine.reset();
					}
				} catch (Exception e) {
					// Any failure in the loop restarts a recognition session rather than ending
					// the thread.
					startMicListening();
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A nonzero init code is logged and forwarded.
			if (code != 0) {
				Log.d(TAG, "初始化失败，错误码：" + code);
				rListener.onErrorCode(code);
			}
		}
	};

	/**
	 * 词典更新对象
	 */
	private LexiconListener lexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			// Asynchronous lexicon failures are shown and forwarded; success is silent.
			if (error != null) {
				IatUtil.this.showTip("词典更新失败,错误码："
						+ error.getErrorCode());
				rListener.onErrorCode(error.getErrorCode());
			}
		}
	};

	/**
	 * 本地构建语法对象
	 */
	private GrammarListener localGrammarListener = new GrammarListener() {
		@Override
		public void onBuildFinish(String grammarId, SpeechError error) {
			if (error == null) {
				// Whether or not the build succeeded, the default userwords are uploaded
				// afterwards.
				IatUtil.this.showTip("语音初始化完毕");
			} else {
				IatUtil.this.showTip("语法构建失败,错误码：" + error.getErrorCode());
				rListener.onErrorCode(error.getErrorCode());
			}
			updataUserword();
		}
	};

	/**
	 * 在线构建语法对象
	 */
	private GrammarListener cloudGrammarListener = new GrammarListener() {
		@Override
		public void onBuildFinish(String grammarId, SpeechError error) {
			if (error == null) {
				// Saves the new grammar ID so that setASRParam and setContinuousIatParam can apply
				// it; commit writes it synchronously.
				String grammarID = new String(grammarId);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				if (!TextUtils.isEmpty(grammarId))
					editor.putString(KEY_GRAMMAR_ABNF_ID, grammarID);
				editor.commit();
				IatUtil.this.showTip("语音初始化完毕");
			} else {
				IatUtil.this.showTip("语法构建失败,错误码：" + error.getErrorCode());
				rListener.onErrorCode(error.getErrorCode());
			}
			updataUserword();
		}
	};

	/**
	 * The last synchronous return code, shared by several methods.
	 */
	int ret = 0;

	/**
	 * 听写监听对象
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			// In continuous mode, errors never reach the listener. For these six codes, VAD is
			// paused, this callback thread waits 700 ms, and then recognition restarts. Any other
			// code restarts at once. In one-shot mode, the error is forwarded.
			if (IatUtil.this.continuousIat) {
				// 这些错误码先等待一段时间再重新开始识别
				if (error.getErrorCode() == 10118 ||
						error.getErrorCode() == 20005 ||
						error.getErrorCode() == 23008 ||
						error.getErrorCode() == 10212 ||
						error.getErrorCode() == 20017 ||
						error.getErrorCode() == 10114) {
					IatUtil.this.setIsRunning(false);
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					IatUtil.this.startMicListening();
				} else {
					IatUtil.this.startMicListening();
				}
			} else {
				if (rListener != null) {
					rListener.onError(error);
				}
			}

		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, "isLast:" + isLast + " " + results.getResultString());
			// The final continuous result first calls clearParam, which pauses VAD and sets isTTS
			// so that no audio is queued until startMicListening runs again.
			if (isLast && IatUtil.this.continuousIat) {
				clearParam();
			}
			if (rListener != null) {
				if ("local".equals(mEngineType)) {// 本地语义
					JSONTokener ts = new JSONTokener(results.getResultString());
					try {
						JSONObject jo = new JSONObject(ts);
						// A local result that carries "text" goes to onResultText; otherwise, the
						// grammar slots are parsed and passed to onResult.
						if (jo.has("text")) {
							rListener.onResultText(jo, jo.getString("text"));
						} else {
							Map<String, String> slots = JsonParser
									.parseGrammarSmart(results.getResultString());
							rListener.onResult(slots, results.getResultString());

							if (IatUtil.this.continuousIat) {
								// In continuous mode, a wake command or call key returns early, so
								// isContinuListening stays unchanged.
								if (slots.containsKey("<wakeUPCmd>")) {
									return;
								} else if (slots.containsKey("<ghCallKey>")) {
									return;
								}
							}
						}
					} catch (JSONException e) {
					}
				} else {// 云端语义
					Map<String, String> slots = JsonParser
							.parseGrammarCloud(results.getResultString());
					rListener.onResult(slots, results.getResultString());
				}
			}
			// Marks that a final continuous result was delivered.
			if(isLast&&continuousIat){
				isContinuListening = true;
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * initRecorder creates a new queue and starts a new recorder thread on every call; the one
	 * before has ended in micListenerCancel.
	 */
	public void micListenerInit() {
		// isUserEnd must be cleared before initRecorder, or the new runner thread would exit at
		// once. vadengine is set there, and startMicListening depends on it.
		isUserEnd = false;
		initRecorder();// 初始化麦克风
		mRecordQueue.clear();// 清空录音数据
		IflyRecorder.getInstance().startRecoder(iflyRecorderListener);// 开启监听
		startMicListening();
		System.out.println("micListenerInit开启---------------");
	}

	/**
	 * Acts only while the recorder is running. Setting isUserEnd ends the runner thread, and every
	 * conversation flag is reset.
	 */
	public void micListenerCancel() {
		if (IflyRecorder.getInstance().isRun()) {
			setIsRunning(false);
			IflyRecorder.getInstance().stopRecorder();// 停止监听
			isUserEnd = true;
			isWake = false;
			isContinuListening = false;
			this.continuousIat = false;

			mRecordQueue.clear();
		}
	}

	public void startMicListening() {// 开始识别
		// VAD state is reset and params are set first. "audio_source" -1 makes the session take
		// audio only from writeAudio. Clearing isTTS lets chunks queue again, and VAD is enabled
		// last.
		vadengine.reset();
		setContinuousIatParam();
		mIat.startListening(recognizerListener);
		isTTS = false;// 标记TTS播报结束
		setIsRunning(true);
	}

	public void startListeningOnResulted() {
		// Drops audio queued before the restart so it is not sent to the new session.
		mRecordQueue.clear();
		startMicListening();
	}

	public void clearParam() {
		// Pauses the whole capture path after a final result, until startMicListening re-enables
		// it.
		mRecordQueue.clear();// 清空备份的录音数据
		setIsRunning(false);// 标记VAD停止工作
		isTTS = true;// 标记不需要备份录音数据
		mIat.setParameter("params", null);
	}

	public short bytesToShort(byte[] bytes, int position) {
		// Little-endian: bytes[position] is the low byte. For example, {0x34, 0x12} gives 0x1234.
		// position + 1 must be in range.
		return (short) ((bytes[position + 1] & 0xFF) << 8 | (bytes[position + 0] & 0xFF));
	}

	public short[] btyeToShort(byte[] bData) {
		// Expects an even byte length; each pair becomes one sample.
		int length = bData.length / 2;
		short samples[] = new short[length];
		int index = 0;
		for (int i = 0; i < bData.length;) {
			samples[index] = bytesToShort(bData, i);
			index++;
			i += 2;
		}
		return samples;
	}

	volatile boolean isContinuListening = false;// 是否有连续对话
	volatile boolean isTTS = false;// 是否正在播放声音
	volatile boolean isWake = false;

	volatile boolean continuousIat = false;

	public boolean isContinuListening() {
		return isContinuListening;
	}

	public void setContinuListening(boolean isContinuListening) {
		this.isContinuListening = isContinuListening;
	}

	public boolean isTTS() {
		return isTTS;
	}

	public void setTTS(boolean isTTS) {
		this.isTTS = isTTS;
	}

	public boolean isWake() {
		return isWake;
	}

	public void setWake(boolean isWake) {
		this.isWake = isWake;
	}

	public boolean isContinuousIat() {
		return continuousIat;
	}

	public void setContinuousIat(boolean flag) {
		// Turning it on twice is ignored. Turning it off always calls micListenerCancel, which
		// acts only if the recorder runs.
		if (this.continuousIat && flag) return;
		this.continuousIat = flag;
		if (this.continuousIat) {
			micListenerInit();
		} else {
			micListenerCancel();
		}
	}

	/**
	 * When parameterType is 0, the engine follows mEngineType and its grammar; otherwise, cloud
	 * semantics are used. Language is always Mandarin, and trailing silence is 3 s.
	 */
	public void setContinuousIatParam() {
		mIat.setParameter("params", null);
		// 设置语音识别引擎
		if (parameterType == 0) {
			mIat.setParameter("engine_type", mEngineType);
			// 设置在线语法
			if ("cloud".equalsIgnoreCase(mEngineType)) {
				String grammarId = mSharedPreferences.getString(
						KEY_GRAMMAR_ABNF_ID, null);
				if (!TextUtils.isEmpty(grammarId)) {
					mIat.setParameter("cloud_grammar", grammarId);
				}
			} else {
				mIat.setParameter("local_grammar", "smart");
				mIat.setParameter("mixed_threshold", "30");
			}
		} else {
			mIat.setParameter("engine_type", "cloud");
			mIat.setParameter("asr_sch", "1");
			mIat.setParameter("nlp_version", "2.0");
		}

		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语音输入语言，zh_cn为简体中文
		mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		mIat.setParameter("accent", "mandarin");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("audio_source", "-1");// -1 由writeAudio写入音频
		mIat.setParameter("vad_eos", "3000");
	}

	/**
	 * 读取record_temp.pcm文件转byte数组
	 */
	public byte[] getBytesForFile() {
		// Reads the file whole in 1024-byte blocks. It returns null if reading throws.
		InputStream inStream = null;
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, "record_temp.pcm");
		try {
			inStream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int ch = 0;
			while ((ch = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, ch);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isZh() {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// True when the locale's language code ends in "zh", so "zh" gives true and "en" gives
		// false.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
