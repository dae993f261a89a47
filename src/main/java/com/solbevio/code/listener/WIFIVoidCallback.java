package com.solbevio.code.listener;

/**
 * Result of a plug or account call that hands back nothing, always delivered on the main thread.
 */
public interface WIFIVoidCallback {
    void onSuccess();

    void onFailure(String msg, int code);
}
