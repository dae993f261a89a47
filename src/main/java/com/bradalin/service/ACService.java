package com.bradalin.service;

/**
 * A local stand-in for a cloud service, registered with AC.addServiceStub for TEST_MODE.
 */
public interface ACService {
    void handleMsg(ACMsg req, ACMsg resp);
}
