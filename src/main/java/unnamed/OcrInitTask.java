package unnamed;

import android.os.Message;

import com.iflytek.aipsdk.ocr.OcrHelper;

/**
 * OCR初始化线程类，用于调用OCR SDK的初始化方法
 */
public class OcrInitTask implements Runnable {
    final String config;
    final int initParam;
    final OcrHelper helper;

    public OcrInitTask(OcrHelper helper, String config, int initParam) {
        this.helper = helper;
        this.config = config;
        this.initParam = initParam;
    }

    @Override
    public void run() {
        // Initialization runs off the calling thread. INIT_CODE marks the handler message as the init
        // result, with the return code in arg2.
        int ret = helper.ocr.OCRInitialize(config, "court200", initParam);

        Message msg = Message.obtain();
        msg.arg1 = OcrHelper.INIT_CODE;
        msg.arg2 = ret;
        helper.ocrHandler.sendMessage(msg);
    }
}
