/*
 * Runnable that uploads data under wid with the allowedPeople bytes through the mtScylla of
 * PersRes, logs the call's time and code, then reports the code.
 */
package unnamed;

import com.iflytek.aipsdk.personal.IPersResListener;
import com.iflytek.aipsdk.personal.PersRes;
import com.iflytek.util.Logs;

/**
 * Uploads data under its id and always passes the code to the listener.
 */
public class PersResUploadTask implements Runnable {

    final PersRes persRes;
    final byte[] data;
    final String wid;
    final byte[] allowedPeople;
    final IPersResListener listener;

    public PersResUploadTask(PersRes persRes, byte[] data, String wid, byte[] allowedPeople, IPersResListener listener) {
        this.persRes = persRes;
        this.data = data;
        this.wid = wid;
        this.allowedPeople = allowedPeople;
        this.listener = listener;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // A null data is sent with length 0 and is never read here, so no NullPointerException
        // comes from this line.
        int error = persRes.mtScylla.SCYMTUploadData(wid, data, null == data ? 0 : data.length, allowedPeople);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + persRes.TAG + "][upload] " + "SCYMTUploadData");
        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + persRes.TAG + "][upload] " + "SCYMTUploadData result:" + error);
        // Called on the thread running the task.
        listener.onUploadResult(error);
    }
}
