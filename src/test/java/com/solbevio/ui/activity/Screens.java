package com.solbevio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import support.TestSupport;

/**
 * Opening a screen as the app does, and waiting for the screen it starts next.
 */
class Screens {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the screen starts another one, checks that it is the next one (null: any) and hands back its
     * intent.
     */
    static Intent started(Activity screen, Class<? extends Activity> next) {
        TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            assertEquals(next.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }
}
