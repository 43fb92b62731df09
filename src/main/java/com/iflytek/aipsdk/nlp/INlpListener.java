/*
 * Receives a language processing result text with its error code.
 */
package com.iflytek.aipsdk.nlp;

public interface INlpListener {

    public void onResult(String result, int errorCode);
}
