/*
 * Host stand-in: plays the phone for the app under Robolectric. It starts the stand-in server,
 * launches the manifest's launcher activity as a phone would (Application first), lets time pass,
 * follows every activity the app starts, does what the user asks in -Dsteps, and writes a PNG of
 * each screen it reaches to target/screens/. The phone's storage (shared preferences) is kept in
 * target/device between starts, so a second start is a later launch.
 *
 * Steps (-Dsteps, separated by ';'): type:<view id name>=<text>, click:<view id name>,
 * clicktext:<shown text>[#n] (the n-th view showing it; a list or grid row gets its item click),
 * ime:<view id name> (the keyboard's action key on a field), tap:<view id name>=<x>,<y> (a finger
 * at that pixel of the view), sms:<view id name>=<phone> (types the last code the stand-in sent to
 * the phone), push:<json> (a JPush message: the json is its extra, with its title and message),
 * back, wait:<ms>. Each step waits until the stand-in has answered what the app asked; the host
 * prints each toast and notification that shows.
 */
package com.beldefen.wang.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = com.beldefen.wang.WeiLvApplication.class)
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each screen on the stack: the screen that started it for a result, and how. */
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private Activity lastGone;
    private File screens;
    private static StandInServer server;
    /** The phone's storage and the server's disk, kept between runs. */
    private static File device;

    /** The server comes up before the app, which calls it as it starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        device = new File(System.getProperty("device", "target/device"));
        device.mkdirs();
        server = StandInServer.start(new File(device, "server.json"));
    }
    private int shot;
    private int toastsSeen;
    private final java.util.Set<Notification> notificationsSeen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Notification, Boolean>());

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        restore(app, device);
        screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // the phone can play the app's notification sound and its own
        for (Uri sound : new Uri[]{Uri.parse("android.resource://" + app.getPackageName() + "/" + com.beldefen.wang.R.raw.warning),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, null, null);
        settle(1500);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                if (stack.isEmpty()) {
                    System.out.println("[host] the app has closed; the steps left are skipped");
                    break;
                }
                act(step);
                settle(500);
            }
        }
        save(app, device);
        server.stop();
    }

    private void open(Intent intent, ShadowActivity.IntentForResult request, Activity caller) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                pop().destroy();
            }
        }
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || i == stack.size() - 1)) {
                    while (stack.size() > i + 1) {
                        pop().destroy();
                    }
                    ActivityController<? extends Activity> existing = stack.get(i);
                    existing.newIntent(intent);
                    if (!existing.get().isFinishing()) {
                        existing.restart().resume();
                    }
                    System.out.println("[host] screen again: " + cls.getSimpleName());
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (caller != null) {
            Shadows.shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        }
        controller.setup();
        // as on a phone, the first field that takes a finger has focus
        View decor = controller.get().getWindow().getDecorView();
        decor.requestFocusFromTouch();
        Shadows.shadowOf(controller.get()).setCurrentFocus(decor.findFocus());
        stack.add(controller);
        requests.add(request);
        callers.add(caller);
        System.out.println("[host] screen: " + cls.getSimpleName());
    }

    /** Takes the top screen off the stack and hands its result to the screen that asked for it. */
    private ActivityController<? extends Activity> pop() {
        return remove(stack.size() - 1);
    }

    private ActivityController<? extends Activity> remove(int index) {
        ActivityController<? extends Activity> gone = stack.remove(index);
        lastGone = gone.get();
        ShadowActivity.IntentForResult request = requests.remove(index);
        Activity caller = callers.remove(index);
        if (index == stack.size()) {
            gone.pause();
        }
        gone.stop();
        if (request != null && caller != null && !caller.isDestroyed()) {
            ShadowActivity shadow = Shadows.shadowOf(gone.get());
            Shadows.shadowOf(caller).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        return gone;
    }

    /** Lets time pass and follows what the app started or finished, then takes a picture. */
    private void settle(long millis) throws Exception {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(150);
            ShadowLooper.idleMainLooper();
            waitForServer();
            boolean changed = false;
            // the app's screens open in the order it started them (the newest is handed out first)
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // a screen that finished may have started the next ones as the last one left
            Activity caller = stack.isEmpty() ? lastGone : top();
            while (caller != null && (next = Shadows.shadowOf(caller).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult start : started) {
                Intent intent = start.intent;
                if (intent.getComponent() == null) {
                    System.out.println("[host] outside the app: " + intent);
                    continue;
                }
                boolean forResult = start.requestCode >= 0;
                open(intent, forResult ? start : null, forResult ? caller : null);
                changed = true;
            }
            report();
            boolean topGone = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    topGone |= i == stack.size() - 1;
                    remove(i).destroy();
                    changed = true;
                }
            }
            if (topGone && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            if (!changed) {
                break;
            }
            millis = 300;
        }
        picture();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main thread until the stand-in has had no request open and no new one for a while. */
    private void waitForServer() throws InterruptedException {
        int seen = -1;
        for (int quiet = 0; quiet < 5; ) {
            ShadowLooper.idleMainLooper();
            int now = server.requests.size();
            quiet = now == seen && server.open() == 0 ? quiet + 1 : 0;
            seen = now;
            Thread.sleep(40);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Prints the toasts and notifications that showed since the last look. */
    private void report() throws Exception {
        List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("[host] toast: " + text.get(org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsSeen))));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if (notificationsSeen.add(n)) {
                System.out.println("[host] notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private void act(String step) {
        System.out.println("[host] step: " + step);
        if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.startsWith("wait:")) {
            ShadowLooper.idleMainLooper(Long.parseLong(step.substring(5)), java.util.concurrent.TimeUnit.MILLISECONDS);
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            type(kv[0], kv.length > 1 ? kv[1] : "");
        } else if (step.startsWith("click:")) {
            tap(find(step.substring(6)));
        } else if (step.startsWith("clicktext:")) {
            String[] text = step.substring(10).split("#(?=\\d+$)");
            List<View> shown = new ArrayList<>();
            findText(root(), text[0], shown);
            int n = text.length > 1 ? Integer.parseInt(text[1]) : 1;
            if (shown.size() < n) {
                throw new IllegalStateException("no view shows " + step.substring(10));
            }
            View view = shown.get(n - 1);
            while (!view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    if (!list.isEnabled()) {
                        System.out.println("[host] the list is disabled: the tap does nothing");
                        return;
                    }
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                view = (View) view.getParent();
            }
            tap(view);
        } else if (step.startsWith("ime:")) {
            TextView field = (TextView) find(step.substring(4));
            int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        } else if (step.startsWith("tap:")) {
            String[] kv = step.substring(4).split("=", 2);
            String[] xy = kv[1].split(",");
            View view = find(kv[0]);
            long down = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
                view.dispatchTouchEvent(event);
                event.recycle();
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } else if (step.startsWith("sms:")) {
            String[] kv = step.substring(4).split("=", 2);
            String code = server.sentCode(kv[1]);
            if (code == null) {
                throw new IllegalStateException("no SMS was sent to " + kv[1]);
            }
            type(kv[0], code);
        } else if (step.startsWith("push:")) {
            if (cn.jpush.android.api.JPushInterface.isPushStopped(top())) {
                System.out.println("[host] push not delivered: push is stopped on this phone");
                return;
            }
            JSONObject message = JSON.parseObject(step.substring(5));
            // the server stamps a message with the time it sends it, and keeps it, unread, among
            // the signed-in user's messages under an id of its own
            message.putIfAbsent("created_at", System.currentTimeMillis() / 1000);
            JSONObject kept = (JSONObject) message.clone();
            kept.remove("id");
            kept.put("to_user_id", com.beldefen.wang.utils.SharedPreferencesUtils.getParam("userid", ""));
            kept.put("status", 0);
            kept.put("is_deleted", 0);
            message.put("id", server.insert("messages", kept).get("id"));
            Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(top().getPackageName())
                    .putExtra("cn.jpush.android.TITLE", message.getString("title"))
                    .putExtra("cn.jpush.android.MESSAGE", message.getString("message"))
                    .putExtra("cn.jpush.android.EXTRA", message.toJSONString());
            top().sendBroadcast(push);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A finger presses the view; a disabled one does nothing. */
    private static void tap(View view) {
        if (!view.isEnabled()) {
            System.out.println("[host] the view is disabled: the tap does nothing");
            return;
        }
        view.performClick();
    }

    /** A finger on the field gives it focus, then the keyboard types the text. */
    private void type(String idName, String text) {
        TextView field = (TextView) find(idName);
        if (field.requestFocusFromTouch()) {
            Shadows.shadowOf(top()).setCurrentFocus(field);
        }
        field.setText(text);
    }

    /** The dialog showing over the top screen, if any (a gone screen's dialog is not seen). */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        boolean mine = dialog != null && (!(owner instanceof Activity) || owner == top());
        return mine && dialog.isShowing() ? dialog : null;
    }

    /** The popup window showing over the top screen, if any (its root is added to the window manager). */
    @SuppressWarnings("unchecked")
    private View popup() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            java.util.List<View> views = (java.util.List<View>) field.get(global);
            for (int i = views.size() - 1; i >= 0; i--) {
                View view = views.get(i);
                if (view.getClass().getName().endsWith("PopupDecorView") && view.isAttachedToWindow()
                        && view.getWindowToken() != null && view.getRootView() == view) {
                    return view;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private View root() {
        View popup = popup();
        if (popup != null) {
            return popup;
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String idName) {
        Context context = top();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = root().findViewById(id);
        if (view == null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    /** The visible views under view that show this text, in the order they are laid out. */
    private static void findText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Draws the top screen, and a dialog over it if one shows, into the next PNG. */
    private void picture() throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        View decor = top().getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(decor, canvas, width, height, false);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dv = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            draw(dv, canvas, width, height, true);
        }
        View popup = popup();
        if (popup != null) {
            draw(popup, canvas, width, height, false);
        }
        String name = String.format("%02d-%s.png", ++shot, top().getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] picture: " + new File(screens, name).getPath());
    }

    private static void draw(View view, Canvas canvas, int width, int height, boolean centred) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        canvas.save();
        if (centred) {
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
        }
        view.draw(canvas);
        canvas.restore();
    }

    /** The phone's storage: every shared-preferences file, as JSON. */
    private static void restore(Context context, File device) throws Exception {
        File file = new File(device, "prefs.json");
        if (!file.exists()) {
            return;
        }
        JSONObject all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (String name : all.keySet()) {
            SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            JSONObject values = all.getJSONObject(name);
            for (String key : values.keySet()) {
                Object value = values.get(key);
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof java.math.BigDecimal) {
                    editor.putFloat(key, ((java.math.BigDecimal) value).floatValue());
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            editor.commit();
        }
    }

    private static void save(Context context, File device) throws Exception {
        File dir = new File(context.getDataDir(), "shared_prefs");
        JSONObject all = new JSONObject();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().replaceAll("\\.xml$", "");
                Map<String, ?> values = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
                all.put(name, new JSONObject(new java.util.HashMap<String, Object>(values)));
            }
        }
        device.mkdirs();
        Files.write(new File(device, "prefs.json").toPath(), all.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
