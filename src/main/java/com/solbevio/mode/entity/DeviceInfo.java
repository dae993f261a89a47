/*
 * Plain data holder for one device: numeric and physical ids, name, owner, and a status that
 * starts at zero.
 */
package com.solbevio.mode.entity;

public class DeviceInfo {

    public long deviceId;
    public String physicalDeviceId;
    public String name;
    public long owner;
    public int status = 0;
}
