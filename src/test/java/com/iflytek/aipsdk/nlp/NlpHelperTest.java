/*
 * Runs NlpHelper.getResult and waits for its asynchronous callback, joining the code and result
 * into one string. Non-empty text gives code 0 with the text and its length, and empty text gives
 * 20004 with empty JSON.
 */
package com.iflytek.aipsdk.nlp;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class NlpHelperTest {

    static String nlp(String text) {
        AtomicReference<String> got = new AtomicReference<>();
        new NlpHelper().getResult("sid", text, (r, code) -> got.set(code + " " + r));
        Await.until(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void resultReachesListener() {
        // The length 6 for two Chinese characters matches their UTF-8 byte count.
        assertEquals("0 {\"text\":\"你好\",\"length\":6}", nlp("你好"));
    }

    @Test
    public void emptyTextGivesEngineCode() {
        assertEquals("20004 {}", nlp(""));
    }
}
