/*
 * Tests AudioHelper under Robolectric. Audio written through startUnSpeex and audio read from the
 * Mic fake by startRecord both pass through speech filtering to one listener. The listener records
 * each non-empty buffer as its text and length, and each error as its code. stop makes sure no
 * recorder is left running after a test.
 */
package com.iflytek.aipsdk.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;
import support.Mic;

@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioHelper audio = new AudioHelper(context);
    /**
     * Thread-safe, since recorded buffers arrive from the recording thread.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final AudioListener listener = new AudioListener() {
        public void onRecordBuffer(byte[] data, int length) {
            // Zero-length buffers are skipped, so only audio that was passed on shows up in got.
            if (length > 0) {
                got.add(Await.text(data) + " " + length);
            }
        }

        public void onError(int code) {
            got.add("error " + code);
        }
    };

    @After
    public void stop() {
        audio.stopRecord();
    }

    @Test
    public void passesOnOnlyTheSpokenPartOfWrittenAndRecordedAudio() {
        // only samples 1 to 255 are speech: loud or negative ones are not
        byte[] hi = {0, 4, 0, 0, 'h', 0, 'i', 0, -1, -1};
        audio.init("vad_enable=1", listener);
        // Only the h and i samples fall in 1 to 255, so 2 samples of 2 bytes pass on as "hi 4".
        assertEquals(0, audio.startUnSpeex(hi));

        Mic.hears(Await.pcm("xxok"));
        // Set directly on the helper before recording; with it at 4, only ok from the recorded
        // xxok is passed on.
        audio.filter_audio = 4;
        assertEquals(0, audio.startRecord("res=0,vad_res=vad.bin", listener));
        Await.until(() -> got.size() == 2);
        assertEquals(0, audio.stopRecord());
        assertEquals(List.of("hi 4", "ok 4"), got);
        // vad_res names a file that startRecord leaves in the app's files folder.
        assertTrue(new File(context.getFilesDir(), "vad.bin").isFile());
    }

    @Test
    public void aSecondStartRecordStopsTheFirstRecorder() throws Exception {
        // An empty fake microphone gives no audio, so only Mic's read count shows whether a
        // recorder is still running.
        Mic.hears(new byte[0]);
        assertEquals(0, audio.startRecord("vad_enable=1", listener));
        assertEquals(0, audio.startRecord("vad_enable=1", listener));
        audio.stopRecord();
        Thread.sleep(100);
        // The first sleep lets the stop take effect before the count is taken; an unchanged count
        // 200 ms later means neither recorder still reads.
        int read = Mic.read();
        // a recorder left running would go on reading the microphone
        Thread.sleep(200);
        assertEquals(read, Mic.read());
    }

    @Test
    public void reportsARefusedCreate() {
        // An empty parameter string makes init report 20001 through onError.
        audio.init("", listener);
        assertEquals(List.of("error 20001"), got);
    }
}
