/*
 * Passes each message's byte array to helper.wakeUp while helper.sid is non-empty; messages that
 * arrive with no session are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.aipsdk.ivw.IvwAudioHelper;

public class WakeUpHandler extends Handler {
    final IvwAudioHelper helper;

    public WakeUpHandler(IvwAudioHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!TextUtils.isEmpty(helper.sid)) {
            helper.wakeUp((byte[]) msg.obj);
        }
    }
}
