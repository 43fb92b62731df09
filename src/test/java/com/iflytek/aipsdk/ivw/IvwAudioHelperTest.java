/*
 * Tests wake-word detection in IvwAudioHelper. initIvw loads mlp, filler and keyword resources,
 * from files with res=1 or from assets with res=0, and reports to an init listener. startAudio
 * then checks written PCM and startRecord checks audio from the Mic fake, each reporting a wake-up
 * as keyword JSON to the same list.
 */
package com.iflytek.aipsdk.ivw;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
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
public class IvwAudioHelperTest {

    private static final String ASSETS = "res=0,filler_resource=ivw/filler.bin,keyword_resource=ivw/keyword.bin";
    private final IvwAudioHelper ivw = new IvwAudioHelper(RuntimeEnvironment.getApplication());
    /**
     * Thread-safe, since wake-ups from recording arrive on another thread.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final IvwAudioInitListener init = (message, code) -> got.add(message + " " + code);
    private final IvwAudioListener wake = new IvwAudioListener() {
        public void onWakeUp(String result, int code) {
            got.add(result + " " + code);
        }

        public void onError(int code) {
            got.add("error " + code);
        }
    };

    @After
    public void destroy() {
        ivw.destroy();
    }

    @Test
    public void wakesOnTheKeywordFromFilesOrAssetsInWrittenAndRecordedAudio() throws Exception {
        String files = "res=1";
        // Each resource file holds bye, and the files-based engine wakes on bye.
        for (String name : new String[] {"mlp", "filler", "keyword"}) {
            File file = File.createTempFile(name, ".bin");
            Files.write(file.toPath(), "bye".getBytes());
            files += "," + name + "_resource=" + file;
        }
        ivw.initIvw(files, init);
        ivw.startAudio(Await.pcm("good bye"), wake);
        // After destroy, startAudio on bye reports nothing, so only one bye result is expected.
        ivw.destroy();
        ivw.startAudio(Await.pcm("bye"), wake);

        ivw.initIvw(ASSETS + ",mlp_resource=ivw/mlp.bin", init);
        ivw.startAudio(Await.pcm("say hello"), wake);
        Mic.hears(Await.pcm("oh hello"));
        ivw.startRecord(wake);
        // Five entries: two init successes, one wake-up from each written clip that is heard, and
        // one from the microphone.
        Await.until(() -> got.size() == 5);
        ivw.stopRecord();
        assertEquals(List.of("success 0", "{\"keyword\":\"bye\"} 0", "success 0",
                "{\"keyword\":\"hello\"} 0", "{\"keyword\":\"hello\"} 0"), got);
    }

    @Test
    public void reportsMissingUnreadableAndEmptyResources() {
        // A missing mlp_resource and a missing asset both report -2, an empty asset reports -1,
        // all with the same message.
        ivw.initIvw(ASSETS, init);
        ivw.initIvw(ASSETS + ",mlp_resource=ivw/none.bin", init);
        ivw.initIvw(ASSETS + ",mlp_resource=ivw/empty.bin", init);
        String message = "Waking resource is empty ";
        assertEquals(List.of(message + -2, message + -2, message + -1), got);
    }
}
