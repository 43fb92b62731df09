/*
 * Makes one SCYBIOfusionoprsecond call with both audio and video bytes, a mode value and
 * parameters serialized from a HashParam. It reads the text result from a fixed-size buffer, logs
 * timing, parameters and outcome, and reports through onFusionResult.
 */
package unnamed;

import com.iflytek.aipsdk.auth.Auth;
import com.iflytek.aipsdk.auth.IAuthListener;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.util.Logs;

public class FusionRecognizeTask implements Runnable {
	
	final Auth auth;
	final HashParam param;
	final byte[] audioData;
	final byte[] videoData;
	final int mode;
	final long sid;
	final String type;
	final IAuthListener listener;
	
	public FusionRecognizeTask(Auth auth, HashParam param, byte[] audioData, byte[] videoData,
			int mode, long sid, String type, IAuthListener listener) {
		this.auth = auth;
		this.param = param;
		this.audioData = audioData;
		this.videoData = videoData;
		this.mode = mode;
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
        // Both array lengths are read here, so a null audio or video array throws before the call;
        // mode is passed through unchanged.
        int error = auth.mtScylla.SCYBIOfusionoprsecond(sParams, audioData,
        		videoData, audioData.length, videoData.length, mode, bytes, bytes.length);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][fusionRecognize] " + "SCYBIOfusionoprsecond");
        // Decoded with the default charset; trim() strips the zero padding along with whitespace.
        String result = new String(bytes).trim();
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][fusionRecognize] " + "SCYBIOfusionoprsecond param:" + sParams);
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][fusionRecognize] " + "SCYBIOfusionoprsecond result:" + result
        		+ "code" + error + "sid" + sid + "type" + type);
        // sid and type are returned unchanged so the listener can tell this result apart.
        listener.onFusionResult(result, error, sid, type);
	}
}
