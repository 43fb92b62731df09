/*
 * Makes one SCYMTAuthLogin call through the authorize object's mtScylla on whichever thread runs
 * the task. It logs the params, the elapsed time and the returned code, then hands that code to
 * the login listener.
 */
package unnamed;

import com.iflytek.aipsdk.authorize.Authorize;
import com.iflytek.aipsdk.authorize.IAuthorizeLoginListener;
import com.iflytek.util.Logs;

public class AuthLoginTask implements Runnable {
	
	final Authorize authorize;
	final String params;
	final byte[] data;
	final IAuthorizeLoginListener listener;
	
	public AuthLoginTask(Authorize authorize, String params, byte[] data, IAuthorizeLoginListener listener) {
		this.authorize = authorize;
		this.params = params;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		// Params are logged only when non-null, but the call still receives them even when null.
		if (null != params)
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + authorize.TAG + "][login] " + "SCYMTAuthLogin###params=" + params);
		int error = authorize.mtScylla.SCYMTAuthLogin(params, data);
		Logs.perf(startTime, "[" + Thread.currentThread().getName() + "][" + authorize.TAG + "][login] " + "SCYMTAuthLogin");
		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + authorize.TAG + "][login] " + "SCYMTAuthLogin result:" + error);
		// The listener is called on the thread running this task and receives the raw integer code
		// unchanged.
		listener.onLoginResult(error);
	}
}
