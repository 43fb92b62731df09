/*
 * Opens a session through the native mt_scylla binding and turns the outcome into a small JSON
 * string. initSession logs its inputs, times the native call and formats the return code and the
 * returned string as rc and csid.
 */
package com.iflytek.aipsdk.session;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class SessionHelper {

    private static final String TAG = "SessionHelper";

    private long logTime;

    private mt_scylla mtScylla = new mt_scylla();
    /**
     * For example, rc 0 and result "abc" give {"rc":0,"csid":"abc"}. A null result gives an empty
     * csid.
     */
    private final String RC_ERR = "{\"rc\":%s,\"csid\":\"%s\"}";

    /**
     * 会话初始化接口
     * @param initParamStr
     * @param currSessionId
     * @return
     */
    public String initSession(String initParamStr, String currSessionId) {
        // A one-element array serves as an out-parameter for the binding's return code. If the
        // binding never writes to it, it stays 0.
        final int[] rc = new int[1];

        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "SessionHelper---begin:" + System.currentTimeMillis());

        if(null != initParamStr){
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "initSession:" + "params:" + initParamStr);
        }
        if(null != currSessionId ){
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "initSession:" + "csid:" + currSessionId);
        }

        // Set just before the native call, so the perf log covers that call plus the logging up to
        // the end line.
        logTime = System.currentTimeMillis();

        String result = mtScylla.SCYMTInitSession(initParamStr, currSessionId, rc);

        if(null != result){
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "initSession:" + "result:" + result);
        }

        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "SessionHelper---end:" + System.currentTimeMillis());
        Logs.perf(logTime, "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "LOGHELPER_TIME");
        // The same string is formatted twice, once to log and once to return. Change both together
        // so the log matches the returned value.
        Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "initSession" + "] " + "return:" + String.format(RC_ERR, rc[0], (result != null)?result:""));
        return String.format(RC_ERR, rc[0], (result != null)?result:"");
    }
}
