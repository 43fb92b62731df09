/*
 * Runs one recognition of an in-memory image through helper.ocr.QOCREX on the executing thread,
 * uninitializes the engine, and posts the outcome to helper.ocrHandler.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.iflytek.aipsdk.ocr.OcrHelper;
import com.iflytek.util.Logs;

import java.io.UnsupportedEncodingException;

/**
 * OCR数据识别线程类，用于调用OCR SDK数据识别接口进行图像识别并转换为结果文本
 */
public class OcrDataTask implements Runnable {
    final byte[] data;
    final String param;
    final OcrHelper helper;

    public OcrDataTask(OcrHelper helper, byte[] data, String param) {
        this.helper = helper;
        this.data = data;
        this.param = param;
    }

    @Override
    public void run() {
        // data must not be null; its full length is passed as the image size.
        int imagelen = data.length;

        byte[] textBuff;//用来存储识别结果
        // 3 * 1024 * 1024 = 3,145,728 bytes are allocated per run, and only the first textLen[0]
        // bytes are decoded below.
        textBuff = new byte[3 * 1024 * 1024];
        int[] textLen = new int[1];  //接收输出结果长度

        long start = System.currentTimeMillis();

        Logs.d("AIPSDK","[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputData] " + "param==" + param);//打印参数

        // The second argument is the current time in milliseconds as a decimal string.
        int ret_ocr = helper.ocr.QOCREX(param, System.currentTimeMillis() + "", data, imagelen, textBuff, textLen);//调用OCR数据识别接口，进行图像识别并转换为结果文本

        Logs.d("AIPSDK","[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputData] " + "ret_ocr==" + ret_ocr);

        // Logs the buffer's fixed capacity, not the result length.
        Logs.e("AIPSDK","[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputData] " + "--ret_ocr--" + textBuff.length);//打印缓冲区长度

        long now = System.currentTimeMillis();

        long delt = now - start;

        Log.d("OcrHelper", "### ocrex time:" +
                delt);//打印OCR数据识别接口执行时间

        // Runs before the result is checked, so success and failure both leave the engine
        // uninitialized.
        helper.ocr.OCRUninitialize();//销毁OCR引擎

        // Messages match OcrFileTask: RESULT_CODE with the decoded text on success, and ERROR_CODE
        // with the code in arg2 and an empty string on failure.
        if (ret_ocr == 0) {
            try {
                //通知Handler图像识别数据并转换为结果文本
                Message msg = Message.obtain();
                msg.arg1 = OcrHelper.RESULT_CODE;
                msg.arg2 = ret_ocr;
                // Every Java platform supports UTF-8, so this cannot throw in practice; if it did,
                // no message would be sent.
                msg.obj = new String(textBuff, 0, textLen[0], "UTF-8");
                helper.ocrHandler.sendMessage(msg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            Logs.e("AIPSDK","[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputData] " + "--ret_ocr--" + ret_ocr);
            Message msg = Message.obtain();
            msg.arg1 = OcrHelper.ERROR_CODE;
            msg.arg2 = ret_ocr;
            msg.obj = "";
            helper.ocrHandler.sendMessage(msg);

        }
    }
}
