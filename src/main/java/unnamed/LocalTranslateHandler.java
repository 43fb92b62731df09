/*
 * Delivers translation engine events on the handler's thread. Tasks post a Message whose arg1
 * picks the event (init, result or uninit) and whose arg2 is the engine's return code.
 * handleMessage forwards that code to the matching listener and skips the call when that listener
 * is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.iflytek.aipsdk.translate.ILocalTransListener;
import com.iflytek.aipsdk.translate.LocalTranslate;

public class LocalTranslateHandler extends Handler{
    final LocalTranslate translator;
    public LocalTranslateHandler( LocalTranslate translator){
        // The no-argument Handler constructor binds to the Looper of the thread that constructs
        // it, so every listener callback runs on that thread.
        super();
        this.translator = translator;
    }
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other arg1 value is ignored.
        switch (msg.arg1) {
            case LocalTranslate.INIT_CODE:
                if (null != translator.iLocalTransInitListener) {
                    translator.iLocalTransInitListener.onLocalTranslateInit(msg.arg2);
                }
                break;
            case LocalTranslate.RESULT_CODE:
                // obj pairs the result with the listener of the translate call that asked for it
                Pair<String, ILocalTransListener> result = (Pair<String, ILocalTransListener>) msg.obj;
                if (null != result.second) {
                    result.second.onLocalTranslateResult(result.first, msg.arg2);
                }
                break;
            case LocalTranslate.UNINIT_CODE:
                if (null != translator.localTransUnInitListener) {
                    translator.localTransUnInitListener.onLocalTranslateUnInit(msg.arg2);
                }
                break;
        }
    }
}
