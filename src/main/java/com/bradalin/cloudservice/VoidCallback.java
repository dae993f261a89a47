package com.bradalin.cloudservice;

import com.bradalin.service.ACException;

/**
 * Result of an SDK call that hands back no value: exactly one of the two is called.
 */
public interface VoidCallback {
    void success();

    void error(ACException e);
}
