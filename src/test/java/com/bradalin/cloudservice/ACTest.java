package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;

import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;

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
        AC.sendToService("sub", "", 1, new ACMsg("m"), callback);
        AC.sendToService("sub", "svc", 0, new ACMsg("m"), callback);
        AC.sendToService("sub", "svc", 1, null, callback);
        AC.sendToService("sub", "svc", 1, new ACMsg("m"), callback);
        assertEquals(List.of(ACException.INVALID_PARAMETERS, ACException.INVALID_PARAMETERS,
                ACException.INVALID_PARAMETERS, ACException.NO_LOGIN), codes);
    }
}
