/*
 * The native engine reports wake-ups here with result text and code.
 */
package com.iflytek.mt_scylla.ivw;

/**
 * Wake-up callback that the native engine calls when a keyword is heard.
 */
public interface ivwListener {

    public void onMVWWakeup(String result, int errorCode);

}
