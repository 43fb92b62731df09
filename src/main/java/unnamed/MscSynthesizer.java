/*
 * Turns text into speech through the mt_scylla engine, driven by messages that the base class
 * delivers to processMessage. The constructor merges the parameter string and appends resource
 * paths to it, and startSynthesis checks the text, picks an output name and calls start(). Message
 * 0 resets the retry count and posts 1. Message 1 opens an engine session, applies settings, puts
 * the text and posts 5, which pulls audio in a loop and passes chunks to the listener through
 * onBufferProgress. onSessionEnd closes the engine session and reports completion, and tts_sid,
 * the chunk list and the position counters are shared across these steps.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * 语音合成
 *
 */
public class MscSynthesizer extends BaseRecognizer {
	private String text = "";
	private SynthListener listener = null;
	/**
	 * Chunks gathered since the last flush; a new list is assigned after each flush, so a list
	 * already given to the listener is not added to afterwards.
	 */
	private ArrayList<byte[]> audioChunks = null;
	/**
	 * lastPosition is the step counter of the newest stored chunk, and progressIndex is the start
	 * index reported in the next progress callback.
	 */
	private int lastPosition = 0, progressIndex = 0;
	private mt_scylla engine = null;
	private String tts_sid = "";
	private StringBuilder resultText = null;
	private boolean spellInfoEnabled = false;
	private int bufferTime = -1; // 为负时按进度批量回调，否则逐块回调
	public static int sessionCount = 0;
	public static int errorCount = 0;
	private String params;
	/**
	 * Set in startSynthesis to a .pcm name only when params contain output=pcm and a session id
	 * exists, otherwise null.
	 */
	private String outputPath;
	private long startTime_ms;
	// 取音频循环的运行标志，置为false可中止循环
	public static boolean isRunning = true;
	private Context context;

	/**
	 * Parsed from the constructor's params string and read only by bindSpeakPath; the other
	 * settings come from getParams(), which holds sessionParams.
	 */
	HashParam hashParam;

	public MscSynthesizer(Context context, HashParam sessionParams, HandlerThread thread, String params) {
		super(context, thread);
		this.context = context;
		this.hashParam = new HashParam();
		this.audioChunks = new ArrayList<byte[]>();
		this.resultText = new StringBuilder();
		engine = new mt_scylla();
		setParams(sessionParams);

		this.params = params;
		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
				+ "][MscSynthesizer] " + "MscSynthesizer-init-" + "-:" + System.currentTimeMillis());

		String[] tempParams = this.params.split(",");
		hashParam.putMultiParam(this.params);

		// res 0 resolves resources in mode 0, res 1 and 2 both in mode 2, and any other value
		// leaves params without resource paths.
		int res = hashParam.getInt("res", 0);
		switch(res) {
			case 0:
				bindSpeakPath(tempParams, 0);
				break;
			case 1:
				bindSpeakPath(tempParams, 2);
				break;
			case 2:
				bindSpeakPath(tempParams, 2);
				break;
		}

		if (null != sessionParams) {
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][MscSynthesizer] " + "getResult:" + "result=" + sessionParams);
		}
	}

	/***
	 * 绑定发音人资源
	 */
	private void bindSpeakPath(String[] tempParams, int res_mode) {

		// Paths start empty, so a missing key still yields an entry with an empty value.
		String common_path = "";
		String speaker_path = "";
		String rnn_path = "";

		switch (res_mode) {
		case 0:
			String common = hashParam.getString("common");
			String speaker = hashParam.getString("speaker");
			String rnn = hashParam.getString("rnn");

			if (null != common) {
				common_path = ResourceUtil.generateResourcePath(context, 0, common);
			}

			if (null != speaker) {
				speaker_path = ResourceUtil.generateResourcePath(context, 0, speaker);
			}

			if (null != rnn) {
				rnn_path = ResourceUtil.generateResourcePath(context, 0, rnn);
			}
			break;
		case 2:
			String u_common = hashParam.getString("common");
			String u_speaker = hashParam.getString("speaker");
			String u_rnn = hashParam.getString("rnn");

			if (null != u_common) {
				common_path = ResourceUtil.generateResourcePath(context, 2, u_common);
			}

			if (null != u_speaker) {
				speaker_path = ResourceUtil.generateResourcePath(context, 2, u_speaker);
			}

			if (null != u_rnn) {
				rnn_path = ResourceUtil.generateResourcePath(context, 2, u_rnn);
			}
			break;
		}
		// For example, with common and speaker set and no rnn key,
		// ",common_path=<a>,speaker_path=<b>,rnn_path=" is appended; rnn_path starts as an empty
		// string, so its entry is always added.
		String newParams = ",common_path=" + common_path;

		newParams += "," + "speaker_path=" + speaker_path;
		if (null != rnn_path)
			newParams += "," + "rnn_path=" + rnn_path;

		// 最后在params参数后面添加获取到的发音人路径
		params += newParams;
		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
				+ "][bindSpeakPath] " + "newParams:" + "newParams" + params);
	}

	@Override
	protected void parseParams() {
		// Read before the base parsing runs; when the key is absent the current value, initially
		// -1, is kept.
		bufferTime = getParams().getInt("tts_buffer_time", bufferTime);
		super.parseParams();
	}

	/**
	 * Text and listener are stored before validation, so a null or empty text reaches this
	 * listener as onCompleted with error 20009 and no session starts.
	 */
	public void startSynthesis(String text, SynthListener listener) {
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
				+ "][startSyn] " + "startSyn:" + System.currentTimeMillis());
		if (null != text) {
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][startSyn] " + "startSyn:" + "text=" + text);
		}

		this.text = text;
		this.listener = listener;

		if (null == text || TextUtils.isEmpty(text)) {
			SpeechError error = new SpeechError(20009);
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][startSyn] " + " onError:" + 20009);
			this.listener.onCompleted(error);
			return;
		}

		// Between sessions tts_sid is the empty string, so the name is then just the millisecond
		// time plus .pcm, for example 1000.pcm.
		if (null != getSessionId()) {
			if (null != params && params.contains("output=pcm")) {
				outputPath = System.currentTimeMillis() + getSessionId() + ".pcm";
			} else {
				outputPath = null;
			}
		} else {
			outputPath = null;
		}

		spellInfoEnabled = getParams().getBoolean("tts_spell_info", false);
		start();
	}

	@Override
	protected void processMessage(Message msg) {
		// Message 0 resets and posts 1, message 1 opens the session, and message 5 pulls audio;
		// other codes are ignored.
		switch (msg.what) {
		case 0:
			onStart();
			break;
		case 1:
			onSessionBegin();
			break;
		case 5:
			onTtsAudio();
			break;
		default:
			break;
		}
	}

	protected void onStart() {
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
				+ "][proc_Msg_Start] " + "tts msg start:" + System.currentTimeMillis());
		// each synthesis gets its own retries
		retryCount = 0;
		// Session opening runs later, from message 1, not inside this call.
		sendEmptyMsg(1);
	}

	/**
	 * Counts failed session-begin and text-put attempts for the current synthesis.
	 */
	private int retryCount = 0;

	@SneakyThrows
	protected void onSessionBegin() {
		if (null != engine) {
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][proc_Msg_SessionBegin] " + "proc_Msg_SessionBegin:" + System.currentTimeMillis());

			int[] error_code = new int[1];

			// 获取服务类型
			String svc = getParams().getString("svc");
			String type = getParams().getString("type");
			String uid = getParams().getString("uid");
			String vid = getParams().getString("vid");
			// 合成文本编码
			String txt_code = getParams().getString("txt_code");
			if (txt_code == "" || txt_code == null) {
				txt_code = "utf8";
			}

			String rsparams = "svc=" + svc + "," + "type=" + type + "," + "uid=" + uid + "," + "vid=" + vid + ","
					+ "txt_code=" + txt_code;

			// The session is opened with the constructor's params, which include the resource
			// paths, plus engine_type and tts_res_path when they are set.
			rsparams = this.params;
			/**
			 * 引擎类型选择
			 */
			String engine_type = getParams().getString("engine_type");
			if (engine_type != "" && engine_type != null) {
				rsparams = rsparams + ",engine_type=" + engine_type;
			}
			String tts_res_path = getParams().getString("tts_res_path");
			if (tts_res_path != "" && tts_res_path != null) {
				// tts_res_path is appended unchanged, so it must already be a complete key=value
				// entry.
				rsparams = rsparams + "," + tts_res_path;
			}
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][proc_Msg_SessionBegin] " + "param is " + rsparams);
			String rsparams1 = "svc=tts,type=1,uid=YOUR_UID,aue=speex-wb,vid=hym,url=tts.example,appid=YOUR_APP_ID";

			if (TextUtils.isEmpty(params)) {
				params = rsparams1;
			}
			// A session left open is closed first, so at most one session id is held.
			if (tts_sid != null && !TextUtils.isEmpty(tts_sid)) {
				long time = System.currentTimeMillis();
				int ret = engine.SCYMTSessionEndEx(tts_sid);
				long endTime = System.currentTimeMillis() - time;
				logTiming(endTime, "SCYMTSessionBeginEx");
				if (ret != 0) {
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
							+ "][proc_Msg_SessionBegin] " + "会话关闭失败,错误码是" + ret);
				}
				tts_sid = "";

			}
			long time = System.currentTimeMillis();
			tts_sid = engine.SCYMTSessionBeginEx(rsparams, error_code, null);
			long endTime = System.currentTimeMillis() - time;
			logTiming(endTime, "SCYMTSessionBeginEx");

			Log.e("Tag", "SCYMTSessionBegin is error " + error_code[0]);
			Log.e("Tag", "mListener " + listener);

			if (0 != error_code[0]) {
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
						+ "][proc_Msg_SessionBegin] " + "SCYMTSessionBegin is error " + error_code[0]);
				if (null != listener)
					listener.onError(error_code[0]);

				// Session-begin and text-put failures share this counter, which onStart clears for
				// each synthesis. The third failure throws; earlier ones re-post message 1 to try
				// again.
				retryCount += 1;
				if (retryCount > 2) {
					throw new SpeechError(error_code[0]);
				}
				if (isRunning())
					sendMsg(1, MessagePriority.normal, false, 15);

				return;
			}
			// For any engine type but local, speed, volume and pitch are packed as numbered keys:
			// speed 50 and pitch 60 give "6=50;9=60", and volume 70 alone gives ";8=70". A failure
			// here throws at once, without a retry.
			if (!"local".equals(engine_type)) {
				String speed = getParams().getString("speed");
				String tmpParam = "";
				if (speed != "" && speed != null) {
					tmpParam = "6=" + speed;
				}
				String volume = getParams().getString("volume");
				if (volume != "" && volume != null) {
					tmpParam = tmpParam + ";8=" + volume;
				}
				String pitch = getParams().getString("pitch");
				if (pitch != "" && pitch != null) {
					tmpParam = tmpParam + ";9=" + pitch;
				}
				if (tmpParam != "") {
					int[] error = new int[1];
					byte[] result = new byte[128];
					int ret = engine.SCYTTSSetParams(tts_sid, tmpParam, error, result);
					if (0 != ret) {
						Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
								+ "][proc_Msg_SessionBegin] " + "SCYTTSSetParams is error " + ret);
						throw new SpeechError(ret);
					}
				}
			}

			// The length is in UTF-8 bytes, not characters: two CJK characters give 6.
			int len = text.getBytes("utf-8").length;

			// Extra parameters from setParamEx are applied once and cleared only after success; a
			// failure throws and leaves them set.
			if (!TextUtils.isEmpty(extraParams)) {
				int[] errorCode = new int[1];
				byte[] outParam = new byte[100];
				int result = engine.SCYTTSSetParams(tts_sid, extraParams, errorCode, outParam);

				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
						+ "][proc_Msg_SessionBegin] " + "SCYTTSSetParams params is " + extraParams);

				if (0 != result) {
					Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
							+ "][proc_Msg_SessionBegin] " + "SCYTTSSetParams is error " + result);

					throw new SpeechError(result);
				}

				extraParams = "";
			}
			long time1 = System.currentTimeMillis();
			int ret = engine.SCYMTTextPutEx(tts_sid, text, len, null);
			long endTime1 = System.currentTimeMillis() - time1;
			logTiming(endTime1, "SCYMTTextPutEx");
			if (0 != ret) {
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
						+ "][proc_Msg_SessionBegin] " + "SCYMTTextPut is error " + ret);
				// Text-put failures use the same counter as session-begin failures, so a mix of
				// three of them also throws.
				retryCount += 1;
				if (retryCount > 2) {
					throw new SpeechError(ret);
				}
				if (isRunning())
					sendMsg(1, MessagePriority.normal, false, 15);
				return;
			}

			// After success the state becomes waitresult, and message 5 starts pulling audio.
			setStatus(RecordState.waitresult);
			sendEmptyMsg(5);
			refreshTimeout();
		} else {
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][proc_Msg_SessionBegin] " + "SCYMTSessionBegin is error, mtscylla not init ");
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][proc_Msg_SessionBegin] " + " onError:" + 10111);
			throw new SpeechError(10111);
		}
	}

	/**
	 * Appends "name<TAB>millis" lines to a fixed file on external storage; any exception, such as
	 * a missing directory, is swallowed, so timing never stops synthesis.
	 */
	private void logTiming(long time, String methodName) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File("/sdcard/iflyrobot/writeTime.txt"), true));
			writer.write(methodName + "\t" + time + "\n");
			writer.close();
		} catch (Exception e1) {

		}
	}

	@SneakyThrows
	protected void onTtsAudio() {

		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
				+ "][proc_Msg_Tts_Audio] " + "proc_Msg_Tts_Audio:");

		// One-element arrays serve as out-parameters that the native call fills.
		int[] synth_status = new int[1];
		int[] hasMore = new int[1];
		int[] audio_len = new int[1];
		byte[] data_buf = null;
		int ttsPosition = 0;
		// hasMore starts at 1 and the status at 0, so the loop runs at least once; it ends when
		// the engine reports no more audio, a nonzero status, or isRunning is cleared.
		hasMore[0] = 1;
		startTime_ms = System.currentTimeMillis();
		// Each session starts its progress afresh, so no chunk kept from an earlier session (the
		// last batch, or one left by a cancel) is handed over again.
		audioChunks = new ArrayList<byte[]>();
		lastPosition = 0;
		progressIndex = 0;
		// isRunning is static, so clearing it stops the loop of every instance.
		isRunning = true;
		while (hasMore[0] != 0 && 0 == synth_status[0] && MscSynthesizer.isRunning) {

			// 分配合成音频存储buffer
			audio_len[0] = 0;
			// A fresh 1 MiB buffer is allocated for each call, and only audio_len[0] bytes are
			// copied into a chunk.
			int max_bytes = 1024 * 1024;
			data_buf = new byte[max_bytes];
			long time = System.currentTimeMillis();
			engine.SCYMTAudioGetEx(tts_sid, data_buf, audio_len, hasMore, synth_status, null);
			long endTime = System.currentTimeMillis() - time;
			logTiming(endTime, "SCYMTAudioGetEx");
			Logs.perf(startTime_ms, "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer" +

					"][" + "proc_Msg_Tts_Audio" + "] " + "TTS_TIME");

			if (audio_len[0] != 0) {
				// This is a step counter, not a text offset: the first non-empty chunk gives 5 and
				// the second gives 10.
				ttsPosition += 5;
				byte[] pcmBuf_now = new byte[audio_len[0]];
				System.arraycopy(data_buf, 0, pcmBuf_now, 0, audio_len[0]);
				// In batch mode each chunk is delivered one step late: chunk 1 is stored with
				// lastPosition 5, and chunk 2 at step 10 flushes chunk 1 before it is added. The
				// last chunk arrives in the final callback.
				if (0 > bufferTime && lastPosition != 0 && ttsPosition != lastPosition && audioChunks.size() > 0)
					flushChunks();
				refreshTimeout();

				lastPosition = ttsPosition;
				audioChunks.add(pcmBuf_now);
				// With a non-negative bufferTime each chunk is flushed as soon as it is stored.
				if (0 <= bufferTime)
					flushChunks();

			}else {
				// No audio yet, so wait 10 ms before polling again.
				Thread.sleep(10);
			}
		}

		Logs.perf(startTime_ms, "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer" +

				"][" + "proc_Msg_Tts_Audio" + "] " + "TTS_TIME");
		// The final callback reports progress 100 with the remaining chunks and end index
		// text.length()-1; the file callback gets outputPath and 0 when external storage is
		// mounted, else null and -1.
		if (null != listener) {
			listener.onBufferProgress(audioChunks, 100, progressIndex, text.length() - 1,
					resultText.toString(), outputPath);
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				listener.onAudioFile(outputPath, 0);
			} else {
				listener.onAudioFile(null, -1);
			}
		}
		finish();
	}

	@Override
	public void cancel(boolean all) {
		if (all && isRunning() && null != listener) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][cancel] " + " onError:" + 20017);
			listener.onCompleted(new SpeechError(20017));
		}
		super.cancel(all);
	}

	@Override
	protected void onSessionEnd(SpeechError error) {
		int ret = 0;
		if (!TextUtils.isEmpty(tts_sid)) {
			long time = System.currentTimeMillis();
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][onEnd] " + "SCYMTSessionEndEx start");
			ret = engine.SCYMTSessionEndEx(tts_sid);
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][onEnd] " + "SCYMTSessionEndEx end");
			long endTime = System.currentTimeMillis() - time;
			logTiming(endTime, "SCYMTSessionBeginEx");
		}
		if (ret != 0) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
					+ "][onEnd] " + "会话关闭失败,错误码是" + ret);
		}
		tts_sid = "";
		
		super.onSessionEnd(error);

		if (null != listener) {
			if (canceled) {
				Logs.d("AIPSDK",
						"[" + Thread.currentThread().getName() + "][" + "MscSynthesizer" + "][onEnd] "
								+ "MscSynthesizer#onCancel");
			} else {
				Logs.d("AIPSDK",
						"[" + Thread.currentThread().getName() + "][" + "MscSynthesizer" + "][onEnd] "
								+ "MscSynthesizer#onEnd");
				listener.onCompleted(error);
			}
		}
	}

	@Override
	public String getSessionId() {
		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "MscSynthesizer"
				+ "][getSessionID] " + "tts_sid:" + tts_sid);
		return tts_sid;
	}

	private void flushChunks() {
		// Worked example for text length 20: lastPosition 10 gives 50 and 25 gives 125, capped to
		// 99, so 100 appears only in the final callback; text length is nonzero because
		// startSynthesis rejects empty text.
		int position = Math.min(99, lastPosition * 100 / text.length());

		listener.onBufferProgress(audioChunks, position, progressIndex, lastPosition, resultText.toString(), outputPath);

		resultText.delete(0, resultText.length());
		audioChunks = new ArrayList<byte[]>(); 
		// progressIndex stays inside the text: lastPosition 10 gives 11, and 25 gives 19 for a
		// 20-character text.
		progressIndex = Math.min(lastPosition + 1, text.length() - 1);
	}

	
	/**
	 * Set by setParamEx and applied to the next session once it opens.
	 */
	private String extraParams = "";
	public void setParamEx(String extraText) {
		Log.e("Tag", "--setParamEx----" + extraText);
		this.extraParams = extraText;
	}
}
