/*
 * Reads an image file and runs the same recognition as OcrDataTask: QOCREX on the executing
 * thread, then engine uninitialization, then one message to helper.ocrHandler. The listener is
 * never called; it only decides whether a missing file is reported.
 */
package unnamed;

import android.os.Message;

import com.iflytek.aipsdk.ocr.IOcrResultListener;
import com.iflytek.aipsdk.ocr.OcrHelper;
import com.iflytek.aipsdk.util.FileUtil;
import com.iflytek.util.Logs;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * OCR文件识别线程类，用于调用OCR SDK文件识别接口进行图像识别并转换为结果文本
 */
public class OcrFileTask implements Runnable {
    final String path;
    final IOcrResultListener listener;
    final String param;
    final OcrHelper helper;

    public OcrFileTask(OcrHelper helper, String path, IOcrResultListener listener, String param) {
        this.helper = helper;
        this.path = path;
        this.listener = listener;
        this.param = param;
    }

    @Override
    public void run() {

        File file = new File(path);
        // With no listener, a missing file ends silently; otherwise the handler gets ERROR_CODE
        // and arg2 -1. The engine is not uninitialized on this path.
        if (!file.exists()) {

            if (null != listener) {
                //通知Handler图像识别文件不存在
                Message msg = Message.obtain();
                msg.arg1 = OcrHelper.ERROR_CODE;
                msg.arg2 = -1;
                msg.obj = "file not found";
                helper.ocrHandler.sendMessage(msg);
            }

            return;
        }

        // If FileUtil.readFile returns null, the length becomes 0 and null itself is passed to
        // QOCREX.
        byte[] imagedata = FileUtil.readFile(path);//读图像数据
        int imagelen = imagedata == null ? 0 : imagedata.length;

        byte[] textBuff;//用来存储识别结果
        // 3,145,728 bytes are allocated per run, and only textLen[0] bytes are decoded.
        textBuff = new byte[3 * 1024 * 1024];
        int[] textLen = new int[1];  //接收输出结果长度

        long start = System.currentTimeMillis();

        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputImage] " + "param==" + param);//打印参数

        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputImage] " + "path==" + path);//打印文件路径

        // The second argument is the current time in milliseconds as a decimal string.
        int ret_ocr = helper.ocr.QOCREX(param, System.currentTimeMillis() + "", imagedata, imagelen, textBuff, textLen);//调用OCR文件识别接口，进行图像识别并转换为结果文本

        // Logs the result length, whereas OcrDataTask logs the buffer capacity.
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputImage] " + "--textBuff.length--" + textLen[0]);//打印结果长度

        long now = System.currentTimeMillis();

        long delt = now - start;

        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputImage] " + "### ocrex time:" +
                delt);//打印OCR文件识别接口执行时间

        // Reached on every path past the file check, whatever ret_ocr is, so the engine ends
        // uninitialized after both success and failure.
        helper.ocr.OCRUninitialize();//销毁OCR引擎

        if (ret_ocr == 0) {
            try {
                //通知Handler图像识别文件成功并转换为结果文本
                Message msg = Message.obtain();
                msg.arg1 = OcrHelper.RESULT_CODE;
                msg.arg2 = ret_ocr;
                // Decodes only textLen[0] bytes as UTF-8. That charset always exists, so the catch
                // does not drop messages in practice.
                msg.obj = new String(textBuff, 0, textLen[0], "UTF-8");
                helper.ocrHandler.sendMessage(msg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + "OcrHelper" + "][inputImage] " + "--ret_ocr--" + ret_ocr);
            Message msg = Message.obtain();
            // Failure reports ERROR_CODE, with the engine code in arg2 and an empty string.
            msg.arg1 = OcrHelper.ERROR_CODE;
            msg.arg2 = ret_ocr;
            msg.obj = "";
            helper.ocrHandler.sendMessage(msg);

        }


    }
}
