/*
 * Receives wake-up results with their codes, and separate error codes.
 */
package com.iflytek.aipsdk.ivw;

public interface IvwAudioListener {

    public void onWakeUp(String result, int errorCode);

    public void onError(int errorCode);
}
