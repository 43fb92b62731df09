/*
 * Starts each NLP request on its own new thread, handing this helper, the session id, the input
 * data and the listener to an NlpTask; init does nothing but return 0.
 */
package com.iflytek.aipsdk.nlp;

import com.iflytek.mt_scylla.mt_scylla;

import unnamed.NlpTask;

public class NlpHelper {

    public final String TAG = NlpHelper.class.getSimpleName();
    public mt_scylla mtScylla = new mt_scylla();

    public long nlpTime;

    public NlpHelper(){

        init();
    }

    private int init(){
        return 0;
    }

    public void getResult(final String sessionId, final String data, final INlpListener iNlpListener){

        new Thread(new NlpTask(this, data, sessionId, iNlpListener)).start();
    }
}
