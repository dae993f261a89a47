/*
 * Set once by the constructor and read through getters: the table's class name, the operation type
 * as a long, and the changed row as an ACObject.
 */
package com.bradalin.service;

/**
 * One pushed change of a watched table.
 */
public class ACPushReceive {
    private String className;
    private long opType;
    private ACObject payload;

    public ACPushReceive(String className, long opType, ACObject payload) {
        this.className = className;
        this.opType = opType;
        this.payload = payload;
    }

    public String getClassName() {
        return className;
    }

    public long getOpType() {
        return opType;
    }

    public ACObject getPayload() {
        return payload;
    }
}
