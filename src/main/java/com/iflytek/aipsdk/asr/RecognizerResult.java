/*
 * Holds one recognition result string and moves it across Android Parcel boundaries. writeToParcel
 * writes that single string, and the Parcel constructor reads it back in the same order. CREATOR
 * is the Parcelable hook that Android looks up by name.
 */
package com.iflytek.aipsdk.asr;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RecognizerResultCreator;

/**
 * 语音识别返回结果类，添加描述信息作为扩展功能接口传入。
 * 
 */
public class RecognizerResult implements Parcelable{
	
	private String mResult = "";
	
	/**
	 * 从Parcel中读取结果描述信息
	 * @param parcel 获取结果描述信息
	 */
	public RecognizerResult(Parcel parcel) {		
		mResult = parcel.readString();
	}
	/**
	 * 检查结果是否为空，不为空时保存
	 * @param result 获取结果描述信息
	 */
	public RecognizerResult(String result) {
		// A null result keeps the default "", so this constructor never leaves getResultString
		// returning null.
		if(null != result) {
			this.mResult = result;
		}		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 获取结果描述信息
	 * @return 结果描述信息
	 */
	public String getResultString() {
		return mResult;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mResult);
		
	}

	/** 
	 * @ignore 
	 */
	public static final Parcelable.Creator<RecognizerResult> CREATOR = new RecognizerResultCreator();

}
