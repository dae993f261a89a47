package com.bradalin.service;

/**
 * A user of a device, as ACBindMgr.listUsers lists them.
 */
public class ACDeviceUser {
    private long userId;
    private String name;

    public ACDeviceUser(long userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
