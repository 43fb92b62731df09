/*
 * Tests FaceHelper on a 40 by 30 frame with one bright square. init with a model file returns JSON
 * holding rc and handle arrays. detect, track, selectTrack and updateTrack take a handle, the
 * frame and its size, and answer with rc JSON. After uninit, or before any init, every call
 * answers rc -1.
 */
package com.iflytek.aipsdk.face;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceHelperTest {

    /**
     * Matches the 40 * 30 byte frames built below.
     */
    private static final String SIZE = "width=40,height=30";
    private static final String OK = "{\"rc\":0}";
    private final FaceHelper face = new FaceHelper();

    @After
    public void uninit() {
        face.uninit();
    }

    @Test
    public void detectsAndTracksTheBrightSquare() throws Exception {
        File model = File.createTempFile("face", ".model");
        JSONObject init = new JSONObject(face.init("res_model=" + model));
        assertEquals(0, init.getInt("rc"));
        long detect = init.getJSONArray("detectHandles").getLong(0);
        long track = init.getJSONArray("trackHandles").getLong(0);
        byte[] frame = new byte[40 * 30];
        // Sets rows 5 to 14, columns 20 to 29 to 200: a 10 by 10 square at x 20, y 5.
        for (int y = 5; y < 15; y++) {
            Arrays.fill(frame, y * 40 + 20, y * 40 + 30, (byte) 200);
        }
        // A face is expected as its box 20, 5, 10, 10 followed by 45 zeros.
        String faces = "{\"rc\":0,\"faces\":[[20,5,10,10" + ",0".repeat(45) + "]]}";
        assertEquals(faces, face.detect(detect, frame, SIZE));
        assertEquals(faces, face.track(track, frame, SIZE));
        int[] box = {20, 5, 10, 10};
        // The box is given in the same x, y, width, height order as the detected one.
        assertEquals(OK, face.selectTrack(track, frame, SIZE, box));
        assertEquals(OK, face.updateTrack(track, frame, SIZE, box));
        assertEquals(0, face.uninit());
        assertEquals("{\"rc\":-1}", face.track(track, frame, SIZE));
    }

    @Test
    public void refusesCallsBeforeInitAndAMissingModel() {
        // A model path that does not exist fails init with rc 20005 and leaves the helper
        // uninitialised for the calls below.
        assertEquals("{\"rc\":20005}", face.init("res_model=/no/such.model"));
        byte[] frame = new byte[40 * 30];
        String refused = "{\"rc\":-1}";
        assertEquals(refused, face.detect(1, frame, SIZE));
        assertEquals(refused, face.track(1, frame, SIZE));
        assertEquals(refused, face.selectTrack(1, frame, SIZE, new int[4]));
        assertEquals(refused, face.updateTrack(1, frame, SIZE, new int[4]));
    }
}
