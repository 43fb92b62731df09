/*
 * Runs one SCYMTNLPEx call on whatever thread executes it, passing params in the sessionid
 * position and no extra buffer. It then hands the returned String, possibly null, and error[0] to
 * the listener on that same thread. The start time goes into helper.nlpTime for the perf log.
 */
package unnamed;

import com.iflytek.aipsdk.nlp.INlpListener;
import com.iflytek.aipsdk.nlp.NlpHelper;
import com.iflytek.util.Logs;

import java.io.UnsupportedEncodingException;

/**
 * 语义理解线程类，用于执行语义理解操作
 */
public class NlpTask implements Runnable {
    final String text;
    final String params;
    final INlpListener listener;
    final NlpHelper helper;

    public NlpTask(NlpHelper helper, String text, String params, INlpListener listener) {
        this.helper = helper;
        this.text = text;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {

        int[] error = new int[1];

        String strText = "";
        try {
            // Encoding to UTF-8 and decoding again gives an equal string for well-formed text; if
            // it threw, strText would stay empty.
            strText = new String(text.getBytes("utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "e=" + e);
        }

        helper.nlpTime = System.currentTimeMillis();

        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "NlpHelper---begin:" + System.currentTimeMillis());
        // Length is in bytes of the default charset, UTF-8 on Android, so "你好" counts 6.
        int textLen = strText.getBytes().length;

        if (null != params) {
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "getResult:" + "params" + "=" + params);
        }

        if (null != text) {
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "getResult:" + "text" + "=" + text);
        }

        //调用NLP接口进行语义理解
        String result = helper.mtScylla.SCYMTNLPEx(params, strText, textLen, error, null);

        //打印语义理解结果
        if (null != result) {
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "getResult:" + "result" + "=" + result);
        }

        // Logged at error level on every run, whether or not error[0] is zero.
        Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "onResult--result:" + result + "error:" + error[0]);

        //回调语义理解结果
        listener.onResult(result, error[0]);

        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "NlpHelper---end:" + System.currentTimeMillis());
        // nlpTime lives on the shared helper, so a task on the same helper started later resets
        // the start this one measures from.
        Logs.perf(helper.nlpTime, "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][getResult] " + "NLP_TIME");


    }
}
