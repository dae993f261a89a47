/*
 * Read-only record set by its constructor. DeviceUtils.bindDevice copies each of its five fields
 * into a DeviceInfo, which PrefsUtil can then store.
 */
package com.bradalin.service;

/**
 * A device as the cloud lists it for a user.
 */
public class ACUserDevice {
    private long deviceId;
    private String physicalDeviceId;
    private String name;
    private long owner;
    /**
     * Kept as the int the cloud sent; PrefsUtil stores the copied value with putInt.
     */
    private int status;

    public ACUserDevice(long deviceId, String physicalDeviceId, String name, long owner, int status) {
        this.deviceId = deviceId;
        this.physicalDeviceId = physicalDeviceId;
        this.name = name;
        this.owner = owner;
        this.status = status;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public String getName() {
        return name;
    }

    public long getOwner() {
        return owner;
    }

    public int getStatus() {
        return status;
    }
}
