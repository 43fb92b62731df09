/*
 * Checks that login and logout each report one code to their callbacks and that both report 20007
 * for these parameters.
 */
package com.iflytek.aipsdk.authorize;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {

    @Test
    public void loginAndLogoutReportTheLicenceServersRefusal() {
        Authorize authorize = new Authorize();
        List<String> got = new CopyOnWriteArrayList<>();
        authorize.login("appid=x", new byte[8], code -> got.add("login " + code));
        // Logout starts only after login's code has arrived, so the list order is fixed.
        Await.until(() -> got.size() == 1);
        authorize.logout("appid=x", new byte[8], code -> got.add("logout " + code));
        Await.until(() -> got.size() == 2);
        assertEquals(List.of("login 20007", "logout 20007"), got);
    }
}
