package com.beldefen.wang.ui.activity.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.Screens;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.bean.guides.Order;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the driver and car-hire tests do as a user, besides what all tests do on a screen: open a
 * screen as its caller does, follow the screen it opens, hand a result back, tap and type.
 */
public class CarScreens extends Screens {
    /** The seeded people: the signed-in user of StandIn (a driver and a customer), a second driver, a customer. */
    public static final String DRIVER = "13500135021";
    public static final String CUSTOMER = "13500135022";

    public static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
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

    /** The row of an order in a list of orders. */
    public static View rowOf(ListView list, int orderId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Order) list.getAdapter().getItem(i)).id == orderId) {
                return row(list, i);
            }
        }
        throw new AssertionError("order " + orderId + " is not listed");
    }

    /** A call-car order of company 102, opened as the messages and the list open one. */
    public static DriverOrderDetailForCallActivity callOrder(int id) {
        return open(DriverOrderDetailForCallActivity.class, intent(DriverOrderDetailForCallActivity.class)
                .putExtra("orderId", id).putExtra("company_id", "102"));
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
}
