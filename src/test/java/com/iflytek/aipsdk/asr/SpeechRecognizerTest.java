/*
 * Exercises SpeechRecognizer under Robolectric. Each test builds a recognizer, waits for its init
 * callback to report 0, and sets the iat sub parameter and an audio source. It then starts a
 * session and feeds it PCM blocks. The Events listener collects what the recognizer reports, and
 * tests poll it with Await.until because results arrive on other threads. The cases cover both
 * SpeechMode values, microphone input, speech timeout, cancel and destroy, a directly built
 * MscRecognizer, and the error codes for idle writes, refused begins and a missing engine.
 */
package com.iflytek.aipsdk.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import support.Await;
import support.Mic;
import unnamed.MscRecognizer;
import unnamed.SpeechMode;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {

    /** Records what the recognizer reports, in order. */
    static class Events implements RecognizerListener {
        /**
         * Thread-safe lists, because callbacks come from recognizer threads while the test thread
         * reads them; seen keeps event names in arrival order.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        final List<String> results = new CopyOnWriteArrayList<>();
        /**
         * Set only by a result flagged as last, so a non-null value marks the end of a session's
         * results.
         */
        volatile String last;
        /**
         * Keeps the latest reported error code; 0 means no error was reported.
         */
        volatile int error;

        public void onVolumeChanged(int volume, byte[] data) { seen.add("volume"); }
        public void onBeginOfSpeech() { seen.add("begin"); }
        public void onEndOfSpeech() { seen.add("end"); }
        /**
         * Events are stored by their numeric type as text, so tests look them up as strings such
         * as 22002.
         */
        public void onEvent(int type, int arg1, int arg2, Bundle obj) { seen.add("" + type); }
        public void onError(SpeechError e) { error = e.getErrorCode(); }
        public void onResult(RecognizerResult result, boolean isLast) {
            results.add(result.getResultString());
            if (isLast) {
                last = result.getResultString();
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private SpeechRecognizer recognizer;

    @After
    public void tearDown() {
        // SpeechMode is static, so a test that switches to mode 1 would otherwise leave later
        // tests in that mode.
        SpeechMode.setMode(0);
        // Null when a test destroyed the recognizer itself or never created one.
        if (recognizer != null) {
            recognizer.destroy();
        }
        // Gives the next test a utility again after tests that called SpeechUtility.destroy.
        SpeechUtility.createUtility(context);
    }

    private SpeechRecognizer create(String source) {
        // Starts at -1 so a callback that has not run yet is not mistaken for success; the array
        // lets the lambda write the code back.
        int[] init = {-1};
        recognizer = SpeechRecognizer.createRecognizer(context, code -> init[0] = code);
        Await.until(() -> init[0] == 0);
        recognizer.setParameter("param", "sub=iat");
        // The tests pass -2 where they write audio themselves and 1 where the audio comes from the
        // Mic fake.
        recognizer.setParameter("audio_source", source);
        return recognizer;
    }

    /**
     * Starts a session, which must return 0, then writes each block as PCM, each write also
     * expected to return 0; with no blocks, only the session is started.
     */
    private Events listen(String... blocks) {
        Events events = new Events();
        assertEquals(0, recognizer.startListening(events));
        for (String block : blocks) {
            byte[] pcm = Await.pcm(block);
            assertEquals(0, recognizer.writeAudio(pcm, 0, pcm.length));
        }
        return events;
    }

    @Test
    public void recognizesWrittenAudioInBothModesSessionAfterSession() throws Exception {
        SpeechUtility.createUtility(context);
        create("-2");
        // One recognizer runs a session in each mode, so both modes are checked and a second
        // session after a stopped one must also work.
        for (int mode = 0; mode < 2; mode++) {
            SpeechMode.setMode(mode);
            Events events = listen("hello ", "world");
            recognizer.stopListening();
            // Waits for both the final result and the end of listening before the next loop
            // iteration starts a new session.
            Await.until(() -> events.last != null && !recognizer.isListening());
            assertEquals("hello world", new JSONObject(events.last).getString("result"));
            // More than one result for the two written blocks means partial results came before
            // the last one.
            assertTrue(events.results.size() > 1);
            assertTrue(events.seen.contains("22002"));
            assertEquals(0, events.error);
        }
        assertFalse(recognizer.getVersion("ver=1").isEmpty());
    }

    @Test
    public void recognizesTheMicrophone() throws Exception {
        // The fake microphone is loaded before the session, so the recorder reads hi once source 1
        // starts it.
        Mic.hears(Await.pcm("hi"));
        SpeechUtility.createUtility(context);
        create("1");
        Events events = listen();
        // Waits for a volume callback and a partial hi before stopping, so stopping does not cut
        // off the recorded audio.
        Await.until(() -> events.seen.contains("volume") && events.results.contains("hi"));
        recognizer.stopListening();
        Await.until(() -> events.last != null && !recognizer.isListening());
        assertEquals("hi", new JSONObject(events.last).getString("result"));
        // Begin of speech must be the first event, ahead of any volume callback.
        assertEquals("begin", events.seen.get(0));
    }

    @Test
    public void speechTimeoutEndsListeningAndCancelOrDestroyEndTheSession() throws Exception {
        SpeechUtility.createUtility(context);
        create("-2");
        // A 300 ms timeout is matched below by advancing the Robolectric clock 300 ms, so the
        // session ends without any real waiting.
        recognizer.setParameter("speech_timeout", "300");
        Events timed = listen("bye");
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        Await.until(() -> timed.last != null && !recognizer.isListening());
        assertTrue(timed.seen.contains("end"));
        assertEquals("bye", new JSONObject(timed.last).getString("result"));

        // a removed timeout no longer ends the next session
        recognizer.setParameter("speech_timeout", "");
        Events untimed = listen("a");
        Await.until(() -> untimed.results.contains("a"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // A write that still returns 0 after the clock moved shows the session is still listening.
        assertEquals(0, recognizer.writeAudio(Await.pcm("b"), 0, 2));
        Await.until(() -> untimed.results.contains("b"));
        assertFalse(untimed.seen.contains("end"));
        recognizer.cancel();
        Await.until(() -> !recognizer.isListening());
        // A new session must start after cancel, and destroy must end it while it is listening and
        // return true.
        listen("b");
        assertTrue(recognizer.destroy());
        Await.until(() -> !recognizer.isListening());
        // Cleared so tearDown does not destroy the recognizer a second time.
        recognizer = null;
    }

    @Test
    public void oneMscRecognizerSessionAfterSessionAndAFailureWithNoListener() {
        SpeechUtility.createUtility(context);
        HandlerThread thread = new HandlerThread("asr");
        thread.start();
        HashParam params = new HashParam();
        params.putParam("param", "sub=iat");
        params.putParam("audio_source", "-2");
        // MscRecognizer is driven directly; one HandlerThread serves both sessions and the later
        // bare instance.
        MscRecognizer asr = new MscRecognizer(context, params, thread);
        for (int i = 0; i < 2; i++) {
            Events events = new Events();
            // Each session gets a fresh Events, set before start.
            asr.setListener(events);
            asr.start();
            // Only the first 2 bytes of the block are written.
            asr.onAudioData(Await.pcm("a"), 0, 2);
            asr.stopListening(true);
            Await.until(() -> events.last != null && !asr.isRunning());
            // each session's first block is sent as a first block
            assertTrue(events.seen.contains("22002"));
        }

        // With the utility destroyed and no listener set, start must still end the session rather
        // than leave it running.
        SpeechUtility.destroy();
        MscRecognizer bare = new MscRecognizer(context, params, thread);
        bare.start();
        Await.until(() -> !bare.isRunning());
        // quitSafely lets messages already queued on the thread finish before the thread stops.
        thread.quitSafely();
    }

    @Test
    public void reportsWriteWhileIdleRefusedBeginAndMissingEngine() {
        SpeechUtility.createUtility(context);
        create("-2");
        // Writing before startListening is refused with 21004 instead of 0.
        assertEquals(21004, recognizer.writeAudio(new byte[2], 0, 2));

        // With param set to null, the begin is refused and reported through onError as 20001, even
        // though startListening in listen still returned 0.
        recognizer.setParameter("param", null);
        Events refused = listen("x");
        Await.until(() -> refused.error != 0 && !recognizer.isListening());
        assertEquals(20001, refused.error);
        recognizer.destroy();

        // With the utility destroyed, a newly created recognizer's session fails with 10111.
        SpeechUtility.destroy();
        create("-2");
        Events missing = listen();
        Await.until(() -> missing.error != 0 && !recognizer.isListening());
        assertEquals(10111, missing.error);

        // the engine is looked up again for each session
        SpeechUtility.createUtility(context);
        // The same recognizer now gets results, without being created again.
        Events found = listen("ok");
        Await.until(() -> found.results.contains("ok"));
    }
}
