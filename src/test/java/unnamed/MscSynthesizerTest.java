/*
 * Tests MscSynthesizer, a Handler on its own HandlerThread, through the events a SynthListener
 * receives. Rec records progress, file and completion callbacks as strings and collects the PCM
 * chunks; run starts one session and waits until a completion is the last event, and drain waits
 * for the synthesizer's thread to empty its queue. The tests cover normal synthesis, the
 * buffer-time setting and per-session extra parameters, sessions started from inside onCompleted,
 * and cancel and empty-text paths, with text checked by decoding the chunks through Await.text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class MscSynthesizerTest {

    // 12 UTF-8 bytes: the stand-in hands out 4 a call, so 3 chunks at positions 5, 10, 15
    static final String TEXT = "hello world!";

    /** What a SynthListener hears: "percent:chunks", "file code", "completed code". */
    static class Rec implements SynthListener {
        /**
         * Synchronized because callbacks arrive on the synthesizer's thread while the test thread
         * reads the lists; path is volatile for the same reason.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final List<byte[]> chunks = Collections.synchronizedList(new ArrayList<>());
        volatile String path;

        public void onCompleted(SpeechError e) {
            events.add("completed " + (null == e ? null : e.getErrorCode()));
        }

        public void onError(int code) {
            events.add("error " + code);
        }

        public void onBufferProgress(ArrayList<byte[]> audio, int percent, int begin, int end, String spell, String out) {
            // Records the percent and the number of chunks in this call, such as "41:1".
            events.add(percent + ":" + audio.size());
            chunks.addAll(audio);
        }

        public void onAudioFile(String path, int code) {
            this.path = path;
            events.add("file " + code);
        }

        String text() {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            // Joins all chunks in arrival order before decoding, so the decoded text also checks
            // chunk order.
            chunks.forEach(all::writeBytes);
            return Await.text(all.toByteArray());
        }
    }

    static MscSynthesizer synth(HashParam p, String params) {
        HandlerThread thread = new HandlerThread("tts");
        // The thread is started before the synthesizer is built on it, and every synthesizer gets
        // a thread of its own.
        thread.start();
        return new MscSynthesizer(RuntimeEnvironment.getApplication(), p, thread, params);
    }

    static Rec run(MscSynthesizer s, String text) {
        Rec r = new Rec();
        s.startSynthesis(text, r);
        // Returns once the latest event is a completion, so the file event must already have
        // arrived.
        Await.until(() -> !r.events.isEmpty() && r.events.get(r.events.size() - 1).startsWith("completed"));
        return r;
    }

    /** Waits until the synthesizer's thread has handled what was queued, twice over. */
    static void drain(Handler h) throws InterruptedException {
        // One post runs only after everything queued before it; the second pass also waits for
        // messages that this earlier work posted in turn.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            h.post(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void synthesizesTextIntoPcmChunks() {
        // With storage mounted the file callback reports 0 and a .pcm path, while the other tests
        // leave it unmounted and get -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HashParam p = new HashParam();
        // Several engine settings are passed as one comma-separated string.
        p.putMultiParam("speed=50,volume=80,pitch=50,engine_type=cloud");
        MscSynthesizer s = synth(p, "res=0,common=vad.bin,speaker=ivw/keyword.bin,output=pcm");
        // res 0 names app assets: ResourceUtil copies them to where the engine can open them
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ivw/keyword.bin").isFile());

        Rec r = run(s, TEXT);
        // One chunk comes with each progress call, then the file event, then completion with no
        // error.
        assertEquals(List.of("41:1", "83:1", "100:1", "file 0", "completed null"), r.events);
        assertEquals(TEXT, r.text());
        assertTrue(r.path.endsWith(".pcm"));
        // The session is no longer running once completion has been reported.
        assertFalse(s.isRunning());
    }

    @Test
    public void bufferTimeAndExtraParamsPerSession() {
        // Turns on SDK logging so the engine's parameter line reaches ShadowLog for counting; the
        // finally block turns it off again because the flag is static.
        Logs.setPrintFlag(true);
        try {
            HashParam p = new HashParam();
            MscSynthesizer s = synth(p, "res=2");
            // Set once, before the first session.
            s.setParamEx("6=50");
            Rec batched = run(s, TEXT);
            // Changing the shared HashParam after construction affects the next session, so
            // parameters are read per session.
            p.putParam("tts_buffer_time", "0");
            Rec perChunk = run(s, TEXT);

            // batched: a chunk waits for the next position; the last comes with 100
            assertEquals(List.of("41:1", "83:1", "100:1", "file -1", "completed null"), batched.events);
            // per chunk: each at once, so the call at 100 brings none
            assertEquals(List.of("41:1", "83:1", "99:1", "100:0", "file -1", "completed null"), perChunk.events);
            // The text comes through whole with either buffering.
            assertEquals(TEXT, batched.text());
            assertEquals(TEXT, perChunk.text());
            // the extra params went to the engine in the first session only
            assertEquals(1, ShadowLog.getLogsForTag("AIPSDK").stream()
                    .filter(l -> l.msg.contains("SCYTTSSetParams params is 6=50")).count());
        } finally {
            Logs.setPrintFlag(false);
        }
    }

    @Test
    public void speaksTextsStartedFromOnCompletedOneAfterAnother() {
        MscSynthesizer s = synth(new HashParam(), "res=2");
        String[] texts = {"one", "two", "six"};
        List<Rec> done = new CopyOnWriteArrayList<>();
        class Chained extends Rec {
            @Override
            public void onCompleted(SpeechError e) {
                super.onCompleted(e);
                // done.size() after the add is the index of the next text, so the texts are
                // started in order from the synthesizer's own thread.
                done.add(this);
                if (done.size() < texts.length) {
                    s.startSynthesis(texts[done.size()], new Chained());
                }
            }
        }
        s.startSynthesis(texts[0], new Chained());
        Await.until(() -> done.size() == texts.length);
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], done.get(i).text());
            // Each short text arrives as a single chunk at 100 percent.
            assertEquals(List.of("100:1", "file -1", "completed null"), done.get(i).events);
        }
    }

    @Test
    public void errorPaths() throws Exception {
        MscSynthesizer s = synth(new HashParam(), "res=2");
        // a cancel with nothing running leaves the next session alone, even while the thread is busy
        Semaphore hold = new Semaphore(0);
        // Blocks the synthesizer's thread until released; once hasCallbacks is false the runnable
        // has been taken off the queue and is running.
        Runnable busy = hold::acquireUninterruptibly;
        s.post(busy);
        Await.until(() -> !s.hasCallbacks(busy));
        // Issued while no session is running, with the thread blocked, so any work it queues sits
        // in front of the new session.
        s.cancel(true);
        Rec afterCancel = new Rec();
        s.startSynthesis(TEXT, afterCancel);
        hold.release();
        Await.until(() -> afterCancel.events.contains("completed null"));
        // Ensures no late event from the cancel lands after the check below.
        drain(s);
        assertEquals(List.of("41:1", "83:1", "100:1", "file -1", "completed null"), afterCancel.events);

        Rec empty = new Rec();
        s.startSynthesis("", empty);
        s.startSynthesis(null, empty);
        // Checked without waiting, so empty and null text each complete with 20009 before
        // startSynthesis returns.
        assertEquals(List.of("completed 20009", "completed 20009"), empty.events);
        assertFalse(s.isRunning());

        // canceled from the first progress call, while the audio is coming in
        Rec canceled = new Rec() {
            @Override
            public void onBufferProgress(ArrayList<byte[]> audio, int percent, int b, int e, String sp, String out) {
                super.onBufferProgress(audio, percent, b, e, sp, out);
                // A size of one means this is the first progress call.
                if (1 == events.size()) {
                    s.cancel(true);
                }
            }
        };
        s.startSynthesis(TEXT, canceled);
        Await.until(() -> !s.isRunning());
        drain(s);
        // Only completions are compared, so the number of progress calls that come in before the
        // cancel takes effect is not fixed.
        assertEquals(List.of("completed 20017"),
                canceled.events.stream().filter(e -> e.startsWith("completed")).toList());

        // the synthesizer still works afterwards
        assertEquals(TEXT, run(s, TEXT).text());
    }
}
