/*
 * Makes one SCYBIOfaceoperation call with image bytes and the parameters serialized from a
 * HashParam. It reads the text result from a fixed-size buffer, logs timing, parameters and
 * outcome, and passes result, code, sid and type to onFaceResult.
 */
package unnamed;

import com.iflytek.aipsdk.auth.Auth;
import com.iflytek.aipsdk.auth.IAuthListener;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.util.Logs;

public class FaceRecognizeTask implements Runnable {
	
	final Auth auth;
	final HashParam param;
	final byte[] imageData;
	final long sid;
	final String type;
	final IAuthListener listener;
	
	public FaceRecognizeTask(Auth auth, HashParam param, byte[] imageData, long sid, String type, IAuthListener listener) {
		this.auth = auth;
		this.param = param;
		this.imageData = imageData;
		this.sid = sid;
		this.type = type;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The call writes its result into this Auth.RESULT_LENGTH buffer, and any unused tail
		// stays zero.
		byte[] bytes = new byte[Auth.RESULT_LENGTH];
		long startTime = System.currentTimeMillis();
        String sParams = param.toString();
        // imageData.length is read here, so a null image throws before the call is made.
        int error = auth.mtScylla.SCYBIOfaceoperation(sParams, imageData, imageData.length, bytes, Auth.RESULT_LENGTH);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][faceRecognize] " + "SCYBIOfaceoperation");
        // The bytes are decoded with the platform default charset; trim() removes the zero padding
        // because it strips every char at or below a space.
        String result = new String(bytes).trim();
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][faceRecognize] " + "SCYBIOfaceoperation param:" + sParams);
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][faceRecognize] " + "SCYBIOfaceoperation result:" + result
        		+ "code:" + error + "sid" + sid + "type" + type);
        // sid and type are not passed to the call; they are returned unchanged so the listener can
        // match the result.
        listener.onFaceResult(result, error, sid, type);
	}
}
