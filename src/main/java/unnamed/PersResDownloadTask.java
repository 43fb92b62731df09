/*
 * Runnable that calls SCYMTDownloadData for one id on the thread running it, times and logs the
 * call, and gives the returned bytes and error code to the listener.
 */
package unnamed;

import com.iflytek.aipsdk.personal.IPersResListener;
import com.iflytek.aipsdk.personal.PersRes;
import com.iflytek.util.Logs;

/**
 * Downloads the data kept under an id and always passes it, with the code, to the listener.
 */
public class PersResDownloadTask implements Runnable {

    final PersRes persRes;
    final String wid;
    final byte[] data;
    final IPersResListener listener;

    public PersResDownloadTask(PersRes persRes, String wid, byte[] data, IPersResListener listener) {
        this.persRes = persRes;
        this.wid = wid;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void run() {
        // One-element out-parameters: the downloaded length and the native error code.
        int[] dataLen = new int[1];
        int[] error = new int[1];
        long startTime = System.currentTimeMillis();
        // dataLen[0] is only logged; the listener gets the array exactly as the native call
        // returns it.
        byte[] result = persRes.mtScylla.SCYMTDownloadData(wid, dataLen, error, data);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + persRes.TAG + "][download] " + "SCYMTDownloadData");
        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + persRes.TAG + "][download] " + "SCYMTDownloadData length:" + dataLen[0] + " result:" + error[0]);
        // The listener must not be null, and it runs on this worker thread, so UI code must move
        // the result to its own thread.
        listener.onDownloadResult(result, error[0]);
    }
}
