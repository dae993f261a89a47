package com.solbevio.code.listener;

/**
 * Result of a plug or account call, always delivered on the main thread.
 */
public interface WIFICallback<T> {
    void onSuccess(T data);

    void onFailure(String msg, int code);
}
