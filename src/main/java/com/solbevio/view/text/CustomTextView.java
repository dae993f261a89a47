package com.solbevio.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view the app's layouts use for its labels and text buttons.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
