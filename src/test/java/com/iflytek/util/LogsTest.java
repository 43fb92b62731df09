/*
 * Tests the static Logs settings: printing to logcat, saving to files in a folder, and starting a
 * new file when the size limit is reached. Because the settings are static, each test puts
 * printing off, saving off and a 2000 * 1000 size back in finally.
 */
package com.iflytek.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A saved line starts with a bracketed timestamp, with two spaces between date and time, then
     * the tag T; the level letter follows in brackets.
     */
    static final String LINE = "\\[\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d \\d{3}\\]\\[T\\]";

    /**
     * Takes the last name in sorted order as the newest file.
     */
    String newest() throws Exception {
        File[] files = tmp.getRoot().listFiles();
        Arrays.sort(files);
        return new String(Files.readAllBytes(files[files.length - 1].toPath()), "UTF-8");
    }

    @Test
    public void printsSavesAndRotates() throws Exception {
        try {
            // Logged before printing and saving are on, so off appears neither in logcat nor in
            // the file.
            Logs.v("T", "off");
            Logs.setPrintFlag(true);
            Logs.setFileSize(1 << 20);
            Logs.setSaveFlag(true, tmp.getRoot().getPath());
            Logs.v("T", "one");
            Logs.e("T", "two");
            List<String> printed = ShadowLog.getLogsForTag("T").stream().map(l -> l.msg)
                    .collect(Collectors.toList());
            assertEquals(List.of("one", "two"), printed);
            assertTrue(newest().matches(LINE + "\\[v\\]one\n" + LINE + "\\[e\\]two\n"));
            // A size of 0 starts a new file on the next message, so the newest file holds only
            // three.
            Logs.setFileSize(0);
            Logs.d("T", "three");
            assertTrue(newest().matches(LINE + "\\[d\\]three\n"));
        } finally {
            Logs.closeFile();
            Logs.setSaveFlag(false, null);
            Logs.setPrintFlag(false);
            Logs.setFileSize(2000 * 1000);
        }
    }

    @Test
    public void aRotationThatCannotOpenAFileDropsTheMessage() throws Exception {
        File dir = tmp.newFolder("logs");
        try {
            Logs.setSaveFlag(true, dir.getPath());
            Logs.v("T", "one");
            // the storage goes away: the folder is replaced by a plain file
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
            // The folder path now names a plain file, so no log file can be opened inside it.
            dir.createNewFile();
            Logs.setFileSize(0);
            // The test passes as long as this call returns without throwing.
            Logs.v("T", "two");
        } finally {
            Logs.closeFile();
            Logs.setSaveFlag(false, null);
            Logs.setFileSize(2000 * 1000);
        }
    }
}
