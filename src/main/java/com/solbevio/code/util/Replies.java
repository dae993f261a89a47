package com.solbevio.code.util;

import android.os.Handler;
import android.os.Looper;

import com.bradalin.cloudservice.PayloadCallback;
import com.bradalin.cloudservice.VoidCallback;
import com.bradalin.service.ACException;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;

import java.util.function.Function;

/**
 * Turns the SDK's callbacks into the app's, delivered on the main thread.
 */
class Replies {

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Hands the SDK's result, read by parse, to cb. A reading of null is a reply the app cannot
     * use and becomes a failure.
     */
    static <S, T> PayloadCallback<S> of(final WIFICallback<T> cb, final Function<S, T> parse) {
        return new PayloadCallback<S>() {
            @Override
            public void success(S data) {
                final T result = parse.apply(data);
                if (result == null) {
                    error(new ACException(ACException.INTERNAL_ERROR, "unexpected reply"));
                } else {
                    post(() -> cb.onSuccess(result));
                }
            }

            @Override
            public void error(ACException e) {
                fail(cb, e);
            }
        };
    }

    static void fail(final WIFICallback<?> cb, final ACException e) {
        post(() -> cb.onFailure(e.getMessage(), e.getErrorCode()));
    }

    /**
     * cb may be null when the caller does not wait for the result.
     */
    static VoidCallback of(final WIFIVoidCallback cb) {
        return new VoidCallback() {
            @Override
            public void success() {
                if (cb != null) {
                    post(cb::onSuccess);
                }
            }

            @Override
            public void error(final ACException e) {
                if (cb != null) {
                    post(() -> cb.onFailure(e.getMessage(), e.getErrorCode()));
                }
            }
        };
    }

    /**
     * A result-less WIFIVoidCallback seen as a WIFICallback whose data is dropped.
     */
    static WIFICallback<Object> dropping(final WIFIVoidCallback cb) {
        return new WIFICallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                cb.onSuccess();
            }

            @Override
            public void onFailure(String msg, int code) {
                cb.onFailure(msg, code);
            }
        };
    }
}
