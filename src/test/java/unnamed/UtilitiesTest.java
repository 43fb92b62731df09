/*
 * Checks three small units: the header WavWriter writes for its samples, LocaleMessages falling
 * back to a title for codes outside the message table, and a RecognizerResult surviving a Parcel
 * round trip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.iflytek.aipsdk.asr.RecognizerResult;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void wavHeaderMatchesData() throws Exception {
        File f = tmp.newFile();
        WavWriter w = new WavWriter(f, 16000);
        // Three 16-bit samples make 6 data bytes.
        w.writeShort((short) 1);
        w.writeShort((short) -2);
        w.writeShort((short) 3);
        // Written after the samples, once the data size is known.
        w.writeHeader();
        w.close();
        ByteBuffer e = ByteBuffer.allocate(50).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size 42 is 36 plus 6 data bytes; byte rate 32000 is 16000 samples times 2 bytes for
        // one channel; block align 2 and 16 bits per sample follow; 44 header bytes plus 6 give
        // the 50 allocated.
        e.put("RIFF".getBytes()).putInt(42).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(6)
                .putShort((short) 1).putShort((short) -2).putShort((short) 3);
        assertArrayEquals(e.array(), Files.readAllBytes(f.toPath()));
    }

    @Test
    public void errorMessageOrTitle() {
        String[] messages = ChineseStrings.errorMessages;
        assertEquals(messages[2], LocaleMessages.getErrorMessage(2));
        // Code 0 is handled like the first code past the table, both giving errorTitles[1].
        for (int code : new int[] {0, messages.length}) {
            assertEquals(ChineseStrings.errorTitles[1], LocaleMessages.getErrorMessage(code));
        }
    }

    @Test
    public void resultSurvivesParcel() {
        Parcel p = Parcel.obtain();
        new RecognizerResult("{\"w\":\"你好\"}").writeToParcel(p, 0);
        // Rewinds so reading starts at the first byte written.
        p.setDataPosition(0);
        // Non-ASCII text must come back unchanged.
        assertEquals("{\"w\":\"你好\"}", RecognizerResult.CREATOR.createFromParcel(p).getResultString());
    }
}
