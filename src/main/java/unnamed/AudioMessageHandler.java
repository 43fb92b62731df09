/*
 * Passes audio byte arrays posted as messages to the helper's audioHandel, and drops them while
 * the helper's sid is empty.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.aipsdk.audio.AudioHelper;

public class AudioMessageHandler extends Handler {
	
	final AudioHelper audioHelper;
	
	public AudioMessageHandler(AudioHelper audioHelper) {
		super();
		this.audioHelper = audioHelper;
	}
	
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // TextUtils.isEmpty also treats a null sid as empty, so a null sid discards the message as
        // well.
        if (TextUtils.isEmpty(audioHelper.sid))
        	return;
        byte[] data = (byte[]) msg.obj;
        audioHelper.audioHandel(data);
    }
}
