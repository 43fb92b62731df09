/*
 * Tests OcrHelper. init reports its code to a one-argument callback, and inputImage and inputData
 * each report a text and a code, which the result listener appends in that order. Here the
 * recognised text is the file's or data's own contents.
 */
package com.iflytek.aipsdk.ocr;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class OcrHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final List<Object> got = new ArrayList<>();
    final IOcrResultListener result = (s, code) -> {
        got.add(s);
        got.add(code);
    };

    @Test
    public void recognizesFileAndData() throws Exception {
        OcrHelper h = new OcrHelper();
        String home = tmp.getRoot().getPath();
        File img = tmp.newFile();
        Files.write(img.toPath(), "file".getBytes());
        h.init(home, 1, got::add);
        Await.until(() -> got.size() == 1);
        h.inputImage("tag", img.getPath(), result);
        Await.until(() -> got.size() == 3);
        // init is called again before inputData and reports 0 again.
        h.init(home, 1, got::add);
        Await.until(() -> got.size() == 4);
        h.inputData("tag", "data".getBytes(), result);
        Await.until(() -> got.size() == 6);
        // The list holds the init codes, then text and code for the file, then text and code for
        // the data.
        assertEquals(List.of(0, "file", 0, 0, "data", 0), got);
    }

    @Test
    public void missingFileIsReported() {
        // No init is needed to get the not-found report with -1.
        new OcrHelper().inputImage("tag", tmp.getRoot() + "/none.png", result);
        Await.until(() -> got.size() == 2);
        assertEquals(List.of("file not found", -1), got);
    }
}
