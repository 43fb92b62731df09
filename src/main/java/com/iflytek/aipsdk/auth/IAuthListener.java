/*
 * Callbacks for face, voiceprint and fused results, one method per kind, all taking the same four
 * arguments.
 */
package com.iflytek.aipsdk.auth;

/**
 * 生物识别结果回调接口：结果、错误码、会话ID和operationType
 */
public interface IAuthListener {

	public void onFaceResult(String result, int errorCode, long sid, String type);

	public void onVoiceprintResult(String result, int errorCode, long sid, String type);

	public void onFusionResult(String result, int errorCode, long sid, String type);
}
