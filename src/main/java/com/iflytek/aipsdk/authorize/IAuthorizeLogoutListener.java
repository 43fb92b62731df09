/*
 * Receives the error code when an authorization logout finishes.
 */
package com.iflytek.aipsdk.authorize;

public interface IAuthorizeLogoutListener {

	public void onLogoutResult(int errorCode);
}
