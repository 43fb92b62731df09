/*
 * Callback contract for synthesis: completion with an error object, a bare error code, buffered
 * audio progress with its positions, and a written audio file.
 */
package unnamed;

import com.iflytek.aipsdk.util.SpeechError;

import java.util.ArrayList;

/**
 * 合成回调接口
 */
public interface SynthListener {

	void onCompleted(SpeechError error);

	void onError(int errorCode);

	void onBufferProgress(ArrayList<byte[]> audio, int percent, int beginPos, int endPos, String spellInfo, String outputPath);

	void onAudioFile(String path, int errorCode);
}
