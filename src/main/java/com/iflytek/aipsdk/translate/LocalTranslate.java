/*
 * Drives an on-device translation engine from Android code. init_engine copies the app's "libs"
 * asset tree into a private directory, loads native libraries from there, creates a local_trans
 * engine and posts its Init result to msgHandler. initLocalTranslate, translate and
 * unInitLocalTranslate each start a task thread that gets this object, so the tasks share itr,
 * UTF8str, retarr and the listener fields.
 */
package com.iflytek.aipsdk.translate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.local_trans;
import com.iflytek.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import unnamed.LocalTranslateInitTask;
import unnamed.LocalTranslateUnInitTask;
import unnamed.LocalTranslateTask;
import unnamed.LocalTranslateHandler;

public class LocalTranslate{
	
	private static final String TAG = "LocalTranslate";

	/**
	 * Used for the asset tree, the private library directory and the package resource path.
	 */
	private Context context;
	public static final int INIT_CODE = 0;
	public static final int UNINIT_CODE = 3;
	public static final int RESULT_CODE = 1;
	public static final int ERROR_CODE = 2;
	public ILocalTransInitListener iLocalTransInitListener;
	public ILocalTransUnInitListener localTransUnInitListener;
	public ILocalTransListener iLocalTransListener;

		
	/**
	 * Null until init_engine or translate creates an engine. While it is null, unInit starts no
	 * task.
	 */
	public local_trans itr;
	/**
	 * LocalTranslateTask is given only this object and type, so this field is how the source text
	 * reaches it. An overlapping translate call replaces it.
	 */
	public String UTF8str = "";
	public int[] retarr = new int[2];
 	public String result_str = "";
    public long translateTime;
    
	public LocalTranslate(Context context){
		this.context = context;
	}
	/**
	 * initialize engine
	 * @param dataPath
	 * @param iLocalTransInitListener
	 */
	public void initLocalTranslate(String dataPath, ILocalTransInitListener iLocalTransInitListener){

		this.iLocalTransInitListener = iLocalTransInitListener;

        new Thread(new LocalTranslateInitTask(this, dataPath)).start();

	}

	/**
	 * uninitialize engine
	 * @param iLocalTransUnInitListener
	 */
	public void unInitLocalTranslate(ILocalTransUnInitListener iLocalTransUnInitListener){

		this.localTransUnInitListener = iLocalTransUnInitListener;

		// Both the listener and the engine must be non-null. Otherwise no thread starts and no
		// callback comes, although the listener field has already been set.
		if(null != iLocalTransUnInitListener && null != itr){

			new Thread(new LocalTranslateUnInitTask(this)).start();
		}
	}
	/**
	 * translation text
	 * @param src
	 * @param type
	 * @param iLocalTransListener
	 */
	public void translate(String src, String type, ILocalTransListener iLocalTransListener){

		// Created on demand, so a translate call made before init runs on an engine whose Init was
		// not called here.
		if(null == itr){
			itr = new local_trans();
		}

	 	this.iLocalTransListener = iLocalTransListener;
	 	try {
	 		// Only UnsupportedEncodingException is caught. A null src throws a
	 		// NullPointerException from this line to the caller.
	 		UTF8str = new String(src.getBytes("utf-8"),"utf-8");
	 	} catch (UnsupportedEncodingException e) {
	 		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "translate" + "] " + "e:" + e);
	 		Logs.e(e);
	 	}

	 	new Thread(new LocalTranslateTask(this, type)).start();
	}


	public final void init_engine(String dataPath){

		try{

			// A private app directory, created if absent.
			File dir = context.getDir("libs", Context.MODE_PRIVATE);

			// The whole asset tree is copied on every init, overwriting existing files. Copy
			// errors are only logged, so loading still goes ahead.
			copyFilesFromAssets(context,"libs",dir.getAbsolutePath());

			// The returned string is ignored. A missing library raises UnsatisfiedLinkError, which
			// load's catch (Exception) does not handle, so it ends in the Throwable handler below.
			load(dir.getAbsolutePath());

			itr = new local_trans();

			itr.sng_check(context.getApplicationContext().getPackageResourcePath());

			String path =  dataPath;

			Logs.e("AIPSDKLocalTransLate","home_path :" + path);

			// For example, dataPath "/data/x" gives the config "/data/x/itrans/bin/itrans.cfg" and
			// the dictionary directory "/data/x/itrans/bin".
			path += "/itrans/bin/itrans.cfg"; // 配置文件路径
			String dictPath =  dataPath + "/itrans/bin"; // 字典路径

			int ret = itr.Init(path, dictPath);

			// arg1 marks an init message and arg2 carries Init's return code, and
			// LocalTranslateHandler receives it.
			Message message = Message.obtain();
			message.arg1 = INIT_CODE;
			message.arg2 = ret;

			msgHandler.sendMessage(message);

		}catch(Throwable e){

			// Catching Throwable also covers link errors from loading; the init listener then gets
			// -1.
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "init_engine" + "] " + "Engine:init Failed");
			Message message = Message.obtain();
			message.arg1 = INIT_CODE;
			message.arg2 = -1;
			msgHandler.sendMessage(message);

		}
	}

	public Handler msgHandler = new LocalTranslateHandler(this);


	private void copyFilesFromAssets(Context context,String oldPath,String newPath) {
		// Each recursive call has its own catch, so one failing entry is logged and skipped while
		// its siblings are still copied.
		try {
			// An empty list means oldPath is a file, or an empty folder, whose open then fails and
			// is logged.
			String fileNames[] = context.getAssets().list(oldPath);

			if (fileNames.length > 0) {
				File file = new File(newPath);

				file.mkdirs();

				for (String fileName : fileNames) {
					copyFilesFromAssets(context,oldPath + "/" + fileName,newPath+"/"+fileName);
				}
			} else {
				try (InputStream is = context.getAssets().open(oldPath);
						FileOutputStream fos = new FileOutputStream(new File(newPath))) {
					byte[] buffer = new byte[1024];
					int byteCount=0;

					// Copies 1024 bytes at a time until read returns -1 at end of stream.
					while((byteCount=is.read(buffer))!=-1) {
						fos.write(buffer, 0, byteCount);
					}

					fos.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "copyFilesFromAssets" + "] " + "[copyFilesFromAssets] IOException:" + e.toString());
		}
	}

	private String load(String path){

		String ret = null;

		try {
			// Loaded one by one with libitrans.so last. If one fails, the libraries after it are
			// not loaded.
			System.load(path + File.separator+"libthread_db.so");
			System.load(path + File.separator+"libexpat.so.0");
			System.load(path + File.separator+"libapr-1.so.0");
			System.load(path + File.separator+"libaprutil-1.so.0");
			System.load(path + File.separator+"libboost_system-mt.so.1.53.0");
			System.load(path + File.separator+"libboost_chrono-mt.so.1.53.0");
			System.load(path + File.separator+"libboost_date_time-mt.so.1.53.0");
			System.load(path + File.separator+"libboost_regex-mt.so.1.53.0");
			System.load(path + File.separator+"libboost_thread-mt.so.1.53.0");

			System.load(path + File.separator +"libitrans.so");

			ret = "load successed.\n";
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "load" + "] " + "load successed");

		} catch (Exception e) {
			ret = "load failed.\n";
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][" + "load" + "] " + "load failed,e:" + e);
		}
        return ret;
		
	}

	public String getVersion() {
		if(null == itr){
			// Without an engine this returns the fixed string "1300". Otherwise the engine reports
			// its own version.
			return "1300";
		}else{
			return itr.SCYMTGetItrVersion();
		}
	}

}
