/*
 * Builds a platform Toast and shows it in one call; duration is Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
package com.solbevio.view.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
