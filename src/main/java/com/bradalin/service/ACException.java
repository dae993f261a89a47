/*
 * Exception carrying an integer error code beside its message. The constants name conditions found
 * on the client side, and toString prints both the code and the message.
 */
package com.bradalin.service;

public class ACException extends Exception {

    public static final int NO_NETWORK_AVAILABLE = 1986;
    public static final int INVALID_PARAMETERS = 1988;
    public static final int NO_LOGIN = 1990;
    public static final int CONNECTED_FIRST = 1991;
    public static final int TIMEOUT = 1992;
    public static final int INTERNAL_ERROR = 1993;

    /**
     * Set once in the constructor; Replies passes it on to the app as the failure code.
     */
    private int errorCode;

    public ACException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ACException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
