/*
 * Receives a message and error code when wake-up audio initialization finishes.
 */
package com.iflytek.aipsdk.ivw;

public interface IvwAudioInitListener {

    public void onIvwAudioInit(String message, int errorCode);
}
