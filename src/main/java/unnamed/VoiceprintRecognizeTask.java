/*
 * Makes one SCYBIOvoiceoprsecond call with audio bytes and parameters serialized from a HashParam.
 * It reads the text result from a fixed-size buffer, logs timing, parameters and outcome, and
 * reports through onVoiceprintResult.
 */
package unnamed;

import com.iflytek.aipsdk.auth.Auth;
import com.iflytek.aipsdk.auth.IAuthListener;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.util.Logs;

public class VoiceprintRecognizeTask implements Runnable {
	
	final Auth auth;
	final HashParam param;
	final byte[] audioData;
	final long sid;
	final String type;
	final IAuthListener listener;
	
	public VoiceprintRecognizeTask(Auth auth, HashParam param, byte[] audioData, long sid, String type, IAuthListener listener) {
		this.auth = auth;
		this.param = param;
		this.audioData = audioData;
		this.sid = sid;
		this.type = type;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The call writes into this Auth.RESULT_LENGTH buffer, and the unused tail stays zero.
		byte[] bytes = new byte[Auth.RESULT_LENGTH];
		long startTime = System.currentTimeMillis();
        String sParams = param.toString();
        // audioData.length is read here, so a null array throws before the call is made.
        int error = auth.mtScylla.SCYBIOvoiceoprsecond(sParams, audioData, audioData.length, bytes, bytes.length);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][vpRecognize] " + "SCYBIOvoiceoprsecond");
        // Decoded with the default charset; trim() strips the zero padding along with whitespace.
        String result = new String(bytes).trim();
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][vpRecognize] " + "SCYBIOvoiceoprsecond param:" + sParams);
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][vpRecognize] " + "SCYBIOvoiceoprsecond result:" + result
        		+ "code" + error + "sid" + sid + "type" + type);
        // sid and type are returned unchanged so the listener can match the result.
        listener.onVoiceprintResult(result, error, sid, type);
	}
}
