package com.bradalin.service;

/**
 * A device ready to be bound: one found by activation, or a new device behind a gateway.
 */
public class ACDeviceBind {
    private String physicalDeviceId;
    private long subDomainId;

    public ACDeviceBind(String physicalDeviceId, long subDomainId) {
        this.physicalDeviceId = physicalDeviceId;
        this.subDomainId = subDomainId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public long getSubDomainId() {
        return subDomainId;
    }
}
