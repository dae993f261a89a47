/*
 * Runs AC in test mode under Robolectric. The first test checks the argument and login checks in
 * sendToService; the second checks the local stubs that answer service and device calls in place
 * of the cloud. Each callback appends what it receives to a list, and the assertions expect every
 * callback to have run, in call order, by the time its call returns.
 */
package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;

import com.bradalin.common.ACConfiguration;
import com.bradalin.service.ACDeviceMsg;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;
import com.bradalin.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ACTest {

    @Test
    public void sendToServiceRefusesBadParametersThenAMissingLogin() {
        // Sets up AC with the name, major domain 889 and test mode; no user id is stored yet.
        AC.init(RuntimeEnvironment.getApplication(), "solbevio", 889, AC.TEST_MODE);
        final List<Integer> codes = new ArrayList<>();
        PayloadCallback<ACMsg> callback = new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg resp) {
                codes.add(0);
            }

            @Override
            public void error(ACException e) {
                codes.add(e.getErrorCode());
            }
        };
        // The first three calls each break one rule (an empty service name, version 0, a null
        // message), and each gets INVALID_PARAMETERS. The fourth has valid arguments and gets
        // NO_LOGIN, so the parameter checks come before the login check.
        AC.sendToService("sub", "", 1, new ACMsg("m"), callback);
        AC.sendToService("sub", "svc", 0, new ACMsg("m"), callback);
        AC.sendToService("sub", "svc", 1, null, callback);
        AC.sendToService("sub", "svc", 1, new ACMsg("m"), callback);
        assertEquals(List.of(ACException.INVALID_PARAMETERS, ACException.INVALID_PARAMETERS,
                ACException.INVALID_PARAMETERS, ACException.NO_LOGIN), codes);
    }

    @Test
    public void localStubsAnswerInsteadOfTheCloud() {
        AC.init(RuntimeEnvironment.getApplication(), "solbevio", 889, AC.TEST_MODE);
        // Storing user id 7 under KEY_USERID makes the following calls count as logged in.
        PreferencesUtils.putLong(RuntimeEnvironment.getApplication(), ACConfiguration.KEY_USERID, 7);
        AC.addServiceStub("echo", (req, resp) -> {
            if (!req.contains("text")) {
                // Naming the reply ERR_MSG makes it reach error() with errorCode 3001 and the
                // message "no text", which the callback records as "3001 no text".
                resp.setName(ACMsg.ERR_MSG);
                resp.put("errorCode", 3001);
                resp.put("error", "no text");
            } else {
                resp.put("echo", req.getString("text") + "!");
            }
        });
        // The device stub answers with the request code plus one, so 68 comes back as 69.
        AC.bindMgr().addDeviceStub("plug", (req, resp) -> resp.setCode(req.getCode() + 1));
        final List<Object> replies = new ArrayList<>();
        PayloadCallback<ACMsg> service = new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg resp) {
                replies.add(resp.getString("echo"));
            }

            @Override
            public void error(ACException e) {
                replies.add(e.getErrorCode() + " " + e.getMessage());
            }
        };
        ACMsg hi = new ACMsg("m");
        hi.put("text", "hi");
        // This call has text and so records "hi!"; the unsigned call that follows has no text and
        // takes the error path.
        AC.sendToService("sub", "echo", 1, hi, service);
        AC.sendToServiceWithoutSign("sub", "echo", 1, new ACMsg("m"), service);
        AC.bindMgr().sendToDeviceWithOption("plug", "PLUG1", new ACDeviceMsg(68, new byte[0]), 1000,
                new PayloadCallback<ACDeviceMsg>() {
                    @Override
                    public void success(ACDeviceMsg resp) {
                        replies.add(resp.getCode());
                    }

                    @Override
                    public void error(ACException e) {
                        replies.add(e);
                    }
                });
        assertEquals(List.of("hi!", "3001 no text", 69), replies);
    }
}
