/*
 * Loads native libraries once, when the class is initialized, and declares native methods whose
 * work all happens in those libraries. The class has no fields, so it keeps no Java-side state.
 * Most methods are instance methods and need an mt_scylla object, while the wIvw group is static.
 * Single-element int arrays act as out-parameters the native side can write to, as NlpTask reads
 * error[0] after SCYMTNLPEx. wIvwStart takes an ivwListener, the interface WakeUpListener
 * implements.
 */
package com.iflytek.mt_scylla;

import com.iflytek.mt_scylla.ivw.ivwListener;

public class mt_scylla {

    static {
        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found, which
        // fails class initialization, so no member of this class can be used afterwards. The
        // libraries load in the order written, with mt_scylla last.
        System.loadLibrary("w_ivw");
        System.loadLibrary("w_ivwgram");
        System.loadLibrary("opencv_java");
        System.loadLibrary("ifly_face");
        System.loadLibrary("kernel");
        System.loadLibrary("postproc");
        System.loadLibrary("mt_scylla");
    }

    /**
     * Ints and Strings reach native code as values the callee cannot change for the caller, so any
     * result beyond the return value can come back only through an array argument.
     */
    public native int SCYMTInitialize(String param, String path, int datalength);

    public native int SCYMTUninitialize();

    /**
     * Pass errorCode as an array with at least one element so index 0 can be written, the same way
     * NlpTask prepares error for SCYMTNLPEx.
     */
    public native String SCYMTSessionBegin(String param, int[] errorCode);

    public native int SCYMTSessionEnd(String sessionid);

    /**
     * Of the eight parameters after sessionid, only audiolen and status are plain ints; the six
     * arrays can be read or written by the native call.
     */
    public native int SCYMTAudioWrite(String sessionid, byte[] data, int audiolen, int status, int[] epStatus, int[] recogStatus, int[] endstatus, byte[] result, int[] length);

    public native String SCYMTGetResult(String sessionid, int[] recogStatus, int[] error);

    public native int SCYMTTTS(String sessionid, int type, String text, byte[] ttsdata, int[] param);

    public native int SCYMTTextPut(String sessionid, String text, int length);

    public native int SCYMTAudioGet(String sessionid, byte[] ttsData, int[] len, int[] status, int[] param);

    public native int SCYMTNLP(String sessionid, String text, String param, int len, String res, byte[] result, int[] params);

    public native int SCYMTTranslate(String sessionid, int type, String text, byte[] result, int[] params);

    public native int SCYMTHWU(String sessionid, String text);

    public native int SCYMTAuthLogin(String sessionid, byte[] data);

    public native int SCYMTAuthLogout(String sessionid, byte[] data);

    public native String SCYTTSGetParam(String sessionid, String tag, int[] param);

    public native int SCYTTSSetParams(String sessionid, String param, int[] error, byte[] result);

    public native String SCYMTInitSession(String param, String sessionid, int[] rc);

    public native int SCYMTPersLogin(String uid, byte[] data);

    public native int SCYMTUploadData(String wid, byte[] data, int length, byte[] allowedPeople);

    public native byte[] SCYMTDownloadData(String wid, int[] datalen, int[] error, byte[] data);

    public native int SCYMTInitializeEx(String param);

    public native int SCYMTUninitializeEx(String param);

    public native String SCYMTSessionBeginEx(String param, int[] errorCode, byte[] begin);

    public native String SCYMTAudioWriteEx(String sessionid, byte[] audio, int audiolen, int status, int[] epStatus, int[] recogStatus, int[] error, byte[] begin);

    public native String SCYMTGetResultEx(String sessionid, int[] recogStatus, int timeout, int[] error, byte[] result);

    public native int SCYMTSessionEndEx(String sessionid);

    public native String SCYMTGetIsrVersion(String param);

    public native String SCYMTTranslateEx(String param, String text, int textLength, int[] error, byte[] src);

    /**
     * Takes no session argument; BatchId goes in by value and NextBatchId is an array the native
     * side can write.
     */
    public native String SCYMTVadDetect(byte[] audio, int audioLength, int BatchId, int[] NextBatchId, byte[] result);

    public native int SCYMTTextPutEx(String sessionId, String text, int textLength, final byte[] data);

    public native int SCYMTAudioGetEx(String sessionId, byte[] audio, int[] len, int[] hasMore, int[] error, byte[] frame);

    public native String SCYMTNLPEx(String sessionid, String text, int textLength, int[] error, byte[] extra);

    public native int SCYBIOMTInitialize(String appid, String host, int port);

    public native int SCYBIOMTUninitialize();

    public native int SCYBIOfaceoperation(String params, byte[] src, int srcLength, byte[] dst, int dstLength);

    public native int SCYBIOvoiceoprfirst(String params, byte[] dst, int dstLength);

    public native int SCYBIOvoiceoprsecond(String params, byte[] src, int srcLength, byte[] dst, int dstLength);

    public native int SCYBIOfusionoprfirst(String params, byte[] dst, int dstLength);

    public native int SCYBIOfusionoprsecond(String params, byte[] audio, byte[] video, int audioLength, int videoLength, int mode, byte[] dst, int dstLength);

    public native int n_init(String modelPath, int logFlag);

    public native int n_uninit();

    /**
     * n_create_detect and n_create_track return a long, the type that every other n_ method except
     * n_init and n_uninit takes as its first argument.
     */
    public native long n_create_detect(String water, int minface);

    public native int[] n_detect(long handle, byte[] data, int format, int width, int height, int stride);

    public native float n_detect_quality(long pdetect, byte[] data, int out_w, int out_h, int stride, int eFormat,int[] landmark);

    public native int n_destroy_detect(long pdetect);

    public native long n_create_track(String water);

    public native int n_destroy_track(long pTrack);

    public native int n_select_track(long ptrack, byte[] data, int format, int width, int height, int stride, int[] detect);

    public native int[] n_track(long ptrack, byte[] data, int format, int width, int height, int stride);

    public native int n_update_track(long ptrack, byte[] data, int format, int width, int height, int stride, int[] detect);

    /**
     * new interface for audio
     */
    public native String SCYMTAudioCreate(String params, int[] error, byte[] bestkey);

    /**
     * Returns its output as a byte array; audioLength, error and flag are arrays the native side
     * can write.
     */
    public native byte[] SCYMTAudioHandel(String sid, byte[] data, int length, int[] audioLength, int[] error, int[] flag);

    public native int SCYMTAudioDestory(String sid);

    /**** wIvw ****/
    public static native int wIvwInit(String params);

    public static native int wIvwUninit();

    public static native int wIvwResourceadd(int mode, String name, byte[] data, int res_id, int size);

    public static native int wIvwResourcedel(int mode, String name);

    public static native String wIVWCreantinst(String relative);

    public static native int wIvwSetparams(String gramList, String param, String res);

    public static native int wIvwGetparam(String gramList, String param, String res, int[] error);

    public static native int wIvwDestoryinst(String instance);

    public static native int wIvwUnregistercallback(String gramList, String param);

    public static native int wIvwAudiowrite(String instance, byte[] data, int len);

    /**
     * WakeUpListener is one ivwListener that can be passed here; its onMVWWakeup stamps
     * IvwAudioHelper.ivwCurrentTime and forwards to the helper's mListener.
     */
    public static native int wIvwStart(String instance, String param, ivwListener listener);

    /**
     * An instance method again, unlike the static wIvw group above it.
     */
    public native int sng_check(String licensePath);

}
