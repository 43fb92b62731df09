/*
 * Handles wake-up callbacks by stamping helper.ivwCurrentTime and forwarding ivwResult to
 * helper.mListener with code 0, whatever errorCode was.
 */
package unnamed;

import com.iflytek.aipsdk.ivw.IvwAudioHelper;
import com.iflytek.mt_scylla.ivw.ivwListener;

public class WakeUpListener implements ivwListener {
    final IvwAudioHelper helper;

    public WakeUpListener(IvwAudioHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onMVWWakeup(String ivwResult, int errorCode) {
        helper.ivwCurrentTime = System.currentTimeMillis();
        if (null != helper.mListener) {
            helper.mListener.onWakeUp(ivwResult, 0);
        }
    }
}
