/*
 * Makes one SCYBIOfusionoprfirst call with parameters serialized from a HashParam and no media
 * data. It reads the text result from a fixed-size buffer, logs timing, parameters and outcome,
 * and reports through onFusionResult.
 */
package unnamed;

import com.iflytek.aipsdk.auth.Auth;
import com.iflytek.aipsdk.auth.IAuthListener;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.util.Logs;

public class FusionInitTask implements Runnable {
	
	final Auth auth;
	final HashParam param;
	final long sid;
	final String type;
	final IAuthListener listener;
	
	public FusionInitTask(Auth auth, HashParam param, long sid, String type, IAuthListener listener) {
		this.auth = auth;
		this.param = param;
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
        int error = auth.mtScylla.SCYBIOfusionoprfirst(sParams, bytes, bytes.length);
        Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][fusionInit] " + "SCYBIOfusionoprfirst");
        // Decoded with the default charset; trim() strips the zero padding along with whitespace.
        String result = new String(bytes).trim();
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][fusionInit] " + "SCYBIOfusionoprfirst param:" + sParams);
        Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "][" + auth.TAG + "][fusionInit] " + "SCYBIOfusionoprfirst result:" + result
        		+ "code" + error + "sid" + sid + "type" + type);
        // sid and type come from the constructor, untouched, so the listener can match the result.
        listener.onFusionResult(result, error, sid, type);
	}
}
