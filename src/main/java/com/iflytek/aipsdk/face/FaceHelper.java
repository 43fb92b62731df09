/*
 * Wraps a native face engine for detection and tracking. init reads the model path and handle
 * counts from a parameter string, starts the engine, then creates the detect and track handles and
 * returns them as JSON. Callers pass those handles back to detect, selectTrack, updateTrack and
 * track. Each of these reads fmt, width and height from its own parameter string, calls the engine
 * under a lock and returns a JSON result. uninit destroys every handle before shutting the engine
 * down, and initFlag decides whether each call runs or returns early.
 */
package com.iflytek.aipsdk.face;

import com.iflytek.aipsdk.face.bean.FaceInit;
import com.iflytek.aipsdk.face.bean.Result;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.JsonUtil;

public class FaceHelper {
	private final String TAG = FaceHelper.class.getSimpleName();
	private mt_scylla mtScylla = new mt_scylla();
	
	/**
	 * When set, init returns {"rc":0} without starting the engine again, and the detect and track
	 * calls run; when clear, those calls return {"rc":-1} and uninit does nothing.
	 */
	private boolean initFlag = false;
	private Map<Integer, byte[]> tempData = new ConcurrentHashMap<Integer, byte[]>();
	long[] detectHandles;
	long[] trackHandles;
	private int trackSize = 5;
	/**
	 * Passed to n_init as its second argument and never changed in this class.
	 */
	private int trackLogFlag = 0;

	private final int DETECT_SIZE_DEFAULT = 32;
	private final int DETECT_HANDLE_SIZE_DEFAULT = 1;
	private final int TRACK_HANDLE_SIZE_DEFAULT = 1;

	/**
	 * Template used by err, so err(-1) yields {"rc":-1}.
	 */
	private final String RC_ERR = "{\"rc\":%s}";

	public String init(String param) {
		int retInit = -1;
		if (initFlag) {
			// A second init returns only rc 0 and no handles, so callers must keep the handles
			// from the first successful call.
			return err(0);
		}
		HashParam hp = new HashParam();
		hp.putMultiParam(param);

		String configPath = hp.getString("res_model");
		// Defaults apply when a key is absent: a param without detect_handle_size creates one
		// detect handle, and detect_face_size falls back to 32.
		int detect_face_size = hp.getInt("detect_face_size", DETECT_SIZE_DEFAULT);
		int detect_handle_size = hp.getInt("detect_handle_size", DETECT_HANDLE_SIZE_DEFAULT);
		int track_handle_size = hp.getInt("track_handle_size", TRACK_HANDLE_SIZE_DEFAULT);
		// On a non-zero result no handles are made, initFlag stays false, and the code is returned
		// as {"rc":code}.
		retInit = mtScylla.n_init(configPath, trackLogFlag);
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][init] ### n_init: " + retInit);
		if (retInit == 0) {
			initFlag = true;
			FaceInit result;
			detectHandles = new long[detect_handle_size];
			for(int i = 0 ; i < detect_handle_size ; i++){
				detectHandles[i] = mtScylla.n_create_detect("", detect_face_size);
				Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][init] ### n_create_detect: " + detectHandles[i]);
			}
			
			trackHandles = new long[track_handle_size];
			for(int i = 0 ; i < track_handle_size ; i++){
				trackHandles[i] = mtScylla.n_create_track("");
				Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][init] ### n_create_track: " + trackHandles[i]);
			}
			
			result = new FaceInit();
			result.setRc(0);
			result.setDetectHandles(detectHandles);
			result.setTrackHandles(trackHandles);
			return JsonUtil.toJson(result);
		} else {
			return err(retInit);
		}
	}

	/**
	 * Always returns 0. It destroys detect handles, then track handles, and only then calls
	 * n_uninit, so no handle outlives the engine.
	 */
	public int uninit() {
		if (!initFlag) {
			return 0;
		}
		if (null != detectHandles && detectHandles.length > 0) {
			for (long handle : detectHandles) {
				mtScylla.n_destroy_detect(handle);
				Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][uninit] ### n_destroy_detect: " + handle);
			}
		}
		if (null != trackHandles && trackHandles.length > 0) {
			for (long handle : trackHandles) {
				mtScylla.n_destroy_track(handle);
				Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][uninit] ### n_destroy_track: " + handle);
			}
		}

		mtScylla.n_uninit();
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][uninit] ### n_uninit");
		initFlag = false;
		return 0;
	}
	
	/**
	 * Serialises detect calls against each other only; the tracking methods use the separate lock,
	 * so detection and tracking can run at the same time.
	 */
	private byte[] detectLock = new byte[0];
	public String detect(long handle, byte[] data, String param) {
		if (!initFlag) {
			return err(-1);
		}
		if(null == data){
			return err(-1);
		}
		int[] result = null;
		HashParam hp = new HashParam();
		hp.putMultiParam(param);
		// Defaults are fmt 1 and a 640x480 frame. width is passed twice to the native call, as the
		// width and as the argument after height.
		int fmt = hp.getInt("fmt", 1);
		int width = hp.getInt("width", 640);
		int height = hp.getInt("height", 480);
		synchronized (detectLock) {
			long start = System.currentTimeMillis();
			result = mtScylla.n_detect(handle, data, fmt, width, height, width);
			Logs.perf(start, "[" + Thread.currentThread().getName() + "][" + TAG + "][detect] n_detect");
		}
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][detect] n_detect param:" + param);
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][detect] n_detect result:" + arraysToString(result));
		return getResult(result);
	}

	/**
	 * Shared by selectTrack, updateTrack and track, so these three never run at once.
	 */
	private byte[] lock = new byte[0];

	public String selectTrack(long handle, byte[] data, String param, int[] detect) {
		if (!initFlag) {
			return err(-1);
		}
		if(null == data){
			return err(-1);
		}
		int result = -1;
		HashParam hp = new HashParam();
		hp.putMultiParam(param);
		int fmt = hp.getInt("fmt", 1);
		int width = hp.getInt("width", 640);
		int height = hp.getInt("height", 480);
		synchronized (lock) {
			long start = System.currentTimeMillis();
			result = mtScylla.n_select_track(handle, data, fmt, width, height, width, detect);
			Logs.perf(start, "[" + Thread.currentThread().getName() + "][" + TAG + "][selectTrack] n_select_track");
		}

		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][selectTrack] n_select_track param:" + param);
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][selectTrack] n_select_track result:" + result);
		// err formats any code, so the native int comes back as rc whatever its value, including
		// success.
		return err(result);
	}

	public String updateTrack(long handle, byte[] data, String param, int[] detect) {
		if (!initFlag) {
			return err(-1);
		}
		if(null == data){
			return err(-1);
		}
		int result = -1;
		HashParam hp = new HashParam();
		hp.putMultiParam(param);
		int fmt = hp.getInt("fmt", 1);
		int width = hp.getInt("width", 640);
		int height = hp.getInt("height", 480);
		synchronized (lock) {
			long start = System.currentTimeMillis();
			result = mtScylla.n_update_track(handle, data, fmt, width, height, width, detect);
			Logs.perf(start, "[" + Thread.currentThread().getName() + "][" + TAG + "][updateTrack] n_update_track");
		}

		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][updateTrack] n_update_track param:" + param);
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][updateTrack] n_update_track result:" + result);
		return err(result);
	}

	public String track(long handle, byte[] data, String param) {
		if (!initFlag) {
			return err(-1);
		}
		if(null == data){
			return err(-1);
		}
		int[] result = null;
		HashParam hp = new HashParam();
		hp.putMultiParam(param);
		int fmt = hp.getInt("fmt", 1);
		int width = hp.getInt("width", 640);
		int height = hp.getInt("height", 480);
		synchronized (lock) {
			long start = System.currentTimeMillis();
			result = mtScylla.n_track(handle, data, fmt, width, height, width);
			Logs.perf(start, "[" + Thread.currentThread().getName() + "][" + TAG + "][track] n_track");
		}
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][track] n_track param:" + param);
		Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][track] n_track result:" + arraysToString(result));
		return getResult(result);
	}
	
	// Splits the flat native output into faces of 49 ints each
	private String getResult(int[] result){
		// size is result.length / 49, so leftover ints are dropped: 100 ints give 2 faces and the
		// last 2 ints are lost. An array with fewer than 49 ints gives size 0 and returns "", not
		// JSON.
		String temp = "";
		if (null != result) {
			int size = result.length / 49;
			if (size > 0) {
				Result ret = new Result();
				ret.setRc(0);
				List<int[]> faces = new ArrayList<int[]>();
				for (int index = 0; index < size; index++) {
					int len = index * 49;
					int[] face = new int[49];
					// Copies the slice that starts at index*49; for index 1 that is ints 49
					// through 97.
					System.arraycopy(result, len, face, 0,
							face.length);
					faces.add(face);
				}
				ret.setFaces(faces);
				temp = JsonUtil.toJson(ret);
			}
		}else{
			// A null native result still counts as success: a Result with rc 0 and no faces set.
			Result ret = new Result();
			ret.setRc(0);
			temp = JsonUtil.toJson(ret);
		}
		return temp;
	}
	
	private String err(int ret) {
		return String.format(RC_ERR, ret);
	}
	/**
	 * Lets the log lines print a null native result as an empty string.
	 */
	private String arraysToString(int[] result){
		if(null == result){
			return "";
		}
		return Arrays.toString(result);
	}

}
