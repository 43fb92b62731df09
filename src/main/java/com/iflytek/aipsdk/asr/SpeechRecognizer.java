/*
 * Wraps a RecognizerEngine behind one process-wide instance: createRecognizer builds it, and it is
 * reused until destroy succeeds. A session goes startListening, then writeAudio while the engine
 * is running, then stopListening or cancel. Calls made outside a running session only log, except
 * writeAudio, which also returns 21004.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.util.Logs;

import unnamed.RecognizerUiHandler;
import unnamed.RecognizerEngine;
import unnamed.SpeechRecognizerBase;

/**
 * 语音识别类，提供语音识别功能接口。
 *
 */
public final class SpeechRecognizer extends SpeechRecognizerBase {
	
	private static final String TAG = SpeechRecognizer.class.getSimpleName();
	
	/**
	 * 语音识别对象
	 */
	private static SpeechRecognizer mInstance = null;
	
	/**
	 * 语音识别引擎
	 * 
	 */
	private RecognizerEngine mRecognizer = null;
	
	/**
	 * 初始化监听器。
	 */
    public InitListener mInitListener = null;
    
    /**
	 * 创建语音识别对象。
	 * @param ctx 应用程序上下文
	 * @param listener 初始化监听器
	 */
	public static synchronized SpeechRecognizer createRecognizer(Context ctx, InitListener listener){
		// While an instance exists, the ctx and listener of later calls are ignored and the
		// existing object is returned.
		if (mInstance == null) {
			mInstance=new SpeechRecognizer(ctx,listener);
		}
		return mInstance;
	}
	
	/**
	 * 获取语音识别实例，在调用createRecognizer之后使用。
	 * @return 语音识别对象
	 */
	public static SpeechRecognizer getRecognizer(){
		// Returns null before createRecognizer, or after destroy has succeeded.
		return mInstance;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public String getVersion(String params){
		// Returns "" when there is no engine.
		if (null == mRecognizer) {
			return "";
		}
		return mRecognizer.getVersion(params);
	}

	/**
	 * Field initializers, including mUiHandler, run after super() and before this body, so the
	 * handler exists when the init message 0 is posted to the main looper.
	 */
	protected SpeechRecognizer(Context ctx, InitListener listener) {
		super();
		mInitListener = listener;
		///初始化引擎对象
		mRecognizer = new RecognizerEngine(ctx);
		///发送初始化消息
		Message.obtain(mUiHandler, 0, 0, 0, null).sendToTarget();
	}
	
	/**
	 * UI消息处理
	 */
    private Handler mUiHandler = new RecognizerUiHandler(this, Looper.getMainLooper());

    /**
	 * 启动语音录制识别
	 */
	public int startListening(RecognizerListener listener) {
		///校验引擎对象是否被创建
		if (mRecognizer == null) {
			///引擎未初始化
			return 21001;
		}
		
		///设置引擎识别参数
		mRecognizer.setParameter(mSessionParams);
		// The session parameters are pushed to the engine just before start, so each session
		// starts with the values current at that moment. The engine's own start code is returned.
		return mRecognizer.start(listener);
	}
	
	/**
	 * 写音频，使用之前必须使用{@link SpeechRecognizer#startListening(RecognizerListener)}启动监听，会话结束后使用{@link SpeechRecognizer#stopListening()}。
	 * 写入完成后需要调用{@link SpeechRecognizer#stopListening()}。
	 * @param buffer 音频数据
	 * @param offset 数组开始写入的位置
	 * @param length 写入长度
	 */
	public int writeAudio(byte[] buffer,int offset, int length) {
			// Audio reaches the engine only while it reports running; otherwise the call falls
			// through to return 21004.
			if (null != mRecognizer && mRecognizer.isRunning()) {
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][writeAudio] " + "SpeechRecognizer writeAudio , is  running");
				return mRecognizer.writeAudio(buffer, offset, length);
			}
			else
			{
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][writeAudio] " + "SpeechRecognizer writeAudio failed, is not running");
				///语音识别未开始或者会话结束
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][writeAudio] " + "onError:" + 21004);
			}
		return 21004;
	}
	
	/**
	 * 停止音频录制。
	 */
	public void stopListening() {
		// Stopping only happens in a running session, so a repeated stop just logs.
		if (null != mRecognizer && mRecognizer.isRunning()) {
			mRecognizer.stop();
		}
		else
		{
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][stopListening] " + "SpeechRecognizer stopListening failed, is not running");
		}
	}
	
	/**
	 * 获取是否正在进行录音。
	 * @return	录音状态
	 */
	public boolean isListening() {
		// Returns false both when there is no engine and when no session is running.
		return null != mRecognizer && mRecognizer.isRunning();
	}

	/**
	 * 取消音频录制。
	 */
	public void cancel() {
		// Unlike stopListening, cancel ends the session without the last result.
		if (null != mRecognizer && mRecognizer.isRunning()) {
			mRecognizer.cancel();
		}
		else
		{
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][cancel] " + "SpeechRecognizer cancel failed, is not running");
		}
	}
	
	@Override
	public boolean setParameter(String key, String value) {
		return super.setParameter(key, value);
	}
	
	@Override
	public String getParameter(String key) {
		return super.getParameter(key);
	}
	
	/**
	 * 销毁识别对象，用于释放资源。
	 * @return 是否成功销毁。 
	 */
	public boolean destroy() {
		// With no engine, ret stays true, so the instance is still cleared.
		boolean ret = true;
		if (mRecognizer != null) {
			ret = mRecognizer.release();
		}
		//释放语音识别对象
		if (ret) {
			// If release fails, the instance is kept, so createRecognizer keeps returning this
			// same object.
			mInstance = null;
		}	
		
		// This check only decides whether to log; it does not change the result.
		if (null!=SpeechUtility.getUtility()) {
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][destroy] " + "Destory asr engine.");
		}
		return ret;
	}
	
}
