package com.bradalin.cloudservice;

import com.bradalin.service.ACException;

/**
 * Result of an SDK call that hands back a value: exactly one of the two is called.
 */
public interface PayloadCallback<T> {
    void success(T result);

    void error(ACException e);
}
