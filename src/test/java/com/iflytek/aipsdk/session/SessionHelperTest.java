/*
 * Tests initSession's JSON answer: rc 0 with the given csid, or with a generated non-empty one
 * when none is passed, and rc 20001 with an empty csid for an empty parameter string.
 */
package com.iflytek.aipsdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    private final SessionHelper helper = new SessionHelper();

    @Test
    public void givesTheSessionIdOrANewOne() {
        assertEquals("{\"rc\":0,\"csid\":\"abc\"}", helper.initSession("appid=x", "abc"));
        assertTrue(helper.initSession("appid=x", null).matches("\\{\"rc\":0,\"csid\":\"[^\"]+\"}"));
    }

    @Test
    public void refusesAnEmptyParam() {
        assertEquals("{\"rc\":20001,\"csid\":\"\"}", helper.initSession("", null));
    }
}
