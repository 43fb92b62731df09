/*
 * Runs login and logout off the calling thread: each method hands this instance, the auth string,
 * the byte array and the listener to a task on a new thread and returns at once.
 */
package com.iflytek.aipsdk.authorize;

import com.iflytek.mt_scylla.mt_scylla;

import unnamed.AuthLoginTask;
import unnamed.AuthLogoutTask;

public class Authorize {
	public final String TAG = Authorize.class.getSimpleName();
	
	/**
	 * Public, so the tasks can reach the native object through the instance passed to them.
	 */
	public mt_scylla mtScylla =new mt_scylla();
	
	public void login(final String authInfo, final byte[] decryptInfo, final IAuthorizeLoginListener listener) {
		new Thread(new AuthLoginTask(this, authInfo, decryptInfo, listener)).start();
	}
	
	public void logout(final String authInfo, final byte[] decryptInfo, final IAuthorizeLogoutListener listener) {
		new Thread(new AuthLogoutTask(this, authInfo, decryptInfo, listener)).start();
	}
	
}
