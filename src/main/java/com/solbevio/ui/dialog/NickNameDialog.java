/*
 * Puts one EditText in a dialog whose cancel and confirm buttons both go through the single
 * onClick below. A caller fills the field with setText, registers a listener and then calls
 * showDialog.
 */
package com.solbevio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.solbevio.ui.R;

/**
 * Edits a nickname. Confirm closes the dialog and hands the click on to the listener, which reads
 * getText().
 */
public class NickNameDialog extends Dialog implements View.OnClickListener {

    private EditText nickEdit;
    /**
     * Stays null until setOnClickListener is called; while it is null, confirm only closes the
     * dialog.
     */
    private View.OnClickListener mListener;

    public NickNameDialog(Context context) {
        super(context);
        setTitle(R.string.nickNameTitle);
        setContentView(R.layout.dialog_nick_name);
        nickEdit = findViewById(R.id.nickEdit);
        findViewById(R.id.cancelBto).setOnClickListener(this);
        findViewById(R.id.confirmBto).setOnClickListener(this);
    }

    public void setText(String text) {
        nickEdit.setText(text);
    }

    public Editable getText() {
        return nickEdit.getText();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Runs for both buttons before the id check, so cancel closes the dialog and reaches
        // nobody else.
        dismiss();
        if (v.getId() == R.id.confirmBto && mListener != null) {
            mListener.onClick(v);
        }
    }
}
