/*
 * Registers an account under a fresh phone number and logs out. It then checks that a wrong
 * password fails, that the right one logs back into the same account with an empty nickname, and
 * that a changed nickname is read back by id.
 */
package com.solbevio.code.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solbevio.mode.entity.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Before
    public void setUp() throws Exception {
        CloudSupport.cloud();
    }

    @Test
    public void logsInAndRenamesTheAccount() {
        String phone = "139" + System.nanoTime() % 100000000;
        AccountInfo registered = Result.ok(r -> UserUtils.register(phone, "secret", r));
        // Logging out makes the logins below start with no session.
        UserUtils.logout();

        assertNotNull(Result.<AccountInfo>call(r -> UserUtils.login(phone, "wrong", r)).error);

        AccountInfo account = Result.ok(r -> UserUtils.login(phone, "secret", r));
        assertEquals(registered.getId(), account.getId());
        assertEquals(phone, account.getPhone());
        assertEquals("", account.getNickName());

        Result.ok(r -> UserUtils.changeNickName("Ann", r));
        AccountInfo renamed = Result.ok(r -> UserUtils.getAccountInfo(account.getId(), r));
        assertEquals("Ann", renamed.getNickName());
    }
}
