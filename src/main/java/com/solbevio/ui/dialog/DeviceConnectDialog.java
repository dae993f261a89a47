/*
 * Asks the user to confirm binding the plug in PhysicalDeviceId. The field must be set before
 * showDialog, which copies it into the text. Confirm sends a bind request through DeviceUtils; on
 * success the returned plug is stored through PrefsUtil, the dialog closes and the listener gets
 * the confirm view. Cancel only closes the dialog.
 */
package com.solbevio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.ui.R;

/**
 * Asks whether to bind the plug PhysicalDeviceId. Confirm binds it to the account, stores it as
 * the current plug, then hands the click on to the listener; a failure only shows a toast.
 */
public class DeviceConnectDialog extends Dialog implements View.OnClickListener {

    /** The plug to bind, set before showDialog(). */
    public String PhysicalDeviceId;

    private Context mContext;
    private StandardUtil mStandardUtil;
    private TextView deviceIdText;
    private View.OnClickListener mListener;

    public DeviceConnectDialog(Context context) {
        super(context);
        mContext = context;
        mStandardUtil = StandardUtil.getInstance(context);
        setTitle(R.string.deviceBindTitle);
        setContentView(R.layout.dialog_device_connect);
        deviceIdText = findViewById(R.id.deviceIdText);
        findViewById(R.id.cancelBto).setOnClickListener(this);
        findViewById(R.id.confirmBto).setOnClickListener(this);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        // The id is read at show time, so a value set after construction still appears.
        deviceIdText.setText(PhysicalDeviceId);
        show();
    }

    @Override
    public void onClick(final View v) {
        // Any click but confirm, which here is cancel, closes the dialog without a request.
        if (v.getId() != R.id.confirmBto) {
            dismiss();
            return;
        }
        DeviceUtils.bindDevice(PhysicalDeviceId, new WIFICallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo data) {
                // The plug is stored before the listener runs, so the listener already reads the
                // new plug from PrefsUtil.
                PrefsUtil.getInstance(mContext).setDeviceInfo(data);
                dismiss();
                if (mListener != null) {
                    // The listener receives the confirm view, so it can tell this click by its id.
                    mListener.onClick(v);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                // The dialog stays open after a failure, so the user can confirm again or cancel.
                mStandardUtil.showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }
}
