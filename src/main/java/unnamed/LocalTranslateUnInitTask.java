/*
 * Runnable that shuts the local engine down through itr.Fini() and posts the outcome to
 * msgHandler, which calls the uninit listener. The init task must have set itr first.
 */
package unnamed;

import android.os.Message;

import com.iflytek.aipsdk.translate.LocalTranslate;

public class LocalTranslateUnInitTask implements Runnable{
    final LocalTranslate translator;
    public LocalTranslateUnInitTask(LocalTranslate translator){
        this.translator = translator;
    }
    @Override
    public void run() {
        int ret = translator.itr.Fini();
        Message msg = Message.obtain();
        // arg2 carries Fini's return code.
        msg.arg1 = LocalTranslate.UNINIT_CODE;
        msg.arg2 = ret;
        translator.msgHandler.sendMessage(msg);
    }
}
