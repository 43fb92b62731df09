/*
 * Plays the PCM chunks from a synthesis session through PcmPlayer and a PcmQueue, checking the
 * listener's events, the bytes written to the track, and audio focus through Robolectric shadows.
 * One test runs in phases that share the player, the event list and the focus shadow: a play
 * stopped while waiting, a full play with pause and resume, and a play whose track fails to start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioTrack;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class PcmPlayerTest {

    /**
     * Synchronized because the player calls the listener from its own thread.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final PcmPlayer.PcmPlayerListener listener = new PcmPlayer.PcmPlayerListener() {
        public void onError(SpeechError e) {
            events.add("error " + e.getErrorCode());
        }

        public void onPaused() {
            events.add("paused");
        }

        public void onResume() {
            events.add("resume");
        }

        public void onProgress(int chunkSize, int position) {
            // Recorded as "size@position"; the 12 text bytes become 24 PCM bytes in three 8-byte
            // chunks, reported at 8, 16 and 24.
            events.add(chunkSize + "@" + position);
        }

        public void onCompleted() {
            events.add("completed");
        }
    };

    @Test
    public void playsSynthesizedChunks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        ShadowAudioManager focus = shadowOf(audio);
        List<byte[]> chunks = MscSynthesizerTest.run(MscSynthesizerTest.synth(new HashParam(), "res=2"),
                MscSynthesizerTest.TEXT).chunks;
        PcmPlayer player = new PcmPlayer(app, AudioManager.STREAM_MUSIC, 16000, true);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // the first write pauses the player, from its own thread
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // The same lock guards the assertion on written at the end.
            synchronized (written) {
                if (0 == written.size()) {
                    // Only the first write pauses; this pause adds no event of its own, as the
                    // later lists show a single "paused".
                    assertTrue(player.pause());
                }
                written.writeBytes(data);
            }
        });

        // stop: a play waiting for audio ends, gives the focus back and reports no end
        assertTrue(player.play(new PcmQueue(), listener));
        // With an empty queue the player reports paused while it waits for audio.
        Await.until(() -> events.contains("paused"));
        // A second play is refused while one is running.
        assertFalse(player.play(new PcmQueue(), listener));
        ShadowAudioManager.AudioFocusRequest held = focus.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, held.streamType);
        player.stop();
        Await.until(() -> focus.getLastAbandonedAudioFocusListener() == held.listener);
        assertEquals(List.of("paused"), events);
        // Abandoning with a fresh listener replaces the last abandoned listener, so the later wait
        // for held.listener cannot pass on the old value.
        audio.abandonAudioFocus(change -> { });

        // play: the queue runs dry, the chunks come, pause, resume, end
        events.clear();
        PcmQueue queue = new PcmQueue();
        // Retried because play returns false while the stopped play still runs.
        Await.until(() -> player.play(queue, listener));
        Await.until(() -> events.contains("paused"));
        queue.add(chunks);
        Await.until(() -> events.contains("8@8"));
        // Gives the paused player time to show that nothing more arrives until resume.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("paused", "resume", "8@8"), events);
        // Marks the queue finished, so the player completes once the chunks are played.
        queue.end();
        // The resume called here adds no event; "resume" appears only when audio arrives after the
        // queue ran dry.
        assertTrue(player.resume());
        Await.until(() -> events.contains("completed"));
        assertEquals(List.of("paused", "resume", "8@8", "8@16", "8@24", "completed"), events);
        synchronized (written) {
            // The written bytes decode to the synthesized text, so every chunk reached the track
            // in order.
            assertEquals(MscSynthesizerTest.TEXT, Await.text(written.toByteArray()));
        }
        // The same focus listener is reused for each play.
        assertEquals(held.listener, focus.getLastAudioFocusRequest().listener);
        Await.until(() -> focus.getLastAbandonedAudioFocusListener() == held.listener);

        // a track that fails to play is reported as 20011, and the focus is given back
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        events.clear();
        // Same reset as before, so the wait below sees only a new abandonment.
        audio.abandonAudioFocus(change -> { });
        Await.until(() -> player.play(queue, listener));
        Await.until(() -> focus.getLastAbandonedAudioFocusListener() == held.listener);
        assertEquals(List.of("8@8", "error 20011"), events);
    }
}
