/*
 * Implements AudioCallback by posting copies of received audio to IvwAudioHelper.audioHandler as
 * messages with arg1 1. It first discards helper.filter_audio bytes from the start of the stream,
 * and it passes errors to helper.mListener.
 */
package unnamed;

import android.os.Message;

import com.iflytek.aipsdk.ivw.IvwAudioHelper;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * 音频回调转发类，用于处理回调和发送消息通知
 */
public class AudioForwarder implements AudioCallback {
    final IvwAudioHelper helper;

    public AudioForwarder(IvwAudioHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAudioData(byte[] audioData, int offset, int length) {

        if (null == audioData || length <= 0 || audioData.length < length) {
            return;
        }

        if (length > 0) {

            // Skipping spans chunks. With filter_audio 1000 and 640-byte chunks, the first chunk
            // only lowers it to 360. The second chunk sends its last 280 bytes, starting at offset
            // + 360, and then zeroes it.
            if (helper.filter_audio > 0) {
                if (helper.filter_audio >= length) {
                    helper.filter_audio -= length;
                } else {
                    int tmp = length - helper.filter_audio;

                    byte[] audio = new byte[tmp];
                    System.arraycopy(audioData, offset
                            + helper.filter_audio, audio, 0, tmp);

                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.obj = audio;
                    helper.audioHandler.sendMessage(msg);

                    helper.filter_audio = 0;
                }
            } else {

                // The message holds its own copy, so later changes to audioData do not reach the
                // handler.
                byte[] audio = new byte[length];
                System.arraycopy(audioData, offset, audio, 0, length);

                Message msg = Message.obtain();
                msg.arg1 = 1;
                msg.obj = audio;
                helper.audioHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onError(SpeechError speechError) {

        // Without a listener the error is neither forwarded nor logged.
        if (null != helper.mListener) {
            Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + helper.TAG + "][onError] " + " onError = " + speechError.getErrorCode());
            helper.mListener.onError(speechError.getErrorCode());
        }


    }

}
