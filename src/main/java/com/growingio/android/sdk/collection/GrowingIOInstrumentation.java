/*
 * Wraps another Instrumentation and forwards activity launches to it, first tagging each outgoing
 * Intent with circle-mode extras so that an activity launched in another process can pick up the
 * same circle session. Most forwards go through getHideMethod, which finds the named method by
 * reflection on the wrapped object's runtime class and opens access, then callHideMethod, which
 * invokes it on mBase; startActivitySync instead calls mBase directly. The Activity-target and
 * String-target execStartActivity overloads pass failures back through rethrow, while the other
 * reflective paths print the failure and return null or nothing. The wrapped instance in mBase is
 * the only state, set once at construction.
 */
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

import com.growingio.android.sdk.api.LoginAPI;
import com.growingio.android.sdk.circle.CircleManager;
import com.growingio.android.sdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GrowingIOInstrumentation extends Instrumentation {
    private static final String TAG = "GIO.GrowingIOInstrumentation";
    /**
     * Receives every forwarded call; a null value fails on the first launch, since each path calls
     * through it.
     */
    private Instrumentation mBase;

    public GrowingIOInstrumentation(Instrumentation base) {
        mBase = base;
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        // Tags the intent before the wrapped instrumentation starts the activity, so the extras
        // travel with the launch.
        enableMultiprocessCircle(intent);
        return mBase.startActivitySync(intent);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        enableMultiprocessCircle(intent);
        ActivityResult activityResult = null;

        // Any failure, whether lookup, access or an exception thrown inside the call, is printed
        // and rethrown to the caller, with an exception thrown inside the call unwrapped.
        try {
            Method execStartActivityMethod = getHideMethod("execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
            activityResult = (ActivityResult) callHideMethod(execStartActivityMethod, who, contextThread, token, target, intent, requestCode, options);
        } catch (Throwable t) {
            t.printStackTrace();
            // rethrow returns the exception instead of throwing it, so this throw statement ends
            // the block for the compiler; an Error cause is thrown from inside rethrow instead.
            throw rethrow(t);
        }
        return activityResult;
    }

    // Forwards to the hidden execStartActivitiesAsUser of the wrapped instrumentation
    public void execStartActivitiesAsUser_2(Context who, IBinder contextThread,
                                            IBinder token, Activity target, Intent[] intents, Bundle options, int userId) {
        // Every intent in the batch is tagged, not only the first; a null array fails here with
        // NullPointerException before anything is forwarded.
        for (Intent intent : intents) {
            enableMultiprocessCircle(intent);
        }
        try {
            Method execStartActivitiesAsUserMethod = getHideMethod("execStartActivitiesAsUser", Context.class, IBinder.class, IBinder.class, Activity.class, Intent[].class, Bundle.class, int.class);
            callHideMethod(execStartActivitiesAsUserMethod, who, contextThread, token, target, intents, options, userId);
        } catch (Throwable t) {
            // Failures are only printed, so the caller gets no sign that nothing was started.
            t.printStackTrace();
        }
    }

    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {
        enableMultiprocessCircle(intent);

        ActivityResult activityResult = null;

        try {
            Method execStartActivityMethod = getHideMethod("execStartActivity", Context.class, IBinder.class, IBinder.class, String.class, Intent.class, int.class, Bundle.class);
            activityResult = (ActivityResult) callHideMethod(execStartActivityMethod, who, contextThread, token, target, intent, requestCode, options);
        } catch (Throwable t) {
            t.printStackTrace();
            throw rethrow(t);
        }

        return activityResult;
    }

    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {

        enableMultiprocessCircle(intent);

        ActivityResult activityResult = null;

        try {
            Method execStartActivityMethod = getHideMethod("execStartActivity", Context.class, IBinder.class, IBinder.class, String.class, Intent.class, int.class, Bundle.class, UserHandle.class);
            activityResult = (ActivityResult) callHideMethod(execStartActivityMethod, who, contextThread, token, target, intent, requestCode, options, user);
        } catch (Throwable t) {
            // Unlike the two overloads above, a failure here is printed and swallowed, and the
            // method returns null.
            t.printStackTrace();
        }

        return activityResult;
    }

    @Override
    public ActivityResult execStartActivityAsCaller(Context who, IBinder contextThread,
                                                    IBinder token, Activity target,
                                                    Intent intent, int requestCode, Bundle options, boolean ignoreTargetSecurity,
                                                    int userId) {
        enableMultiprocessCircle(intent);

        ActivityResult activityResult = null;

        try {
            Method execStartActivityMethod = getHideMethod("execStartActivityAsCaller", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class, boolean.class, int.class);
            activityResult = (ActivityResult) callHideMethod(execStartActivityMethod, who, contextThread, token, target, intent, requestCode, options, ignoreTargetSecurity, userId);
        } catch (Throwable t) {
            // A failure is swallowed as in the UserHandle overload, so the caller receives null.
            t.printStackTrace();
        }

        return activityResult;
    }

    private Method getHideMethod(String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod searches only the runtime class of mBase, not its superclasses, so a
        // method that class inherits without redeclaring raises NoSuchMethodException;
        // setAccessible lets a non-public method be invoked.
        Method declaredMethod = mBase.getClass().getDeclaredMethod(methodName, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    private Object callHideMethod(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
        // Invokes on mBase, not on this wrapper; primitive arguments such as requestCode arrive
        // boxed and are unboxed by reflection, and an exception thrown inside arrives wrapped in
        // InvocationTargetException.
        return method.invoke(mBase, args);
    }

    private static RuntimeException rethrow(Throwable t) {
        // Unwraps one level from reflection: an InvocationTargetException carrying an
        // IllegalStateException yields that IllegalStateException, while a NoSuchMethodException
        // stays as it is and is wrapped below.
        Throwable cause = (t instanceof InvocationTargetException && t.getCause() != null) ? t.getCause() : t;
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        // Checked causes such as IllegalAccessException are wrapped so the caller can throw them
        // without declaring them.
        return new RuntimeException(cause);
    }

    private void enableMultiprocessCircle(Intent intent) {
        // Calling toString here means a null intent fails with NullPointerException on every
        // launch path.
        LogUtil.i(TAG, "enableMultiprocessCircle " + intent.toString());
        if (CircleManager.getInstance().isEnable()) {
            // The intent is changed in place, so the caller's Intent object still carries these
            // extras afterwards.
            intent.putExtra("multiProcess", true);
            intent.putExtra("multiProcessCircleType", CircleManager.getInstance().getCircleType());
            LogUtil.i(TAG, "multiProcessCircleType " + CircleManager.getInstance().getCircleType());

            // App circle is checked first, so when both modes report enabled only the token and
            // user id are added, never the room number.
            if (CircleManager.getInstance().isAppCircleEnabled()) {
                intent.putExtra("multiProcessCricleToken", LoginAPI.getInstance().getToken());
                intent.putExtra("multiProcessCircleUserid", LoginAPI.getInstance().getUserId());
                LogUtil.i(TAG, "multiProcessCricleToken set");
                LogUtil.i(TAG, "multiProcessCircleUserid " + LoginAPI.getInstance().getUserId());
            } else if (CircleManager.getInstance().isWebCircleEnabled()) {
                intent.putExtra("multiProcessCircleRoomNumber", CircleManager.getInstance().getCircleRoomNumber());
            }
        }
    }
}
