/*
 * Makes every Robolectric AudioRecord read from one scripted byte array through a shared position,
 * so tests can feed microphone audio and check how much was consumed.
 */
package support;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowAudioRecord;

/** What android.media.AudioRecord hears in a test. */
public final class Mic {

    private Mic() {
    }

    /**
     * Shared by all recorders: each read claims the next n bytes, so two recorders split the audio
     * between them rather than each hearing it all.
     */
    private static final AtomicInteger at = new AtomicInteger();

    /** Every recorder reads the audio, then silence, one block about each 20 ms. */
    public static void hears(byte[] audio) {
        at.set(0);
        ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read returns no bytes.
                    return 0;
                }
                int p = at.getAndAdd(n);
                // Zeros the whole block first, so the part past the end of the audio reads as
                // silence; with 100 bytes of audio and n of 64, the second read copies 36 bytes
                // and leaves 28 zeros.
                Arrays.fill(b, off, off + n, (byte) 0);
                if (p < audio.length) {
                    System.arraycopy(audio, p, b, off, Math.min(n, audio.length - p));
                }
                // Every read reports a full block, so a recorder never sees the end of its input.
                return n;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> source);
    }

    /** The bytes that all recorders have read so far. */
    public static int read() {
        return at.get();
    }
}
