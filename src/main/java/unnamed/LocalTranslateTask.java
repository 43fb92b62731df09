package unnamed;

import android.os.Message;

import com.iflytek.aipsdk.translate.LocalTranslate;
import com.iflytek.util.Logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LocalTranslateTask implements  Runnable{
    final String params;
    final LocalTranslate translator;
    public LocalTranslateTask(LocalTranslate translator,String params){
        this.translator = translator;
        this.params = params;
    }

    @Override
    public void run() {
        translator.translateTime = System.currentTimeMillis();
        // The start time is kept on translator for the timing line and perf log below. retarr[0]
        // is sent as arg2.
        translator.result_str = translator.itr.translate( translator.UTF8str , params ,translator.retarr);
        long current_time = System.currentTimeMillis();
        String detail = "sub_sentence_time:" + String.valueOf(current_time-translator.translateTime) + "\n";
        try{
            // The timing line is appended only if that directory already exists. Any write failure
            // is only logged, and the result is still sent.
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
        // arg1 1 selects the result listener in LocalTranslateHandler.
        msg.arg1 = 1;
        msg.arg2 = translator.retarr[0];
        msg.obj = translator.result_str;
        // A null result goes out as an empty string, so the listener never receives null.
        if(null == translator.result_str) {
            msg.obj = "";
        }
        translator.msgHandler.sendMessage(msg);
    }
}
