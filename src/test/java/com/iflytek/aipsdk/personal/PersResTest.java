/*
 * Tests PersRes login, upload and download, each reporting asynchronously to one listener. The
 * listener records the call name, any downloaded bytes as text, and the code. Each call waits for
 * the previous result, so the list order is fixed.
 */
package com.iflytek.aipsdk.personal;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class PersResTest {

    private final PersRes pers = new PersRes();
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final IPersResListener listener = new IPersResListener() {
        public void onLoginResult(int code) {
            got.add("login " + code);
        }

        public void onUploadResult(int code) {
            got.add("upload " + code);
        }

        public void onDownloadResult(byte[] data, int code) {
            got.add("download " + (null == data ? null : new String(data)) + " " + code);
        }
    };

    @Test
    public void downloadGivesBackTheUploadedBytes() {
        pers.login("user", null, listener);
        Await.until(() -> got.size() == 1);
        pers.upload("words", "kept".getBytes(), null, listener);
        Await.until(() -> got.size() == 2);
        // Download gives back the bytes uploaded under the same id.
        pers.download("words", null, listener);
        Await.until(() -> got.size() == 3);
        assertEquals(List.of("login 0", "upload 0", "download kept 0"), got);
    }

    @Test
    public void downloadOfAnUnknownIdGivesTheEnginesCode() {
        // An id that was never uploaded gives null data and 20002.
        pers.download("never-uploaded", null, listener);
        Await.until(() -> got.size() == 1);
        assertEquals(List.of("download null 20002"), got);
    }
}
