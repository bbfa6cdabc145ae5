package com.beldefen.wang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do on a screen: type, tap, follow the screen it opens.
 */
public class Screens {

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIn.settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** The intent of the screen that a opened last. */
    public static Intent next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return intent;
    }

    /** The screen that a opened last, opened in turn. */
    public static <T extends Activity> T follow(Activity a, Class<T> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The first view under root showing exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** Taps what shows this text on the dialog shown last. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        clickText(dialog.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        StandIn.settle();
    }
}
