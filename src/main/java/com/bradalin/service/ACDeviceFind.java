/*
 * Records one device found on the network: its subdomain, the IP it answered from, and its
 * physical ID. equals matches on subdomain and physical ID only and ignores the IP, so one device
 * reported from two addresses counts once in a hash set. physicalDeviceId must not be null,
 * because hashCode and equals both dereference it.
 */
package com.bradalin.service;

public class ACDeviceFind {

    //查找到的设备相关信息
    private long subDomainId;
    private String ip;
    private String physicalDeviceId;
    public ACDeviceFind(long subDomainId,String ip, String physicalDeviceId) {
        this.subDomainId = subDomainId;
        this.ip = ip;
        this.physicalDeviceId = physicalDeviceId;
    }

    public long getSubDomainId() {
        return subDomainId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public int hashCode() {
        // Hashing only the physical ID stays consistent with equals, since any two equal objects
        // share that ID.
        return this.physicalDeviceId.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj != null && obj.getClass() == ACDeviceFind.class) {
            final ACDeviceFind another = (ACDeviceFind) obj;
            if (another.subDomainId == this.subDomainId &&
                    another.physicalDeviceId.equals(this.physicalDeviceId)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "ACDeviceFind{"+
                      "subDomainId='" + subDomainId + '\''+
                      ",ip='" + ip + '\''+
                      ", physicalDeviceId='" + physicalDeviceId + '\''+
                      '}';
    }
}
