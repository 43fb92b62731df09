/*
 * Runs personal-resource login, upload and download asynchronously. Each call starts a new thread
 * whose task gets this object, and so the shared mtScylla instance, along with the caller's id,
 * byte payloads and listener.
 */
package com.iflytek.aipsdk.personal;

import com.iflytek.mt_scylla.mt_scylla;

import unnamed.PersResLoginTask;
import unnamed.PersResUploadTask;
import unnamed.PersResDownloadTask;

public class PersRes {

   public final String TAG = PersRes.class.getSimpleName();

    public PersRes(){
        init();
    }

    private int init() {
        return 0;
    }

    public mt_scylla mtScylla = new mt_scylla();

    public void login(final String uid, final byte[] data, final IPersResListener iPersResListener){
        new Thread(new PersResLoginTask(this, uid, data, iPersResListener)).start();
    }

    public void upload(final String wid, final byte[] data, final byte[] allowedPeople, final IPersResListener iPersResListener){
        // The task takes its arguments as data, wid, allowedPeople, while this method takes wid
        // first, so keep that order in mind when editing.
        new Thread(new PersResUploadTask(this, data, wid, allowedPeople, iPersResListener)).start();
    }

    public void download(final String wid, final byte[] data, final IPersResListener iPersResListener){
        new Thread(new PersResDownloadTask(this, wid, data, iPersResListener)).start();
    }
}
