/*
 * Runs one speech-recognition session on a message thread, passing audio from a recorder to a
 * native recognition engine and results back to a RecognizerListener. Message 0 starts the
 * recorder and queues message 1, which opens the engine session and retries on failure. The
 * recorder calls onAudioData, which queues each block as message 2 for uploadData; any text the
 * engine returns is posted as message 4, and handleResultMessage delivers it to the listener.
 * Message 3, queued by stopListening, cancel and onSpeechEnd, flushes the engine, drains the
 * remaining results and ends the session. SpeechMode.getMode() == 1 picks the string-returning Ex
 * engine calls; any other mode uses the byte-buffer calls.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MscRecognizer extends BaseRecognizer implements AudioCallback {

	/**
	 * Volatile because it is cleared in onSessionEnd and read from audio callbacks as well as from
	 * the message thread.
	 */
	protected volatile RecognizerListener listener = null;
	protected boolean audioStarted = false;
	/**
	 * False until the first uploaded block of a session; uploadData uses it to pick aud_stat 1 for
	 * that block and 2 for every later one.
	 */
	protected boolean sessionBegun = false;
	protected boolean resultReceived = false;
	/**
	 * Set by stopListening and cancel; this class only writes it.
	 */
	protected boolean stopRequested = false;
	/**
	 * Read from "audio_source" in parseParams, default 1; -2 starts no recorder and takes the
	 * audio path from "asr_source_path".
	 */
	protected int audioSource = 1;
	protected boolean speechEnabled = true;	
	protected AudioRecorder recorder = null;
	
	public static int sessionCount = 0;
	public static int errorCount = 0;

	// number of leading audio bytes still to be dropped
	private int filterBytes = 0;
	
	/**
	 * Counts failed session begins; beginSession throws once it passes 2 and then resets it to 0.
	 */
	private int retryCount = 0;
	
	/**
	 * When true, notifyVolume also sends the raw block to the listener under the "data" key.
	 */
	private boolean notifyRecordData = false;
	private mt_scylla mtScylla=null;
	private String sessionId ="";
	
	/**
	 * Bytes sent since the session started, used with startTime only for the timing logs;
	 * endSession resets it.
	 */
	private long bytesSent =0;
	private long startTime=0;

	/**
	 * A separate object from the HashParam given to the constructor; startRecording reads
	 * "sample_rate" from it.
	 */
	HashParam hashParam = new HashParam();
	/**
	 * Read from the "output" parameter in startRecording; the value "pcm" makes uploadData also
	 * append each block to a file.
	 */
	private String outputFormat ;

		
	public int getAudioSource() {
		return audioSource;
	}

	public ConcurrentLinkedQueue<byte[]> getPendingQueue() {
		return null;
	}

	/**
	 * Runs only while a listener is set and the recognizer is running, so volume updates stop
	 * after onSessionEnd clears the listener.
	 */
	public void notifyVolume(byte[] data, int volume) {
		if (null != listener && isRunning()) {
			listener.onVolumeChanged(volume, data);
			if (notifyRecordData) {
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				listener.onEvent(21003,
						volume, 0, bundle);
			}
		}
	}

	/**
	 * The engine handle is fetched before setParams, and parseParams reads the parameters from
	 * there.
	 */
	public MscRecognizer(Context context, HashParam hashParam, HandlerThread thread){
		super(context, thread);
		stopRequested = false;

		mtScylla = SpeechUtility.get_mt_scylla();
		setParams(hashParam);
	}

	/**
	 * Pending work is removed before the listener is swapped, and resetState then clears
	 * sessionBegun so the next upload is sent again as a first block.
	 */
	public synchronized void setListener(RecognizerListener listener) {
		removeCallbacksAndMessages(null);
		this.listener = listener;
		resetState();
	}

	@Override
	protected void resetState() {
		super.resetState();
		// the next session's first block is sent as a first block again
		sessionBegun = false;
	}

	/**
	 * The base class handles each message first, then the code in msg.what picks the step: 0
	 * start, 1 begin session, 2 upload audio, 3 stop and drain, 4 deliver result, 7 timeout (empty
	 * here), 9 end of speech.
	 */
	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
			case 0: {
				this.startRecording();
				break;
			}
			case 2: {
				this.uploadMessageData(msg);
				break;
			}
			case 4: {
				this.handleResultMessage(msg);
				break;
			}
			case 1: {
				this.beginSession();
				break;
			}
			case 7: {
				this.onSessionTimeout();
				break;
			}
			case 9: {
				this.onSpeechEnd();
				break;
			}
			case 3: {
				this.processRecordStopped();
				break;
			}
		}
	}

	/**
	 * Opens the audio input, resets the timing counters and queues message 1 at max priority, so
	 * the engine session opens after recording has started. A failure is rethrown unchecked to the
	 * message loop.
	 */
	protected void startRecording() {
		try {
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Start] " + "start connecting");
			int sampleRate = getParams().getInt("sample_rate",defaultSampleRate);
			int sampleBit = getParams().getInt("sample_bit",16);
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Start] " + "start record, mAudioSource = " + this.audioSource);
			
			// -2: no recorder, audio source is given by asr_source_path
			if(this.audioSource == -2) {
				String path_source = getParams().getString("asr_source_path");
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Start] " + "start record, path_source = " + path_source);
				this.recorder = null;
			} else {
				// Any sample_rate other than 16000 in the hashParam field makes the recorder run
				// at 8000, whatever getParams() says.
				if(hashParam.getInt("sample_rate", 16000) != 16000) { 
					sampleRate = 8000; 
				} 

				this.recorder = new AudioRecorder(sampleRate,sampleBit, this.audioSource);

				// A stop that is already queued means the session ended before recording began, so
				// this throws error 10118 and leaves the recorder unstarted.
				if(hasMessages(3)) {
					Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Start] " + "onError:" + new SpeechError(10118));
					throw new SpeechError(10118);
				}
				this.recorder.startRecording(this);
			}

			bytesSent = 0;
			startTime = System.currentTimeMillis();
			Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Start] " + "start recording... ");
			
			// With audioSource -1 or -2 there is no begin-of-speech callback.
			if (null != listener && audioSource > -1) {
				listener.onBeginOfSpeech();
			}

			sendMsg(1, MessagePriority.max, false, 0);

			// Read after the session-begin message is queued, yet it is set before any audio
			// upload, because those uploads run later on this same thread.
			outputFormat = getParams().getString("output");
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Opens the engine session and stores its id, which every later write, result query and end
	 * call needs. A failed open is retried by sleeping and queueing message 1 again.
	 */
	protected void beginSession() {
		try {
			if(mtScylla== null){
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Session_Begin] " + "SCYMTSessionBegin is error, mtscylla not init ");
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Session_Begin] " + "errorCode: " + 10111);
				throw new SpeechError(10111);
			}
			
			String param = getParams().getString("param");
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Session_Begin] " + "asr param:" + param);
		
			// Ends the fixed session name first, so an earlier session under that name does not
			// block the new one.
			mtScylla.SCYMTSessionEndEx("local_iat_001");		
			int[] errorCode = new int[1];
			if(SpeechMode.getMode()==1){
				sessionId = mtScylla.SCYMTSessionBeginEx(param,errorCode,null);
			}else{
				sessionId = mtScylla.SCYMTSessionBegin(param,errorCode);
			}
			// With retryCount starting at 0, the first and second failures each retry, and the
			// third throws SpeechError with the engine's error code.
			if(mtScylla== null || sessionId == null || sessionId.equals("")){
				retryCount++;
				if(retryCount>2){
					retryCount = 0;
					Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Start] " + "onError:" +errorCode[0]);
					throw new SpeechError(errorCode[0]);
				}
				// Sleeping blocks the message thread for 500 ms. Without the isRunning check, a
				// recognizer that has been stopped would go on retrying forever.
				if (isRunning()){
					try{
						Thread.sleep(500);
					}catch(InterruptedException e){
						Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Session_Begin] " + "e=" + e);
					}
					sendMsg(1, MessagePriority.max, false, 0);
				}
				return;
			} 			
		
			// The recording status is set only on success; onSpeechEnd acts only in that status.
			if (isRunning()) {
				setStatus(RecordState.recording);
				Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Session_Begin] " + "session begin... ");
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	protected void uploadMessageData(Message msg) {
		byte[] rawData = (byte[]) msg.obj;
		// Empty or null blocks are dropped here, so the engine never receives a zero-length block
		// before the final flush.
		if (rawData == null || rawData.length == 0) {
			return;
		}
		this.uploadData(rawData, true);
	}

	/**
	 * In mode 1 msg.obj is a JSON string; in any other mode it is UTF-8 bytes. msg.arg1 is the
	 * engine's recognition status.
	 */
	void handleResultMessage(Message msg) {
		int arg1 = msg.arg1;
		byte[] result_buf=null;
		String result=null;
		if(SpeechMode.getMode()==1){
			result  = (String)msg.obj;
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Result] " + "the last msg is result:" + result);
		
			try {
				JSONObject obj = new JSONObject(result);
				// The "ed" field is only logged; it does not change what is delivered.
				if (obj.has("ed")){
					int ed = obj.getInt("ed");
					if (ed != -1) {
						Logs.result(startTime, "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Result] " + "result:" + result);
						Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Result] " + "RECV RESULT: ED="+ ed);
					}
				}
			} catch (Exception e) {
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Result] " + "e:" + e);
			}
		}else{
			result_buf = (byte[])msg.obj;
		}

		switch (arg1) {
			// Status 0 is passed on as a partial result, and status 5 below as the last one; any
			// other status is dropped here.
			case 0:
			{
				resultReceived = true;
				if(SpeechMode.getMode()==1){
					notifyResultText(false,result);
				}else{
					notifyResultBytes(false,result_buf);
				}
				break;
			}
			case 5:
			{
				resultReceived = true;
				if(SpeechMode.getMode()==1){
					notifyResultText(true,result);
				}else{
					notifyResultBytes(true, result_buf);
				}
				break;
			}
		}
	}
	

	/**
	 * 100 * 1024 * 1024 = 104857600 bytes per dump file before the index moves on.
	 */
	static private int maxFileSize = 100*1024*1024;
	private long fileIndex = 0;
	private String lastSessionId = "";
	/**
	 * Appends each block to a file named by session id and index. The index goes back to 0
	 * whenever the session id changes, and it moves on when the current file has passed
	 * maxFileSize.
	 */
	protected void writeToFile(byte[] data) {
		FileOutputStream fos = null;
		if(sessionId == null){
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][writeToFile] " + "sid为空");
			return;
		}
		
		if(!lastSessionId.equals(sessionId)){
			fileIndex = 0;
		}
		try {
			String strSaveFile = "/sdcard/ttsAudio/" + sessionId + "_" +fileIndex +".pcm";
			File file = new File(strSaveFile);
			// current file is full, continue in the next one
			if(file.length()>maxFileSize){
				// Recursion goes through the indexes until it finds a file that is not full; with
				// 250 MB already written, files _0 and _1 are skipped and _2 is written.
				fileIndex++;
				writeToFile(data);
				return;
			}
			
			if (!file.exists()) {
				file.createNewFile();
			}

			// Updated only after the size check, so that check still compares against the session
			// last written.
			lastSessionId = sessionId;
			fos = new FileOutputStream(file,true);
			fos.write(data);
			fos.flush();
		}catch (IOException e) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][writeToFile] " + "e=" + e);
		} finally {
			try {
				if(fos!=null) {
					fos.close();
				}
			} catch (IOException e) {
				Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][writeToFile] " + "e=" + e);
			}
		}
	}

	/**
	 * Only queues message 3; the actual stop runs later on the message thread in
	 * processRecordStopped.
	 */
	public synchronized boolean stopListening(boolean needLastResult) {
		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][stopListening] " +  new Exception("stopListening MSG_RECORD_STOPD"));
		this.stopRequested = needLastResult;
		sendEmptyMsg(3);
		return true;
	}
	
	/**
	 * Stops audio capture, closes any open engine session and marks the recognizer exited.
	 * onMessageError and uploadData both call it.
	 */
	public void release(){
		stopRecorder();
		if (mtScylla != null && sessionId != null && !sessionId.equals("")) {
			endSession(sessionId);
		}
		setStatus(RecordState.exited);
		Log.e("MscRecognizer","-----");
	}

	/**
	 * Stops capture, sends the engine a final empty block with aud_stat 4, and collects results
	 * until the engine reports status 5 or an error. It then ends the session and calls finish.
	 */
	private synchronized void processRecordStopped() {
		try {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + new Exception("proc_Msg_Record_Stoped"));
			// Capture stops before the final write, so the recorder adds no more blocks once the
			// closing write has been sent.
			stopRecorder();
			
			
			int []ep_status = new int[1];
			int []recog_status = new int[1];
			int []rlt_len = new int[1];
			int []rslt_status = new int[1];
			
			byte[] buffer = new byte[1024];
			byte[] zero_buffer = new byte[0];
			
			int aud_stat = 4;
	 			 
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "DEBUG: mtts: "+ mtScylla +", tts_sid:"+sessionId+"");
			// With no engine or no session id there is nothing to flush, and the session is only
			// ended.
			if(mtScylla!= null && sessionId != null && !sessionId.equals("")){
				if(SpeechMode.getMode()==1){			
					int[] error = new int[1];
					long eTime0 = System.currentTimeMillis();
					// The closing write may already return the final text together with
					// recog_status 5.
					String cur_result = mtScylla.SCYMTAudioWriteEx(sessionId,zero_buffer,0,aud_stat,ep_status,recog_status,error,null);
					long eTime1 = System.currentTimeMillis();
					String time_buffer = "sub_sentence_time:"+String.valueOf(eTime1-eTime0)+"\n";
					// The elapsed time is written only if that directory already exists; any
					// failure here is logged and skipped.
					try{
						File file = new File("/sdcard/iflyrobot");
						if(file.exists()){
							BufferedWriter bw = new BufferedWriter(new FileWriter(new File("/sdcard/iflyrobot/local_isr.txt"), true)); 
							bw.write(time_buffer);
							bw.close();
						}				
					}catch(Exception e){
						Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "e:"+e);
					}
					// A write error goes to the listener, but the drain below still runs.
					if(0 !=error[0]){
						Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "SCYMTGetResultEx,SCYMTAudioWriteEx error, ret is " + error[0]);
						if(null != listener){
							listener.onError(new SpeechError(error[0]));
			        	}
						Log.e("Tag","-proc_Msg_Record_Stoped--SCYMTAudioWriteEx--");
					}
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "DEBUG: recogStatus[0]: "+recog_status[0]+"");
				
					int [] last_error = {0};
					StringBuffer sb = new StringBuffer();
					
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "SCYMTAudioWriteEx: cur_result: "+cur_result+"");
					// last_error is still 0 at this point, so this depends only on the closing
					// write having reported status 5.
					if(recog_status[0] == 5 && 0==last_error[0]){
						Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "SCYMTAudioWriteEx: cur_result: "+cur_result+"");
						sb.append(cur_result);
						Message msg = obtainMessage(4,5,0,cur_result);
						Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "proc_Msg_Record_Stoped, the last msg is "+ cur_result);
						// When results are already queued, normal priority keeps this one behind
						// them; otherwise it goes out at max priority.
						if (hasMessages(4)) {
							postMsg(msg, MessagePriority.normal, false, 0);
						} else {
							postMsg(msg, MessagePriority.max, false, 0);
						}
					}
					
			    	// Each pass fetches one result and posts it with its own status. The status-5
			    	// result that ends the loop is also posted, and handleResultMessage then
			    	// delivers it as the last one.
			    	while(recog_status[0] != 5 && 0 ==last_error[0]){
				    	// "time_out" is read on each pass and passed to the engine, default 5.
				    	int time_out = getParams().getInt("time_out", 5);
						String result = mtScylla.SCYMTGetResultEx(sessionId,recog_status,time_out,last_error,null);
							
						try{
							JSONObject recResult  = new JSONObject(result);
							Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "recording stop result ex: "+recResult.toString()+"");
				        					
				        	String rec_result=null;
				        				
							// "result" is checked before "rec_result". sb collects only the raw
							// JSON that has non-empty text, and is used for logging.
							if(recResult.has("result")) {	
					    		   	rec_result = recResult.getString("result"); 			    		   				
				        	}
							else if(recResult.has("rec_result")) {
					    		   	rec_result = recResult.getString("rec_result"); 			    		   				
				        	}
								    		   			
							if (rec_result != null && rec_result.length() > 0) {
								sb.append(result);
							}
				        				
				        	// If the JSON cannot be parsed, this result is not posted and the loop
				        	// fetches the next one.
				        	Message msg = obtainMessage(4,recog_status[0],0,result);
				        	Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "proc_Msg_Record_Stoped, the last msg is "+ result);
				        	
				        	if (hasMessages(4)) {
				        		postMsg(msg, MessagePriority.normal, false, 0);
				        	} else {
				        		postMsg(msg, MessagePriority.max, false, 0);
				        	}
				    	} catch(JSONException e)
				        {
				    		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "e=" + e);
				        }
				    	
			    	}
			    	
			    	// Errors from the result loop go to the listener after the loop, then the
			    	// session still ends.
			    	if(0 !=last_error[0]){
							Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "SCYMTGetResultEx,SCYMTGetResultEx error, ret is " + last_error[0]);
							if(null != listener){
								listener.onError(new SpeechError(last_error[0]));
							}
							Log.e("Tag","-proc_Msg_Record_Stoped--SCYMTGetResultEx--");
					 }
				        	
					String resultStr = new String(sb.toString().getBytes(),"UTF-8");
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "proc_Msg_Record_Stoped, the last msg is "+resultStr);

					
					endSession(sessionId);
			 	
				}else{
					// Closing write in byte mode; its result buffer is not read, and the results
					// come from the loop below.
					mtScylla.SCYMTAudioWrite(sessionId, zero_buffer, 0, aud_stat, ep_status, recog_status, rlt_len, buffer, rslt_status);
						
				
					int [] last_error = {0};
			    	StringBuffer sb = new StringBuffer();
			    	// Fetches the remaining results and joins the raw JSON of those with a
			    	// non-empty "result" into one string, which is then posted once.
			    	while(recog_status[0] != 5 && 0 ==last_error[0]){
				    	String result = mtScylla.SCYMTGetResult(sessionId,recog_status,last_error);
				    	
				    	JSONObject recResult = null;
				    	try {
							recResult  = new JSONObject(result);
					    	
						} catch (JSONException e) {
							Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "e=" + e);

						}
				    	// optString gives "" for a missing key, so results without "result" are
				    	// left out of sb.
				    	String rec_result = null == recResult ? null : recResult.optString("result");
				    	
				    	if (rec_result != null && rec_result.length() != 0) {
							sb.append(result);
						}
			    		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "recording stop: "+rec_result+"");

			    	}
			    	
			    	if(0 !=last_error[0]){
						Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "SCYMTGetResult error, ret is " + last_error[0]);
						if(null != listener){
							listener.onError(new SpeechError(last_error[0]));
						}
			    	}

					String resultStr = new String(sb.toString().getBytes(),"UTF-8"); 
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "the last msg is "+resultStr);
						
					// Posted with the final status. Status 5 makes it the last result, and
					// notifyResultBytes then calls exit; if an error ended the loop, the status
					// may be 0 and the text goes out as partial.
					Message msg = obtainMessage(4,recog_status[0],0,resultStr.getBytes());
					
					if (hasMessages(4)) {
						postMsg(msg, MessagePriority.normal, false, 0);
					} else {
						postMsg(msg, MessagePriority.max, false, 0);
					}
					
					endSession(sessionId);
					sessionId = "";
				}
			    
			}else{
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][proc_Msg_Record_Stoped] " + "SCYMTAudioWrite error, mtts or tts_sid error");
				endSession(sessionId);
			}
			
			// Runs on every path after the session has ended, including when no session existed.
			finish();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Stops capture and, when a session is open, queues message 3, so that message ends the engine
	 * session. When processing is true and the recognizer is running, the listener first gets
	 * error 20017.
	 */
	@Override
	public void cancel(boolean processing){
		
		if (processing && isRunning() && listener!=null) {
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][cancel] " + "onError:" + 20017);
			listener.onError(new SpeechError(20017));
			Log.e("Tag","-cancel--cancel--");
		}
		

		stopRecorder();

		// stopRequested is set only if the session had reached the recording status.
		if (getStatus() == RecordState.recording) {
			stopRequested = true;
		}

		if(mtScylla != null && sessionId != null && !sessionId.equals("")){
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][cancel] " + "cancel MSG_RECORD_STOPD");
			sendEmptyMsg(3);
		}

		// The base cancel runs last, after the stop message has been queued.
		super.cancel(processing);
	}
	
    public void onSessionTimeout(){
	}

    /**
     * Closes the recorder and the engine session and then runs the base class end handling. The
     * listener is told of an error only if the session was not canceled, and it is then dropped.
     */
    @Override
	protected void onSessionEnd(SpeechError error) {
		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onEnd] " + "onSessionEnd");
		
		stopRecorder();
		if ( mtScylla != null && sessionId != null && !sessionId.equals("")) {
			endSession(sessionId);
			sessionId = "";
		}

		// Runs after the engine session has ended, so code in the base class no longer sees an
		// open sessionId.
		super.onSessionEnd(error);
		if (listener != null) {
			// A canceled session gets only a log line here; cancel already reported the error.
			if(canceled) {
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onEnd] " + "RecognizerListener#onCancel");
			} else {
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onEnd] " + "RecognizerListener#onEnd");
				if(error != null) {
					Bundle bundle = new Bundle();
					bundle.putString("session_id", getSessionId());
					listener.onEvent(20001,0,0,bundle);
					
					Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onEnd] " + "onError:" + error);
					listener.onError(error);
					Log.e("Tag","-onEnd(SpeechError error--");
				}
			}
		}

		// From here on notifyVolume and the notify methods skip their callbacks, so a later
		// session needs setListener again.
		listener = null;
	}

	/**
	 * Handles message 9: only while recording does it send onEndOfSpeech and queue a stop that
	 * does not ask for a last result.
	 */
	public void onSpeechEnd() {
		if (RecordState.recording == getStatus()) {
			if(listener != null){
				listener.onEndOfSpeech();
			}
			stopListening(false);
		}
	}

	/**
	 * Mode 1 delivery: sends the session-id event and then the result. Unlike notifyResultBytes,
	 * it does not call exit for the last result; in mode 1 the session ends through release or
	 * processRecordStopped.
	 */
	private void notifyResultText(boolean isLast,String result) {
		lastResultTime = SystemClock.elapsedRealtime();
		if (null != listener) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionId());
			listener.onEvent(20001,0,0,bundle);
			
			RecognizerResult recognizerResult=new RecognizerResult(result);
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][notifyResultEx] " + "onResult--" + "reresult：" + recognizerResult + "isLast" + isLast);
			listener.onResult(recognizerResult,isLast);
		}
	}

	/**
	 * Byte-mode delivery: bytes that fail to decode become an empty result, and the last result
	 * also exits the session.
	 */
	private void notifyResultBytes(boolean isLast,byte[] result_buf){
		lastResultTime = SystemClock.elapsedRealtime();
		String result="";
		if(result_buf != null && result_buf.length > 0){
			try {
				result = new String(result_buf, "utf-8");
			} catch (Throwable e) {
				result = "";				
			}
		}

		if (null != listener) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionId());
			listener.onEvent(20001,0,0,bundle);
			
			RecognizerResult recognizerResult=new RecognizerResult(result);
			
			Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][notifyResult] " + "onResult--" + "reresult：" + recognizerResult + "isLast" + isLast);
			listener.onResult(recognizerResult,isLast);
		}
		

		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][notifyResult] " + "msc result time:" + System.currentTimeMillis());
		
		// exit(null) runs whether or not a listener is set.
		if(isLast){
			exit(null);
		}
	}
	
	/**
	 * Fills the fields from the current parameters, then lets the base class parse the rest.
	 */
	@Override
	protected void parseParams() {
		audioSource = getParams().getInt("audio_source",
				1);
		
		// bytes of 16 bit audio covering filter_audio_time milliseconds
		int filterTime = getParams().getInt("filter_audio_time", 0);
		// Left-to-right integer math: at 16000 Hz and 100 ms, 16000 / 1000 * 16 / 8 * 100 = 3200
		// bytes; at 8000 Hz it is 1600. A rate such as 11025 is first cut down to 11.
		filterBytes = getParams().getInt("sample_rate", defaultSampleRate) / 1000 * 16 / 8
				* filterTime;
		
		
		// If "speech_timeout" is absent, the value already set is kept.
		speechTimeout = getParams().getInt("speech_timeout", speechTimeout);

		notifyRecordData = getParams().getBoolean("notify_record_data", false);
		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onParseParam] " + "mSpeechTimeOut=" + speechTimeout);

		super.parseParams();
	}

	@Override
	protected void onMessageError(SpeechError e) {
		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onMsgProcError] " + "onError:" + e);
		// Reports the error to a listener that is still set, then releases the recorder and the
		// session.
		if (null != listener) {
			listener.onError(e);
		}
		release();
		
	}


	/**
	 * The recorder field is nulled, so calling this again does nothing and event 22003 fires once
	 * per recorder.
	 */
	private void stopRecorder() {
		if (recorder != null) {
			recorder.stopRecording(true);
			recorder = null;
			if(null != listener)
				listener.onEvent(22003,0,0,null);
		}
	}


	/**
	 * Sends one block to the engine and posts any text it returns as message 4; when volume is
	 * true it also reports the block's volume. An engine error is thrown as SpeechError only while
	 * a listener is set.
	 */
	protected synchronized void uploadData(byte[] data, boolean volume) {
		try {
			int[] ep_status = new int[1];
			int[] recog_status = new int[1];
			int[] rlt_len = new int[1];
			int[] rslt_status = new int[1];

			byte[] buffer = new byte[1024 * 2];
			
			// 2 marks a block in the middle of the stream; the first block sends 1, and
			// processRecordStopped sends 4 with an empty buffer.
			int aud_stat = 2;

			// first block of the session
			if (false == sessionBegun) {
				sessionBegun = true;
				if(null != listener)
					listener.onEvent(22002,0,0,null);
				aud_stat = 1;
			}
			
			// With no open session the block is dropped and only the volume is reported, yet the
			// first-block flag has already been used up.
			if(mtScylla != null && sessionId != null && !sessionId.equals("")){

				int result = -1;

				if(SpeechMode.getMode()==1){
					int[] error = new int[1];
					String asrResult = mtScylla.SCYMTAudioWriteEx(sessionId,data,data.length,aud_stat,ep_status,recog_status,error,null);
					// Only in mode 1 and only when the output is "pcm" is the audio also appended
					// to the dump file.
					if(outputFormat!= null && outputFormat.equals("pcm"))
						writeToFile(data);
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + " asrResult:"+asrResult+"");
					result = error[0];
					// The timing log reads bytesSent divided by the recorder rate, for example
					// 32000 bytes at 16000 gives 2.0.
					bytesSent += data.length;
					if(null != recorder)
					Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + "SEND DATA: " + bytesSent + ", ts:"
							+ (float)bytesSent / recorder.getSampleRate());
					
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + " recogStatus:"+recog_status[0]+"");
					
					// Status 5 releases the session at once, and the final text is still posted
					// below from the local asrResult.
					if(5 == recog_status[0]){
						release();
					}
					
					
					// A result is posted only when there is no error, the status is 0 (partial) or 5
					// (last) and the text is not empty.
					if(0 == result && (recog_status[0] == 0 || recog_status[0] == 5) && !TextUtils.isEmpty(asrResult)){
						Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + " ex result:"+asrResult+"");
						Message msg = obtainMessage(4,recog_status[0],0,asrResult);
					
						if (hasMessages(4)) {
							postMsg(msg, MessagePriority.normal, false, 0);
						} else {
							postMsg(msg, MessagePriority.max, false, 0);
						}
					}
					
				}else{
					// In byte mode the engine writes text into buffer and gives its length in
					// rslt_status[0].
					result = mtScylla.SCYMTAudioWrite(sessionId, data, data.length, aud_stat, ep_status, recog_status, rlt_len, buffer, rslt_status);
					// Only status 0 is posted from here; the final result in this mode comes from
					// processRecordStopped.
					if(result==0 && recog_status[0] == 0){
						// Copies just the rslt_status[0] bytes the engine filled in out of the
						// 2048-byte buffer; a length of 0 posts nothing.
						byte[] b = new byte[rslt_status[0]];
						System.arraycopy(buffer, 0, b, 0, rslt_status[0]);
						if(b.length != 0){
							Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + " result:"+new String(b)+"");
							Message msg = obtainMessage(4,0,0,b);
						
							if (hasMessages(4)) {
								postMsg(msg, MessagePriority.normal, false, 0);
							} else {
								postMsg(msg, MessagePriority.max, false, 0);
							}
						}
					}
				}
				// The error reaches the message thread through sneakyThrow only while a listener
				// is set; otherwise it is just logged.
				if (result != 0) {
					Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + "SCYMTAudioWrite error, ret is "
							+ result);
					if(null != listener){
						throw new SpeechError(result);
					}
		        }
			}

			if(volume) {
				int vol = computeVolume(data, data.length);
				Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][uploadData] " + "QISRAudioWrite volume:"
						+ vol);
				notifyVolume(data, vol);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Called by the recorder. It drops the first filterBytes of audio, copies the rest out of the
	 * recorder's buffer and queues it as message 2.
	 */
	@Override
	public void onAudioData(byte[] data, int offset, int len) {


		// Rejects null, empty, or blocks whose stated length is larger than the array.
		if (data == null || len <= 0 || data.length < len) {
			return;
		}
		if (len > 0 && isRunning()) {
			audioStarted = true;

			// With 3200 bytes to drop and 1280-byte blocks, the first two are dropped (3200, 1920,
			// 640 left), and the third sends its last 640 bytes, starting at offset + 640.
			if ( filterBytes > 0) {
				if (filterBytes >=  len) {
					filterBytes -= len;
				} else {
					byte[] dt = new byte[len - filterBytes];
					System.arraycopy(data, offset + filterBytes, dt, 0,len - filterBytes);
					pushMsg(obtainMessage(2, dt));

					filterBytes =  0;
				}
			} else {
				// The copy means the queued message does not depend on the recorder reusing its
				// buffer.
				byte[] dt = new byte[len];
				System.arraycopy(data, offset, dt, 0, len);
				pushMsg(obtainMessage(2, dt));
			}
		}
	}
	
	/**
	 * Error callback from the audio source, passed straight to the listener.
	 */
	@Override
	public void onError(SpeechError error) {

		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][MscRecognizer][onError] " + "onError:" + error);
		listener.onError(error);
	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {
		
	}

	/**
	 * Only a PcmFileRecorder triggers this stop, which asks for the last result once the file has
	 * been fully read.
	 */
	@Override
	public void onComplete() {
		if (recorder != null && recorder instanceof PcmFileRecorder) {
			stopListening(true);
		}
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Ends the open engine session in either mode and marks the recognizer exited; in mode 1 the
	 * listener also gets onEndOfSpeech. Clearing sessionId makes a second call do nothing.
	 */
	private void endSession(String sid) {
		Logs.perf(startTime,
				"[" + Thread.currentThread().getName() + "][MscRecognizer][sessionEnd] ");

		if (mtScylla != null && sessionId != null && !sessionId.equals("")) {

			if(SpeechMode.getMode()==1){
				mtScylla.SCYMTSessionEndEx(sessionId);
				setStatus(RecordState.exited);
				if(null != listener)
					listener.onEndOfSpeech();
			}else{
				mtScylla.SCYMTSessionEndEx(sessionId);
				setStatus(RecordState.exited);
			}

			sessionId="";
			bytesSent = 0;
			Logs.perf(startTime,
					"[" + Thread.currentThread().getName() + "][MscRecognizer][sessionEnd] " + "session end... ");
		}
	}

	/**
	 * Returns 10 * log10 of the sum of squared 16-bit samples divided by len, which counts bytes.
	 * For example, all samples at 100 give 10000 * len / 2 / len = 5000, about 36.99, returned as
	 * 36.
	 */
	private int computeVolume(byte[] data, int len) {
		long v = 0;
		short[] pcms = ByteConverter.getInstance().toShortArray(data);
		for (int i = 0; i < pcms.length; i++) {
			v += pcms[i] * pcms[i];
		}
		// Silence gives a mean of 0, whose log is negative infinity; that case is set to 1 below.
		double mean = v / (double) len;
		double volume = 10 * Math.log10(mean);

		// Values between 0 and 1 are cut to 0, and negative values become 0.
		if (Double.isInfinite(volume)) {
			volume = 1;
		}

		return volume > 0 ? (int) (volume) : 0;
	}

	/**
	 * Asks the engine for its version, appending the current session id to param; when param and
	 * sessionId are both empty it returns "" without asking the engine.
	 */
	public String getIsrVersion(String param) {
		String version = "";
		if (!TextUtils.isEmpty(param) || !TextUtils.isEmpty(sessionId)) {
			return mtScylla.SCYMTGetIsrVersion(param + "," + "sid=" + sessionId);
		}
		return version;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// At the call sites T is inferred as an unchecked type, so callers can write "throw
		// sneakyThrow(t)" without a throws clause; the cast has no runtime check and t itself is
		// thrown.
		throw (T) t;
	}
}
