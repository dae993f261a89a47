/*
 * Immutable holder: the constructor sets all four fields and only getters follow, so a signature
 * stored in an ACContext cannot be altered through this object.
 */
package com.bradalin.common;

/**
 * The time fields of a signed request and the signature computed over them.
 */
public class ACSignature {
    private long timestamp;
    private long timeout;
    private String nonce;
    private String signature;

    public ACSignature(long timestamp, long timeout, String nonce, String signature) {
        this.timestamp = timestamp;
        this.timeout = timeout;
        this.nonce = nonce;
        this.signature = signature;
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
