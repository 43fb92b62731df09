/*
 * Runnable that logs in to personal resources with uid and data through the mtScylla of PersRes,
 * times the call and logs its code.
 */
package unnamed;

import com.iflytek.aipsdk.personal.IPersResListener;
import com.iflytek.aipsdk.personal.PersRes;
import com.iflytek.util.Logs;

/**
 * Runs the personal resource login and always passes its code to the listener.
 */
public class PersResLoginTask implements Runnable {

    final PersRes persRes;
    final String uid;
    final byte[] data;
    final IPersResListener listener;

    public PersResLoginTask(PersRes persRes, String uid, byte[] data, IPersResListener listener) {
        this.persRes = persRes;
        this.uid = uid;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // The native code is passed on unchanged; this task decides nothing from it.
        int error = persRes.mtScylla.SCYMTPersLogin(uid, data);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + persRes.TAG + "][login] " + "SCYMTPersLogin");
        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + persRes.TAG + "][login] " + "SCYMTPersLogin result:" + error);
        // The callback runs on the thread running this task, not on the caller's.
        listener.onLoginResult(error);
    }
}
