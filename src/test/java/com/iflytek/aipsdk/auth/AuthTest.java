/*
 * Tests Auth's face, voiceprint and fusion calls. Each call returns a session id at once and later
 * reports on another thread to one listener. The listener turns every callback into a pipe-joined
 * line of kind, result, code, sid and type. ok builds the line expected for a success, and results
 * are compared as a set because their threads finish in any order.
 */
package com.iflytek.aipsdk.auth;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private final Auth auth = new Auth();
    /**
     * Thread-safe, since every callback comes from a worker thread.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final IAuthListener listener = new IAuthListener() {
        public void onFaceResult(String result, int code, long sid, String type) {
            got.add("face|" + result + "|" + code + "|" + sid + "|" + type);
        }

        public void onVoiceprintResult(String result, int code, long sid, String type) {
            got.add("voice|" + result + "|" + code + "|" + sid + "|" + type);
        }

        public void onFusionResult(String result, int code, long sid, String type) {
            got.add("fusion|" + result + "|" + code + "|" + sid + "|" + type);
        }
    };

    /**
     * The expected result JSON echoes the feature, the operationType parameter and the data's byte
     * count, with code 0.
     */
    private static String ok(String feature, String type, int bytes, long sid) {
        return feature + "|{\"featureType\":\"" + feature + "\",\"operationType\":\"" + type + "\",\"bytes\":"
                + bytes + "}|0|" + sid + "|" + type;
    }

    @Test
    public void deliversEachResultWithItsCodeSidAndType() {
        assertEquals(0, auth.init("appid", "host", 1));
        long face = auth.faceRecognize("operationType=a", new byte[3], listener);
        // Init calls carry no data, so their expected byte count is 0.
        long vpInit = auth.vpInit("operationType=b", listener);
        long vp = auth.vpRecognize("operationType=c", new byte[4], listener);
        long fusionInit = auth.fusionInit("operationType=d", listener);
        // Fusion counts both buffers, so 5 plus 6 gives 11 bytes.
        long fusion = auth.fusionRecognize("operationType=e", new byte[5], new byte[6], 0, listener);
        Await.until(() -> got.size() == 5);
        assertEquals(Set.of(ok("face", "a", 3, face), ok("voice", "b", 0, vpInit), ok("voice", "c", 4, vp),
                ok("fusion", "d", 0, fusionInit), ok("fusion", "e", 11, fusion)), new HashSet<>(got));
    }

    @Test
    public void refusesNullDataAndOperationsBeforeInit() {
        // uninit before any init still returns 0 and leaves the helper uninitialised for the calls
        // below.
        assertEquals(0, auth.uninit());
        // Init calls are not refused at once; without init they report 20003 and an empty result
        // through the listener.
        long sid = auth.vpInit("operationType=b", listener);
        // Null data is refused synchronously with -1.
        assertEquals(-1, auth.faceRecognize("", null, listener));
        assertEquals(-1, auth.vpRecognize("", null, listener));
        assertEquals(-1, auth.fusionRecognize("", null, new byte[1], 0, listener));
        // the refused calls returned before taking a session id, so before starting a thread
        assertEquals(sid + 1, auth.fusionInit("operationType=d", listener));
        Await.until(() -> got.size() == 2);
        assertEquals(Set.of("voice||20003|" + sid + "|b", "fusion||20003|" + (sid + 1) + "|d"), new HashSet<>(got));
    }
}
