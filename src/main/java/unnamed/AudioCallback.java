package unnamed;

import com.iflytek.aipsdk.util.SpeechError;

/**
 * 音频数据回调接口.
 */
public interface AudioCallback {

	/**
	 * 操作错误回调
	 * 
	 * @param error
	 */
	void onError(SpeechError error);

	/**
	 * 音频数据回调
	 * 
	 * @param data
	 * @param offset
	 * @param length
	 */
	void onAudioData(byte[] data, int offset, int length);

	/**
	 * 播放状态回调
	 * 
	 * @param playing
	 */
	void onPlayingChanged(boolean playing);

	/**
	 * 播放完成回调
	 */
	void onComplete();
}
