package com.bradalin.service;

/**
 * A local stand-in for a device, registered with ACBindMgr.addDeviceStub for TEST_MODE.
 */
public interface ACDeviceStub {
    void handleDeviceMsg(ACDeviceMsg req, ACDeviceMsg resp);
}
