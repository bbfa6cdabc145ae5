package com.beldefen.wang.ui.activity.guides;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide screens' tests: open a screen as the app does (an intent with extras), find what it
 * shows by its text, and act on it as a user.
 */
public class Guides {

    /** Starts a screen with extras given as name, value pairs, and lets its calls answer. */
    public static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return open(cls, intent);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this one (the sign-in's) are not this test's to follow
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.settle();
        pause();
        return activity;
    }

    /** The screen the activity started last, opened as the app opened it. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        org.junit.Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** The visible TextViews under a view whose text contains the given text. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The TextView showing exactly this text, else the first that contains it. */
    public static TextView text(View root, String text) {
        List<TextView> found = texts(root, text);
        assertNotNull("no text " + text, found.isEmpty() ? null : found);
        for (TextView view : found) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return found.get(0);
    }

    public static boolean shows(Activity activity, String text) {
        return !texts(activity.getWindow().getDecorView(), text).isEmpty();
    }

    /** Clicks the visible text (or the row holding it), then lets the calls answer. */
    public static void click(View root, String text) {
        View view = text(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                pause();
                list.performItemClick(view, list.getPositionForView(view), 0);
                StandIn.settle();
                pause();
                return;
            }
            view = (View) view.getParent();
        }
        pause();
        view.performClick();
        StandIn.settle();
        pause();
    }

    /** A user's pause between taps: the screens ignore a second tap within a second. */
    public static void pause() {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks a text in the dialog shown last. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.getWindow().getDecorView(), text);
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The window shown last over the screens (a popup's). */
    public static View popup() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        return (View) roots.get(roots.size() - 1);
    }

    /** Sets the guide's cash and signed amounts (and a signing number) in a booking's pay dialog. */
    public static void pay(Activity screen, String cash, String signed, String number) {
        pause();
        screen.findViewById(R.id.iv_qd_edit).performClick();
        StandIn.settle();
        ((EditText) dialog().findViewById(R.id.et_pay)).setText(cash);
        ((EditText) dialog().findViewById(R.id.et_unit)).setText(signed);
        if (number != null) {
            ((EditText) dialog().findViewById(R.id.et_quantity)).setText(number);
        }
        clickInDialog("确定");
    }

    public static JSONObject record(StandInServer server, String collection, Object id) {
        return server.find(collection, "id", id);
    }
}
