/*
 * An ImageView subclass with only the constructor that layout inflation uses, so it is meant to be
 * declared in XML.
 */
package com.solbevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The account's head picture.
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
