/*
 * Runnable that translates one text offline by calling itr.translate. It appends the elapsed time
 * to a log file when a certain directory exists, then posts the result and return code to
 * msgHandler as a RESULT_CODE message. The init task must already have set itr.
 */
package unnamed;

import android.os.Message;
import android.util.Pair;

import com.iflytek.aipsdk.translate.ILocalTransListener;
import com.iflytek.aipsdk.translate.LocalTranslate;
import com.iflytek.util.Logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LocalTranslateTask implements  Runnable{
    final String params;
    final LocalTranslate translator;
    // this call's text and listener, taken when translate() made the task, before a later call
    // overwrites them
    final String text;
    final ILocalTransListener listener;
    public LocalTranslateTask(LocalTranslate translator,String params){
        this.translator = translator;
        this.params = params;
        this.text = translator.UTF8str;
        this.listener = translator.iLocalTransListener;
    }

    @Override
    public void run() {
        translator.translateTime = System.currentTimeMillis();
        // The native call fills retarr, and only slot 0, the return code, is forwarded.
        int[] retarr = new int[2];
        String result_str = translator.itr.translate( text , params ,retarr);
        long current_time = System.currentTimeMillis();
        // Elapsed milliseconds since translateTime; for example, a start of 1000 and an end of
        // 1250 give sub_sentence_time:250.
        String detail = "sub_sentence_time:" + String.valueOf(current_time-translator.translateTime) + "\n";
        try{
            // The timing line is written only if that directory exists. Any write error is logged
            // and does not stop the result from being sent.
            if ( new File("/sdcard/iflyrobot").exists()){
                BufferedWriter writer = new BufferedWriter( new FileWriter(new File("/sdcard/iflyrobot/local_translate.txt"),true));
                writer.write(detail);
                writer.close();
            }
        }catch ( Exception e ){
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "LocalTranslate" + "][translate] " + "e:" + e);
        }
        Logs.perf(translator.translateTime, "[" + Thread.currentThread().getName() + "][" + "LocalTranslate" + "][translate] " + "LocalTranslate_TIME");
        Message msg = Message.obtain();
        msg.arg1 = LocalTranslate.RESULT_CODE;
        msg.arg2 = retarr[0];
        // A null result goes out as an empty string, so the listener never receives null. The
        // result goes paired with this call's listener.
        msg.obj = Pair.create(null == result_str ? "" : result_str, listener);
        translator.msgHandler.sendMessage(msg);
    }
}
