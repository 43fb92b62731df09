/*
 * Tests online Translate and the LocalTranslate engine, both of which here answer with the text
 * reversed. Local init needs itrans/bin/itrans.cfg under the given folder. It reports 0 with that
 * file, 20005 without it, and -1 when the engine library cannot load. getVersion answers 1300
 * before init and something else after an init succeeds.
 */
package com.iflytek.aipsdk.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Init, translation and uninit results are each awaited by count.
     */
    final List<Object> got = new ArrayList<>();

    @Test
    public void onlineTranslationReachesListener() {
        AtomicReference<String> r = new AtomicReference<>();
        new Translate().translate("p", "abc", (s, code) -> r.set(code + " " + s));
        Await.until(() -> r.get() != null);
        assertEquals("0 cba", r.get());
    }

    @Test
    public void localTranslation() throws Exception {
        LocalTranslate t = new LocalTranslate(RuntimeEnvironment.getApplication());
        assertEquals("1300", t.getVersion());
        // Creating itrans/bin/itrans.cfg is enough for init to report 0.
        new File(tmp.newFolder("itrans", "bin"), "itrans.cfg").createNewFile();
        t.initLocalTranslate(tmp.getRoot().getPath(), got::add);
        Await.until(() -> got.size() == 1);
        assertNotEquals("1300", t.getVersion());
        // two calls in a row: each result reaches the listener of its own call
        t.translate("abc", "cn2en", (s, f) -> got.add(s));
        t.translate("xy", "cn2en", (s, f) -> got.add("2 " + s));
        Await.until(() -> got.size() == 3);
        t.unInitLocalTranslate(got::add);
        Await.until(() -> got.size() == 4);
        // Compared as a set, since the two translations can finish in either order.
        assertEquals(Set.of("cba", "2 yx"), Set.copyOf(got.subList(1, 3)));
        // The first and fourth entries are the init and uninit codes, both 0.
        assertEquals(List.of(0, 0), List.of(got.get(0), got.get(3)));
    }

    @Test
    public void initWithoutConfigFails() throws Exception {
        new LocalTranslate(RuntimeEnvironment.getApplication())
                .initLocalTranslate(tmp.getRoot().getPath(), got::add);
        Await.until(() -> got.size() == 1);
        assertEquals(20005, got.get(0));
    }

    @Test
    public void initWithAnEngineLibraryThatCannotLoadFails() throws Exception {
        // each test has its own app data: the libraries copied here have not been loaded before
        new File(RuntimeEnvironment.getApplication().getDir("libs", 0), "libitrans.so").mkdir();
        new File(tmp.newFolder("itrans", "bin"), "itrans.cfg").createNewFile();
        new LocalTranslate(RuntimeEnvironment.getApplication())
                .initLocalTranslate(tmp.getRoot().getPath(), got::add);
        Await.until(() -> got.size() == 1);
        assertEquals(-1, got.get(0));
    }
}
