/*
 * Each PersRes task calls one of these once, at the end of its run, on the thread running it.
 */
package com.iflytek.aipsdk.personal;

/**
 * Receives the native return code of each personal resource call, and the bytes of a download.
 */
public interface IPersResListener {

    public void onLoginResult(int errorCode);

    public void onUploadResult(int errorCode);

    public void onDownloadResult(byte[] data, int errorCode);
}
