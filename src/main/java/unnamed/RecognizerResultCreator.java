/*
 * Rebuilds RecognizerResult objects from a Parcel by passing the parcel to their Parcel
 * constructor, and sizes the arrays used for Parcelable unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.aipsdk.asr.RecognizerResult;

public class RecognizerResultCreator implements Parcelable.Creator<RecognizerResult> {

	@Override
	public RecognizerResult createFromParcel(Parcel source) {
		return new RecognizerResult(source);
	}

	@Override
	public RecognizerResult[] newArray(int size) {
		return new RecognizerResult[size];
	}
}
