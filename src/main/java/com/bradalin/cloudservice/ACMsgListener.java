package com.bradalin.cloudservice;

import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;

/**
 * What an ACServiceClient reports: the reply as it came, or the failure to get one.
 */
public interface ACMsgListener {
    void finish(ACMsg resp);

    void error(ACException e);
}
