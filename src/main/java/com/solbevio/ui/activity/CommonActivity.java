package com.solbevio.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of every screen: the title bar (the window's action bar) with its optional right text, the
 * status bar colour, toasts, and one click listener for the screen's views and its dialogs.
 */
public class CommonActivity extends Activity implements View.OnClickListener {

    private TextView mRightText;

    /**
     * Shows the layout under a title bar that reads the given title.
     */
    public void setContentSub(int layout, int title) {
        setContentView(layout);
        setTitle(title);
    }

    /**
     * Hides the title bar, for screens that draw their own top.
     */
    public void hintTitleBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void setStatusBarColor(int colourRes) {
        getWindow().setStatusBarColor(getResources().getColor(colourRes));
    }

    /**
     * Puts a text at the right of the title bar; a click on it comes to onRightTextClick.
     */
    public void setRightText(int text) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (mRightText == null) {
            mRightText = new TextView(actionBar.getThemedContext());
            mRightText.setPadding(24, 0, 24, 0);
            mRightText.setTextSize(16);
            mRightText.setOnClickListener(this);
            actionBar.setCustomView(mRightText, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        mRightText.setText(text);
    }

    protected void onRightTextClick(View v) {
    }

    /**
     * Handles the base's own views, and hands every other click (a screen's views, a dialog's
     * confirm) to onOtherClick.
     */
    @Override
    public void onClick(View v) {
        if (v != null && v == mRightText) {
            onRightTextClick(v);
        } else {
            onOtherClick(v);
        }
    }

    public void onOtherClick(View v) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int text) {
        showToast(getString(text));
    }

    public void startCommonActivity(Intent intent) {
        startActivity(intent);
    }
}
