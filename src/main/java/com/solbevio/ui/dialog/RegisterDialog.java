/*
 * Puts a phone field and a password field in a dialog and sends them to UserUtils.bindPhone. The
 * callback given to that call decides what happens next. Cancel dismisses at once, but confirm
 * leaves the dialog open until the callback answers, so after a failure the user can correct the
 * fields and press confirm again.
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
 * Gives the signed-in account a phone number and password. Confirm binds them, then closes and
 * hands the click on to the listener; a failure only shows a toast.
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {

    private StandardUtil mStandardUtil;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private View.OnClickListener mListener;

    public RegisterDialog(Context context) {
        super(context);
        // Used only to turn a failure code and message into toast text.
        mStandardUtil = StandardUtil.getInstance(context);
        setTitle(R.string.accountRegister);
        setContentView(R.layout.dialog_register);
        phoneEdit = findViewById(R.id.phoneEdit);
        pwdEdit = findViewById(R.id.pwdEdit);
        findViewById(R.id.cancelBto).setOnClickListener(this);
        findViewById(R.id.confirmBto).setOnClickListener(this);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(final View v) {
        // Any click that is not confirm counts as cancel.
        if (v.getId() != R.id.confirmBto) {
            dismiss();
            return;
        }
        // Both fields are sent as typed, empty strings included; this dialog does no checks of its
        // own.
        UserUtils.bindPhone(phoneEdit.getText().toString(), pwdEdit.getText().toString(), new WIFIVoidCallback() {
            @Override
            public void onSuccess() {
                dismiss();
                if (mListener != null) {
                    // v is the confirm button, kept final so the callback can pass it on to the
                    // listener.
                    mListener.onClick(v);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                mStandardUtil.showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }
}
