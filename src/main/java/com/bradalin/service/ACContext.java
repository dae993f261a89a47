package com.bradalin.service;

import com.bradalin.common.ACSignature;

/**
 * Who sends a service request. It travels as the request's X-Zc-* headers; the signature is
 * set only for signed calls.
 */
public class ACContext {
    private String majorDomain;
    private String subDomain;
    private long userId;
    private String accessMode;
    private ACSignature signature;

    public ACContext(String majorDomain, String subDomain, long userId) {
        this.majorDomain = majorDomain;
        this.subDomain = subDomain;
        this.userId = userId;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setSignature(ACSignature signature) {
        this.signature = signature;
    }

    public String getMajorDomain() {
        return majorDomain;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public ACSignature getSignature() {
        return signature;
    }
}
