/*
 * Lets tests wait on work done by other threads while draining the Robolectric main looper, and
 * encode text as 16-bit PCM and back so audio can be compared as plain strings.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared test helpers: waiting for other threads, and the stand-in's text-as-PCM audio. */
public final class Await {

    private Await() {
    }

    /** Waits up to ten seconds for the condition, running the main looper's due work meanwhile. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" once ten seconds pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs main-thread posts that are due now, so a condition that waits on a callback
            // posted to the main looper can come true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs any main-thread work posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's speech: each UTF-8 byte of the text as one 16-bit little-endian sample. */
    public static byte[] pcm(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] pcm = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high byte of each sample stays zero, so "hi" becomes 'h', 0, 'i', 0.
            pcm[2 * i] = bytes[i];
        }
        return pcm;
    }

    /** The text carried by stand-in speech: samples of value 1 to 255, in order. */
    public static String text(byte[] pcm) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A trailing odd byte has no full sample and is dropped.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Silence (both bytes zero) and samples with a nonzero high byte are skipped, so only
            // samples written by pcm survive, including UTF-8 bytes of 0x80 and above.
            if (pcm[i + 1] == 0 && pcm[i] != 0) {
                out.write(pcm[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
