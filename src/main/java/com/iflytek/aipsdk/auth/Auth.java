package com.iflytek.aipsdk.auth;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.mt_scylla.mt_scylla;

import unnamed.SessionIdGenerator;
import unnamed.FaceRecognizeTask;
import unnamed.VoiceprintInitTask;
import unnamed.VoiceprintRecognizeTask;
import unnamed.FusionInitTask;
import unnamed.FusionRecognizeTask;

public class Auth {
	public final String TAG = Auth.class.getSimpleName();  
	/**
	 * 核心代码 生物识别接口
	 */
	public mt_scylla mtScylla =  new mt_scylla();
	/**
	 * 最大结果长度
	 */
	public static final int RESULT_LENGTH = 1024;
	/**
	 * Each feature starts from a fixed base string that names the platform and featureType. Caller
	 * params are merged after it.
	 */
	private final String FACE_RECOGNIZE_PARAM_BASE  = "platform=Android,featureType=face";
	private final String VP_RECOGNIZE_PARAM_BASE    = "platform=Android,featureType=voice";
	private final String FUSION_RECOGNIZE_PARAM_BASE    = "platform=Android,featureType=fusion";
	/**
	 * 同步初始化服务
	 * @param appid
	 * @param host
	 * @param port
	 * @return
	 */
	public int init(String appid,String host,int port){
		// This call is synchronous, unlike the recognize and init calls below, which each run on a
		// new thread.
		return mtScylla.SCYBIOMTInitialize(appid, host, port);
	}
	
	/**
	 * 反初始化服务
	 * @return
	 */
	public int uninit(){
		return mtScylla.SCYBIOMTUninitialize();
	}
	/**
	 * 异步人脸识别
	 * @param params 识别参数，含operationType
	 * @param data 图像数据
	 * @param listener 回调监听
	 * @return 会话ID，图像数据为空时返回-1
	 */
	public long faceRecognize(String params, byte[] data, IAuthListener listener){
		// Null data returns -1 at once and starts no thread.
		if(null == data){
			return -1;
		}
		HashParam hash_param = new HashParam();
		hash_param.putMultiParam(FACE_RECOGNIZE_PARAM_BASE);
		hash_param.putMultiParam(params);
		// operationType defaults to an empty string when params leaves it out.
		String optype = hash_param.getString("operationType", "");
		// The id is taken before the thread starts and handed to the task. The method returns it
		// without waiting, and results come through listener.
		long sid = SessionIdGenerator.next();
		new Thread(new FaceRecognizeTask(this, hash_param, data, sid, optype, listener)).start();
		return sid;
	}
	
	/**
	 * 获取声纹注册组
	 * @param params 参数，含operationType
	 * @param listener
	 * @return 会话ID
	 */
	public long vpInit(String params, IAuthListener listener){
		HashParam hash_param = new HashParam();
		hash_param.putMultiParam(VP_RECOGNIZE_PARAM_BASE);
		hash_param.putMultiParam(params);
		String optype = hash_param.getString("operationType", "");
		long sid = SessionIdGenerator.next();
		new Thread(new VoiceprintInitTask(this, hash_param, sid, optype, listener)).start();
		return sid;
		
	}
	
	/**
	 * 声纹识别
	 * @param params 识别参数，含operationType
	 * @param data 音频数据
	 * @param listener
	 * @return 会话ID，音频数据为空时返回-1
	 */
	public long vpRecognize(String params, byte[] data, IAuthListener listener){
		if(null == data){
			return -1;
		}
		
		HashParam hash_param = new HashParam();
		hash_param.putMultiParam(VP_RECOGNIZE_PARAM_BASE);
		hash_param.putMultiParam(params);
		String optype = hash_param.getString("operationType", "");
		long sid = SessionIdGenerator.next();
		new Thread(new VoiceprintRecognizeTask(this, hash_param, data, sid, optype, listener)).start();
		return sid;
		
	}
	/**
	 * 获取融合识别组
	 * @param params 参数，含operationType
	 * @param listener
	 * @return 会话ID
	 */
	public long fusionInit(String params, IAuthListener listener){
		HashParam hash_param = new HashParam();
		hash_param.putMultiParam(FUSION_RECOGNIZE_PARAM_BASE);
		hash_param.putMultiParam(params);
		String optype = hash_param.getString("operationType", "");
		long sid = SessionIdGenerator.next();
		new Thread(new FusionInitTask(this, hash_param, sid, optype, listener)).start();
		return sid;
		
	}
	/**
	 * 融合识别
	 * @param params 识别参数，含operationType
	 * @param audioData 音频数据
	 * @param videoData 图像数据
	 * @param data_flag 数据标志
	 * @param listener
	 * @return 会话ID，音频数据为空时返回-1
	 */
	public long fusionRecognize(String params, byte[] audioData, byte[] videoData, int data_flag, IAuthListener listener){
		// Only audioData is checked. videoData may be null and is passed to the task as it is.
		if(null == audioData){
			return -1;
		}
		
		HashParam hash_param = new HashParam();
		hash_param.putMultiParam(FUSION_RECOGNIZE_PARAM_BASE);
		hash_param.putMultiParam(params);
		String optype = hash_param.getString("operationType", "");
		long sid = SessionIdGenerator.next();
		new Thread(new FusionRecognizeTask(this, hash_param, audioData, videoData, data_flag,
				sid, optype, listener)).start();
		return sid;
		
	}


}
