package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradalin.service.ACMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solbevio.wifiplug.lib.util.Config;
import support.CloudSupport;
import support.CloudSupport.Reply;

@RunWith(RobolectricTestRunner.class)
public class AccountCloudTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets the cloud stub from CloudSupport. Every callback is a Reply, whose get
        // and failure read the outcome of the call.
        CloudSupport.cloud();
    }

    @Test
    public void registeredPhoneLogsInAndAWrongPasswordIsRefused() {
        // register returns the new account's user id, which the successful login below must return
        // again.
        long userId = CloudSupport.register("15500000101");
        // Logging out first means the logins below must succeed from the phone and password alone.
        AC.accountMgr().logout();
        assertFalse(AC.accountMgr().isLogin());

        Reply<Long> wrong = new Reply<>();
        AC.accountMgr().login("15500000101", "not the password", wrong);
        wrong.failure();
        assertFalse(AC.accountMgr().isLogin());

        Reply<Long> login = new Reply<>();
        // "secret" is the password the successful login is expected to accept for the registered
        // phone.
        AC.accountMgr().login("15500000101", "secret", login);
        assertEquals(userId, (long) login.get());
        assertTrue(AC.accountMgr().isLogin());
    }

    @Test
    public void signedServiceCallAnswersForTheUser() {
        long userId = CloudSupport.register("15500000102");
        ACMsg req = new ACMsg("getAccountInfo");
        // Asks for the account's own id; the call goes through sendToService, which signs it,
        // while the account from register is still logged in.
        req.put("id", userId);
        Reply<ACMsg> info = new Reply<>();
        AC.sendToService(Config.SUBDOMAIN, Config.UDSSERVICENAME, Config.UDSSERVICEVERSION, req, info);
        assertEquals("15500000102", info.get().getString("phone"));
    }
}
