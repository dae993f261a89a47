package com.solbevio.code.util;

import static org.junit.Assert.assertNull;

import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;

import java.util.function.Consumer;

import support.TestSupport;

/**
 * Catches one call's outcome of the app's device and account layer.
 */
public class Result<T> implements WIFICallback<T>, WIFIVoidCallback {
    T data;
    String error;
    int code;
    private boolean done;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onSuccess() {
        done = true;
    }

    @Override
    public void onFailure(String msg, int code) {
        error = msg;
        this.code = code;
        done = true;
    }

    /** Makes the call with a new Result and waits for its outcome. */
    public static <T> Result<T> call(Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        TestSupport.await(() -> result.done);
        return result;
    }

    /** Makes the call, waits for a success and hands back its data. */
    public static <T> T ok(Consumer<Result<T>> call) {
        Result<T> result = call(call);
        assertNull(result.error, result.error);
        return result.data;
    }
}
