/*
 * Reads an old and a new password from two fields and sends them to UserUtils.changePassword.
 * Cancel dismisses straight away, while confirm waits for the callback. The dialog has no
 * listener, so the outcome is shown only as a toast.
 */
package com.solbevio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.UserUtils;
import com.solbevio.ui.R;

/**
 * Changes the account's password from the old one to the new one; the dialog closes on success
 * and stays open with a toast on failure.
 */
public class SetPasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * Shows the success toast and the failure text built from the callback's code and message.
     */
    private StandardUtil mStandardUtil;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;

    public SetPasswordDialog(Context context) {
        super(context);
        mStandardUtil = StandardUtil.getInstance(context);
        setTitle(R.string.accountChangePassword);
        setContentView(R.layout.dialog_set_password);
        oldPwdEdit = findViewById(R.id.oldPwdEdit);
        newPwdEdit = findViewById(R.id.newPwdEdit);
        findViewById(R.id.cancelBto).setOnClickListener(this);
        findViewById(R.id.confirmBto).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.confirmBto) {
            dismiss();
            return;
        }
        // The text of both fields goes out as typed; nothing here checks that they are non-empty
        // or that they differ.
        UserUtils.changePassword(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString(), new WIFIVoidCallback() {
            @Override
            public void onSuccess() {
                dismiss();
                // The success text comes from R.string.passwordChanged through the dialog's own
                // context and is shown after the dialog closes.
                mStandardUtil.showToast(getContext().getString(R.string.passwordChanged));
            }

            @Override
            public void onFailure(String msg, int code) {
                // The dialog stays open, so the user can retype the passwords and press confirm
                // again.
                mStandardUtil.showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }
}
