package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request to the cloud or the plug runs.
 */
public class LoadDialog extends Dialog {

    private LoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static LoadDialog getShowDialog(Context context) {
        return new LoadDialog(context);
    }
}
