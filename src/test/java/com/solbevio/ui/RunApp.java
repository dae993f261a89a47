/*
 * Builds the launcher Activity that the package manager names and prints the visible texts, fields
 * and clickable controls in its view tree. It then renders the decor view into an ARGB_8888 bitmap
 * and writes it as a PNG.
 */
package com.solbevio.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Runs the app as a phone would start it: the Application and the launcher screen named in the
 * manifest, then prints what the first screen holds and draws it to target/first-screen.png.
 * Started by hand (see the README), not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher's component class is loaded by reflection, and setup() takes the screen
        // through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Application " + app.getClass().getName() + ", first screen "
                + screen.getClass().getSimpleName() + ":");
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size, and the target directory must already
        // exist, because FileOutputStream does not create it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/first-screen.png");
    }

    private static void print(View view, String indent) {
        // Returning here also skips the children, so nothing inside a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = "";
        // EditText is tested first because it is also a TextView, and it prints its hint. A
        // TextView with text counts as a button when clickable, and other clickable views are
        // named by class. Views matching none of these print nothing, but their children are still
        // walked.
        if (view instanceof EditText) {
            line = "field \"" + ((EditText) view).getHint() + "\"";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = (view.isClickable() ? "button" : "text") + " \"" + ((TextView) view).getText() + "\"";
        } else if (view.isClickable()) {
            line = "control " + view.getClass().getSimpleName();
        }
        if (!line.isEmpty()) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so the printed list is flat rather than
                // nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
