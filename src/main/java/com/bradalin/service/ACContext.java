package com.bradalin.service;

import com.bradalin.common.ACSignature;

/**
 * Who sends a service request. It travels as the request's X-Zc-* headers; the signature fields
 * are filled only for signed calls.
 */
public class ACContext {
    private String majorDomain;
    private String subDomain;
    private long userId;
    private String accessMode;
    private long timestamp;
    private long timeout;
    private String nonce;
    private String signature;

    public ACContext(String majorDomain, String subDomain, long userId) {
        this.majorDomain = majorDomain;
        this.subDomain = subDomain;
        this.userId = userId;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setSignature(ACSignature sign) {
        timestamp = sign.getTimestamp();
        timeout = sign.getTimeout();
        nonce = sign.getNonce();
        signature = sign.getSignature();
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

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSignature() {
        return signature;
    }
}
