package com.bradalin.service;

import java.util.HashMap;

/**
 * Who may do what with a stored file: user id -> granted operation.
 */
public class ACACL {

    public enum OpType {
        WRITE
    }

    private HashMap<Long, OpType> userAccess = new HashMap<>();

    public void setUserAccess(OpType opType, long userId) {
        userAccess.put(userId, opType);
    }
}
