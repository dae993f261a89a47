/*
 * Maps the cloud SDK's error codes to readable texts and shows short toasts, through one shared
 * instance built from the application context. Screens pass a callback's code and message to
 * getMessage and usually show the result with a toast.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.widget.Toast;

import com.bradalin.service.ACException;
import com.solbevio.ui.R;

/**
 * Tells the user what went wrong: a readable text for the cloud SDK's own error codes, else the
 * message that came with the error.
 */
public class StandardUtil {

    private static StandardUtil instance;

    /**
     * Holds the application context, not the caller's, so the shared instance never keeps a screen
     * alive.
     */
    private final Context mContext;

    private StandardUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used to build the instance; later contexts are ignored,
     * which is harmless since only the application context is kept.
     */
    public static synchronized StandardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new StandardUtil(context);
        }
        return instance;
    }

    public String getMessage(int code, String msg) {
        switch (code) {
            case ACException.NO_NETWORK_AVAILABLE:
                return mContext.getString(R.string.errNoNetwork);
            case ACException.INVALID_PARAMETERS:
                return mContext.getString(R.string.errInvalidParameters);
            case ACException.NO_LOGIN:
                return mContext.getString(R.string.errNoLogin);
            case ACException.CONNECTED_FIRST:
                return mContext.getString(R.string.errConnectedFirst);
            case ACException.TIMEOUT:
                return mContext.getString(R.string.errTimeout);
            case ACException.INTERNAL_ERROR:
                return mContext.getString(R.string.errInternal);
            // Any other code, including the service's own codes, gives back the caller's message
            // unchanged, so the result is null when msg is null.
            default:
                return msg;
        }
    }

    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
