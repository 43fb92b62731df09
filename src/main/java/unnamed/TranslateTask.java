/*
 * Runnable that translates one text with the mtScylla engine object held by the Translate instance
 * and logs the parameters, timing and result. It then passes the result and error code straight to
 * the listener on the thread that runs it, with no handler in between.
 */
package unnamed;

import com.iflytek.aipsdk.translate.ITranslateListener;
import com.iflytek.aipsdk.translate.Translate;
import com.iflytek.util.Logs;

public class TranslateTask implements Runnable{
    final Translate translate;
    final String params;
    final String text;
    final ITranslateListener listener;

    public TranslateTask(Translate translate,String params,String text,ITranslateListener listener){
        this.translate = translate;
        this.params = params;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The native call writes its error code into this single slot.
        int[] retval = new int[1];
        translate.translateTime = System.currentTimeMillis();
        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] " + "translate---begin:" + System.currentTimeMillis());

        if (null != params) {
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] "  + "getResult:" + "params=" + params);
        }
        if (null != text) {
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] "  + "getResult:" + "text=" + text);
        }

        // The length passed is the text's byte count in the platform default charset. text must
        // not be null here, because the earlier null check only guards the logging.
        String result = translate.mtScylla.SCYMTTranslateEx(params, text, text.getBytes().length, retval, null);

        Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] " + "translate---complete:" + System.currentTimeMillis());
        Logs.perf(translate.translateTime, "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] " + "TRANSLATE_TIME");


        if (null != result) {
            Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] "  + "getResult:" + "result=" + result);
        }
        Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "Translate" + "][translate] " + "result=" + result + "error:" + retval[0]);
        // listener must not be null, and result may be null, as the check above allows.
        listener.onResult(result,retval[0]);
    }
}
