/*
 * Checks HashParam's parsing of comma-separated key=value text, its ordered toString and its typed
 * getters with defaults.
 */
package com.iflytek.aipsdk.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HashParamTest {

    @Test
    public void parsesPairsAndGivesThemBackInOrder() {
        HashParam p = new HashParam();
        p.putMultiParam(null);
        p.putMultiParam("");
        // noPair has no equals sign and is dropped; url=x=y splits at the first equals sign,
        // keeping x=y as the value.
        p.putMultiParam("a=1,noPair,url=x=y,b=true");
        p.putParam("c", "z");
        p.removeParam("b");
        assertEquals("a=1,url=x=y,c=z", p.toString());
        assertEquals(1, p.getInt("a", 0));
        // A value that is not a number falls back to the default.
        assertEquals(7, p.getInt("url", 7));
        assertEquals(7, p.getInt("missing", 7));
        assertNull(p.getString("noPair"));
        // A removed key gives the default for both strings and booleans.
        assertEquals("def", p.getString("b", "def"));
        assertTrue(p.getBoolean("b", true));
    }
}
