package com.iflytek.aipsdk.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import unnamed.AudioRecorder;
import unnamed.AudioCallback;
import unnamed.AudioHelperForwarder;
import unnamed.AudioMessageHandler;

public class AudioHelper {
	public final String TAG = AudioHelper.class.getSimpleName();  
	Context context;
	
	public AudioHelper(Context context){
		this.context = context;
	}
	
	/**
	 * 核心代码 端点检测获取
	 */
	private mt_scylla mtScylla =  new mt_scylla();
	
	/**
	 * 录音获取PCM数据
	 */
	private AudioRecorder recorder;
	/**
	 * 录音回调
	 */
	public AudioListener listener;
	/**
	 * 端点检测句柄
	 */
	public String sid;
	
	public AudioMessageHandler audioHandler = new AudioMessageHandler(this);
	
	public int filter_audio=0;
	
	/**
	 * 录音开启
	 * @return
	 */
	public int startRecord(String params,AudioListener listener) {
		// Any earlier handle is destroyed first, so only one sid is held at a time, and an earlier
		// recorder is stopped, so it does not keep the microphone.
		if(null != recorder){
			recorder.stopRecording(true);
		}
		if(!TextUtils.isEmpty(sid)){
			mtScylla.SCYMTAudioDestory(sid);
			sid="";
		}
		this.listener = listener;
		int[] error = new int[1];
		HashParam hash_param = new HashParam();
		hash_param.putMultiParam(params);
		String vad_res = hash_param.getString("vad_res");
		if(!TextUtils.isEmpty(vad_res)){
			int type = hash_param.getInt("res", 0);
			// A res value of 1 is turned into 2 for the path lookup. res is then removed, so it is
			// not passed to SCYMTAudioCreate.
			if(1 == type){
				type = 2;
			}
			hash_param.putParam("vad_res", ResourceUtil.generateResourcePath(context, type, vad_res));
			hash_param.removeParam("res");
		}
		String audio_create_param = hash_param.toString();
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][startRecord] " + "SCYMTAudioCreate param:" + audio_create_param);
        sid = mtScylla.SCYMTAudioCreate(audio_create_param,error, null);
		// Recording starts only when the handle was created. The create error code is returned,
		// or the recording error when the microphone cannot start.
		if(error[0]==0)
		{
        	error[0] = start();
		}
		return error[0];
	}
	
	private int start() {
		recorder = new AudioRecorder(16000, 16, 1);
		try{
			recorder.startRecording(pcmRecordListener);
		}catch(SpeechError e){
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][start] " + e.getMessage());
			// nothing will come, so the handle is released
			stopRecord();
			return e.getErrorCode();
		}
		return 0;
	}
	
	/**
	 * 转换音频数据
	 * @param data
	 */
	public final int audioHandel(byte[] data) {
		int[] audioLen = new int[1];
		int[] ret = new int[1];
		int[] flag = new int[1];
		Log.e("Tag","--sid--"+sid);
		///核心代码 端点检测获取音频
		byte[] audioData = mtScylla.SCYMTAudioHandel(sid, data, data.length, audioLen, ret,flag);
		// A nonzero ret destroys the handle. Later calls then run with an empty sid until
		// startRecord or init creates a new one.
		if(ret[0]==0)
		{
			//录音音频回调
			if(null != listener)
				listener.onRecordBuffer(audioData,audioLen[0]);
		}
		else
		{
			if(!TextUtils.isEmpty(sid)){
				mtScylla.SCYMTAudioDestory(sid);
				sid="";
			}
			Log.e("Tag","--ret[0]--"+ret[0]);
			//提示音频异常
			if(null != listener){
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][audioHandel] " + "onError:" + ret[0]);
				listener.onError(ret[0]);
			}
		}
		return ret[0];
	}
	
	/**
	 * 结束录音
	 */
	public int stopRecord() {
		// The recorder is stopped before the handle is destroyed. The destroy result is returned,
		// or 0 when there was no handle.
		if(null != recorder){
			recorder.stopRecording(true);	
		}
		if(!TextUtils.isEmpty(sid)){
			int ret = mtScylla.SCYMTAudioDestory(sid);
			sid="";
			return ret;
		}
		return 0;
	}
	
	public void init(String params,AudioListener listener){
		// Unlike startRecord, params go to SCYMTAudioCreate unchanged and no recording starts. On
		// failure, listener must be non-null.
		if(!TextUtils.isEmpty(sid)){
			mtScylla.SCYMTAudioDestory(sid);
			sid="";
		}
		this.listener = listener;
		int[] error = new int[1];
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][init] " + "SCYMTAudioCreate param:" + params);
        sid = mtScylla.SCYMTAudioCreate(params,error, null);
		if(error[0]!=0)
		{
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][audioHandel] " + "init:" + error[0]);
			listener.onError(error[0]);
		}
	}
	
	public int startUnSpeex(byte[] data){
		// Caller-supplied data takes the same path as recorded audio, including destroying the
		// handle on error.
		return audioHandel(data);
		
	}
	
/**
 * 录音监听器
 */
AudioCallback pcmRecordListener = new AudioHelperForwarder(this);
	
}
