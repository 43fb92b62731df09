/*
 * Starts each translation on a new thread running a TranslateTask that gets this object with the
 * params, text and listener; concurrent calls share the one mtScylla.
 */
package com.iflytek.aipsdk.translate;

import com.iflytek.mt_scylla.mt_scylla;

import unnamed.TranslateTask;

public class Translate {

    public mt_scylla mtScylla = new mt_scylla();

    public long translateTime;

    /**
     * Returns at once; each call starts a new thread that delivers the result to listener.
     */
    public void translate(final String params, final String text, final ITranslateListener listener) {

        new Thread(new TranslateTask(this, params, text, listener)).start();
    }
}
