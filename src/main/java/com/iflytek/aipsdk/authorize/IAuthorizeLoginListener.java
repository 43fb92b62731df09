/*
 * Receives the error code when an authorization login finishes.
 */
package com.iflytek.aipsdk.authorize;

public interface IAuthorizeLoginListener {

	public void onLoginResult(int errorCode);
}
