/*
 * Runs OCR work asynchronously around one shared ocr engine object. init, inputImage and inputData
 * each store the caller's listener in a public field and then start one new thread with a task
 * that gets this helper. Through this helper the task can reach the ocr object, the stored
 * listeners and ocrHandler. Each call overwrites the listener field, so the field holds only the
 * most recent listener.
 */
package com.iflytek.aipsdk.ocr;

import com.iflytek.ocr.ocr;
import com.iflytek.util.Logs;

import unnamed.OcrInitTask;
import unnamed.OcrFileTask;
import unnamed.OcrDataTask;
import unnamed.OcrHandler;

public class OcrHelper{

	private static final String TAG = "OcrHelper";
	public static final int INIT_CODE = 0;
	public static final int RESULT_CODE = 1;
	public static final int ERROR_CODE = 2;

	public IOcrInitListener iOcrInitListener;
	public IOcrResultListener iOcrResultListener;

	public OcrHandler ocrHandler = new OcrHandler(this);

	public ocr ocr = new ocr();

	/**
	 * ocr init
	 * @param homeDir
	 * @param retry
	 * @param iOcrInitListener
     */
	public void init(String homeDir,int retry, IOcrInitListener iOcrInitListener){

		this.iOcrInitListener = iOcrInitListener;

		new Thread(new OcrInitTask(this, homeDir, retry)).start();

	}

	/**
	 * input image by file
	 * @param userTag
     * @param path
     * @param iOcrResultListener
     */
	public void inputImage(String userTag, String path, IOcrResultListener iOcrResultListener){
		this.iOcrResultListener = iOcrResultListener;
		// The try covers only building and starting the thread. An exception thrown later inside
		// the task's run is not caught here.
		try{
			// OcrFileTask gets the listener directly as well as through the stored field.
			new Thread(new OcrFileTask(this, path, iOcrResultListener, userTag)).start();
		}catch(Exception e){
			Logs.e(e);
		}
	}

	/**
	 * input image by data
	 * @param userTag
     * @param iBitmap
     * @param iOcrResultListener
     */
	public void inputData(String userTag, byte[] iBitmap, IOcrResultListener iOcrResultListener){
		this.iOcrResultListener = iOcrResultListener;
		try{
			// This task is given no listener. The one stored just above is the one it can reach
			// through this helper.
			new Thread(new OcrDataTask(this, iBitmap, userTag)).start();
		}catch(Exception e){
			Logs.e(e);
		}
	}
}
