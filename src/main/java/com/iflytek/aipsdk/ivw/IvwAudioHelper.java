/*
 * Loads three wake-word resources, either from app assets or from file paths as chosen by the
 * "res" parameter, and registers them with the mt_scylla engine. It then creates an engine
 * instance and starts it with a WakeUpListener bound to this helper. The outcome is reported once
 * through IvwAudioInitListener. Audio reaches the instance through wakeUp, either as
 * caller-supplied bytes via startAudio or from an AudioRecorder whose callback is an
 * AudioForwarder. The sid set during initialization is shared state: initIvw must succeed before
 * audio is written, and destroy tears the engine down.
 */
package com.iflytek.aipsdk.ivw;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AudioCallback;
import unnamed.AudioForwarder;
import unnamed.AudioRecorder;
import unnamed.WakeUpHandler;
import unnamed.WakeUpListener;

public class IvwAudioHelper {

    /**
     * Used as the tag segment in every log prefix built below.
     */
    public final String TAG = IvwAudioHelper.class.getSimpleName();
    /**
     * Only getAssetByteData reads it, to reach the app's assets.
     */
    Context context;

    public IvwAudioHelper(Context context) {
        this.context = context;
    }

    //唤醒资源名
    private byte[] mlp_resource = null;
    /**
     * Holds the bytes last loaded for each resource; each array is passed whole, with its own
     * length, to wIvwResourceadd.
     */
    private byte[] filler_resource = null;
    private byte[] keyword_resource = null;

    /**
     * Receives the init result: -2 when a name or its bytes are missing, -1 when the engine
     * rejects a resource or fails to start, and 0 on success.
     */
    private IvwAudioInitListener ivwAudioInitListener;
    /**
     * Non-null only between start and stopRecord.
     */
    private AudioRecorder recorder;
    private mt_scylla mtScylla = new mt_scylla();

    //唤醒参数
    public String sid;
    public long ivwCurrentTime;
    /**
     * Kept by initIvw so loadWakeRes can parse it.
     */
    private String newParams;

    HashParam hashParam = new HashParam();

    /**
     * Replaced on each startAudio or startRecord call.
     */
    public IvwAudioListener mListener;

    /**
     * Engine init failure is only printed and loading still continues. A "res" of 0 selects assets
     * and 1 selects files. Any other value, or a missing key (default -1), loads nothing and never
     * calls the init listener.
     */
    private void loadWakeRes() {
        hashParam.putMultiParam(newParams);

        int errno = mtScylla.wIvwInit(null);
        if(errno != 0){
            System.out.println( "SCYBIOMTInitialize error, errno is " + errno );
        }

        /**获取资源**/

        if (hashParam.getInt("res", -1) == 0) {
            getAssetIvwRes(hashParam.getString("mlp_resource"),
                    hashParam.getString("filler_resource"),
                    hashParam.getString("keyword_resource"));
        } else if (hashParam.getInt("res", -1) == 1) {
            loadIvwRes(hashParam.getString("mlp_resource"),
                    hashParam.getString("filler_resource"),
                    hashParam.getString("keyword_resource"));
        }
    }

    /**
     * Resources are added in a fixed order, MLP (1000), FILLER (2000), then KEYWORD (3000), and
     * the first failure returns after one listener callback. For example, if FILLER is rejected
     * the listener gets -1, KEYWORD is never added, and sid is left unchanged.
     */
    private void getAssetIvwRes(String mlpResName, String fillerName, String keywordName) {


        if (mlpResName == null || fillerName == null || keywordName == null) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -2);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " + new Exception("唤醒资源为空"));
            return;
        }

        // Each read fails independently to null, so a single missing asset fails the null check
        // below for all three.
        mlp_resource = getAssetByteData(mlpResName);
        filler_resource = getAssetByteData(fillerName);
        keyword_resource = getAssetByteData(keywordName);

        if (mlp_resource == null || filler_resource == null || keyword_resource == null) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -2);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " + new Exception("唤醒资源为空"));
            return;
        }
        int errno = mtScylla.wIvwResourceadd(1000,"IVW_MLP", mlp_resource, 1, mlp_resource.length);
        if( errno != 0 ) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " +
                    "the IVW_MLP is " + errno);
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " + new Exception("IVW_MLP唤醒资源加载异常"));
            return;
        }
        errno = mtScylla.wIvwResourceadd(2000,"IVW_FILLER", filler_resource, 1, filler_resource.length);
        if( errno != 0 ) {
            Log.e("ivw","the IVW_FILLER is " + errno);
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " + new Exception("IVW_FILLER唤醒资源加载异常"));
            return;
        }
        errno = mtScylla.wIvwResourceadd(3000,"IVW_KEYWORD", keyword_resource, 1, keyword_resource.length);
        if( errno != 0 ) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " +
                    "the IVW_KEYWORD is " + errno);
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " + new Exception("IVW_KEYWORD唤醒资源加载异常"));
            return;
        }

        // Stored in the field so wakeUp and destroy can address this instance later.
        sid = mtScylla.wIVWCreantinst("xxxxvxnn");
        // The listener is given this helper, so engine callbacks can reach its fields such as
        // mListener.
        WakeUpListener wakeUpListener = new WakeUpListener(this);

        // Starting happens only after all three resources were accepted; the instance is started
        // under the name "func_wake_up".
        errno = mtScylla.wIvwStart(sid,"func_wake_up", wakeUpListener);
        if ( errno != 0 ) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetIvwRes] " + new Exception("wIvwStart唤醒资源加载异常"));
            return;
        }

        // Both loaders report "success", 0.
        if (errno == 0) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("success", 0);
            }
        }
    }

    /**
     * Same sequence and error codes as getAssetIvwRes, but the names are treated as filesystem
     * paths.
     */
    private void loadIvwRes(String mlpResName, String fillerName, String keywordName) {

        if (mlpResName == null || fillerName == null || keywordName == null) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -2);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " + new Exception("唤醒资源为空"));
            return;
        }

        // getFileByteData returns null only when the path does not exist, so an unreadable
        // existing file still passes this check.
        mlp_resource = getFileByteData(mlpResName);
        filler_resource = getFileByteData(fillerName);
        keyword_resource = getFileByteData(keywordName);

        if (mlp_resource == null || filler_resource == null || keyword_resource == null) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -2);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " + new Exception("唤醒资源为空"));
            return;
        }

        // Uses the same fixed order and ids as the asset path: MLP 1000, FILLER 2000, KEYWORD
        // 3000.
        int errno = mtScylla.wIvwResourceadd(1000,"IVW_MLP", mlp_resource, 1, mlp_resource.length);
        if( errno != 0 ) {
            Log.e("ivw","the IVW_MLP is " + errno);
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " + new Exception("IVW_MLP唤醒资源加载异常"));
            return;
        }
        errno = mtScylla.wIvwResourceadd(2000,"IVW_FILLER", filler_resource, 1, filler_resource.length);
        if( errno != 0 ) {
            Log.e("ivw","the IVW_FILLER is " + errno);
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " + new Exception("IVW_FILLER唤醒资源加载异常"));
            return;
        }
        errno = mtScylla.wIvwResourceadd(3000,"IVW_KEYWORD", keyword_resource, 1, keyword_resource.length);
        if( errno != 0 ) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " +
                    "the IVW_KEYWORD is " + errno);
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " + new Exception("IVW_KEYWORD唤醒资源加载异常"));
            return;
        }

        // Reached only after all three resources were added; overwrites any sid from an earlier
        // init.
        sid = mtScylla.wIVWCreantinst("xxxxvxnn");

        WakeUpListener wakeUpListener = new WakeUpListener(this);

        errno = mtScylla.wIvwStart(sid,"func_wake_up", wakeUpListener);
        if (errno != 0) {
            if (null != ivwAudioInitListener) {
                ivwAudioInitListener.onIvwAudioInit("Waking resource is empty", -1);
            }
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][loadIvwRes] " + new Exception("wIvwStart唤醒资源加载异常"));
            return;
        }

        // Reported only after wIvwStart returned 0.
        if (null != ivwAudioInitListener) {
            ivwAudioInitListener.onIvwAudioInit("success", 0);
        }
    }

    /**
     * Both fields must be set before loadWakeRes, which reads them. Loading runs synchronously on
     * the caller's thread, so any listener callback fires before this returns.
     */
    public void initIvw(String newParams, IvwAudioInitListener ivwAudioInitListener) {

        this.newParams = newParams;
        this.ivwAudioInitListener = ivwAudioInitListener;

        loadWakeRes();
    }

    /**
     * The data is written at once through wakeUp, so initIvw must already have produced a sid.
     */
    public void startAudio(byte[] data, IvwAudioListener listener) {
        this.mListener = listener;
        wakeUp(data);
    }

    /**
     * The listener is set before recording starts, so callbacks from the first captured audio can
     * find it.
     */
    public void startRecord(IvwAudioListener listener) {
        this.mListener = listener;
        start();
    }

    /**
     * A SpeechError from startRecording is only logged and not rethrown, so the caller gets no
     * failure signal. The recorder field stays set even then.
     */
    private void start() {
        recorder = new AudioRecorder(16000, 16, 1);
        try {
            recorder.startRecording(pcmRecordListener);
        } catch (SpeechError error) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][start] " + error.getMessage());
        }
    }

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    public void stopRecord() {
        if (null != recorder) {
            recorder.stopRecording(true);
            recorder = null;
        }
    }

    /**
     * Engine teardown runs only when an instance was created, meaning sid is non-empty. Stopping
     * the recorder happens in every case.
     */
    public void destroy() {
        if (!TextUtils.isEmpty(sid)) {
            mtScylla.wIvwDestoryinst(sid);
            mtScylla.wIvwResourcedel(-1, "IVW_MLP");
            mtScylla.wIvwUninit();
        }
        stopRecord();
    }

    /**
     * The whole array is written to the instance named by sid; a null input throws a
     * NullPointerException at input.length.
     */
    public final void wakeUp(byte[] input) {

        mtScylla.wIvwAudiowrite(sid, input, input.length);
    }

    /**
     * Copies the asset one byte at a time into an in-memory buffer. Any exception, including a
     * missing asset name, is logged and yields null.
     */
    private byte[] getAssetByteData(String name) {
        try (InputStream inputStream = context.getAssets().open(name)) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            while ((len = inputStream.read()) != -1) {
                out.write(len);
            }

            byte[] buff = out.toByteArray();
            out.close();

            return buff;
        } catch (Exception e) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getAssetByteData] " + "e=" + e);
        }

        return null;
    }

    /**
     * The buffer is sized from file.length() and filled with a single read call. On an IOException
     * the error is logged and the buffer is still returned.
     */
    private byte[] getFileByteData(String path) {

        File file = new File(path);
        if (file.exists()) {
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream inputStream = null;
            DataInputStream dataInputStream = null;

            try {
                inputStream = new FileInputStream(file);
                dataInputStream = new DataInputStream(inputStream);
                dataInputStream.read(buffer, 0, buffer.length);
            } catch (IOException e) {
                Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getFileByteData] " + "e=" + e);
            } finally {
                // Closing errors are logged and swallowed, so the buffer is returned regardless.
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                    if (null != dataInputStream) {
                        dataInputStream.close();
                    }
                } catch (IOException e) {
                    Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][getFileByteData] " + "e=" + e);
                }
            }

            return buffer;
        } else {
            return null;
        }

    }


    /**
     * Public handler built around this helper at construction time.
     */
    public WakeUpHandler audioHandler = new WakeUpHandler(this);

    public int filter_audio = 0;

    /**
     * Created with this helper as the object is built, so it already exists when start passes it
     * to startRecording.
     */
    AudioCallback pcmRecordListener = new AudioForwarder(this);
}
