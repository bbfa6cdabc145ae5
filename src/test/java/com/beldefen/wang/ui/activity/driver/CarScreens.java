package com.beldefen.wang.ui.activity.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.TestPrefs;
import com.beldefen.wang.ui.activity.LoginActivity;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the driver and car-hire tests do as a user: sign in as one of the seeded people, open a
 * screen as its caller does, follow the screen it opens, hand a result back, tap and type.
 */
public class CarScreens {
    /** The seeded people: the signed-in user of StandIn (a driver and a customer), a second driver, a customer. */
    public static final String DRIVER = "13500135021";
    public static final String CUSTOMER = "13500135022";

    /**
     * Each test runs in a new application, while the app keeps the screen in front and the last
     * tap in static fields, as one process keeps them: they start empty here, as in a new process.
     */
    public static void newProcess() throws Exception {
        for (String[] field : new String[][]{{"ActivityPageManager", "application"}, {"ActivityPageManager", "resumedClass"}, {"BtnUtils", "lastClickTime"}}) {
            java.lang.reflect.Field f = Class.forName("com.beldefen.wang.utils." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
    }

    public static void signInAs(String mobile) throws Exception {
        TestPrefs.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.de_login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.de_login_password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.de_login_sign).performClick();
        StandIn.waitFor(() -> SharedPreferencesUtils.hasLogin());
    }

    public static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** Opens the screen of this class that was started last, with the intent it was given. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** The last intent that started a screen of this class; the screens started before it are passed over. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent found = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " was opened", found);
        return found;
    }

    /** Lets the given time pass on the main thread, for what the screens post for later. */
    public static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        StandIn.settle();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void back(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        StandIn.settle();
    }

    public static void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps a view of the dialog on top. */
    public static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(id));
    }

    /** Taps the text of the dialog on top that reads so. */
    public static void clickDialogText(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", found);
        click(found);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row of a list in the dialog on top. */
    public static View dialogRow(int listId, int position) {
        return row((AbsListView) ShadowDialog.getLatestDialog().findViewById(listId), position);
    }

    /** Picks an item of the action sheet on top. */
    public static void clickSheetItem(int position) {
        click(dialogRow(R.id.listview, position).findViewById(R.id.text));
    }

    /** Types into a field of the dialog on top. */
    public static void typeDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row a list shows at a position, as its adapter binds it. */
    public static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The item a recycler view shows at a position, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A small picture on the phone's storage, as the camera or the gallery leaves one. */
    public static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3B9BFF);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
