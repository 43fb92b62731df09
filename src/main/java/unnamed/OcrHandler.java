/*
 * Delivers OcrHelper messages to its listeners; the listener fields are read when a message is
 * handled, so a listener set after the send still receives it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.aipsdk.ocr.OcrHelper;

/**
 * The no-argument Handler binds to the creating thread's Looper, so listeners run there. arg1
 * selects 0 init, 1 result text, 2 error; arg2 carries the code.
 */
public class OcrHandler extends Handler {
    final OcrHelper helper;

    public OcrHandler(OcrHelper helper) {
        // super() throws when the creating thread has no Looper, so this must be made on a looper
        // thread.
        super();
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case OcrHelper.INIT_CODE:
                if (null != helper.iOcrInitListener) {
                    helper.iOcrInitListener.onOcrInit(msg.arg2);
                }
                break;
            case OcrHelper.RESULT_CODE:
            case OcrHelper.ERROR_CODE:
                // The listener never sees arg1, so it can tell an error text from a result only by
                // the code.
                if (null != helper.iOcrResultListener) {
                    helper.iOcrResultListener.onOcrResult((String) msg.obj, msg.arg2);
                }
                break;
        }
    }
}
