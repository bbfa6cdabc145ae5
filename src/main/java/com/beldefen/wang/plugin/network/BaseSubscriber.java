/*
 * Base RxJava subscriber that ties a request to a loading dialog and to toast error reporting.
 * onStart shows the dialog only when progress is on and the context is an Activity, and
 * onCompleted and onError both close it through dismissDialog, so subclasses that override them
 * should call super. With no connection, onStart skips the dialog and calls onCompleted right
 * away.
 */
package com.beldefen.wang.plugin.network;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.widget.LoadDialog;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private Context mContext;
    private boolean isShowProgress;

    /**
     * Uses the application context, which is not an Activity, so no dialog is shown even though
     * progress defaults to true here.
     */
    public BaseSubscriber() {
        this(WeiLvApplication.getApplication());
    }

    public BaseSubscriber(boolean isShowProgress) {
        this(WeiLvApplication.getApplication(), isShowProgress);
    }

    public BaseSubscriber(Context mContext) {
        this(mContext, true);
    }

    public BaseSubscriber(Context mContext, boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
        this.mContext = mContext;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtils.isConnected(mContext)) {
            onCompleted();
        } else {
            if (isShowProgress) {
                if (mContext instanceof Activity) {
                    LoadDialog.show(mContext);
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        // java.net 开头的错误是网络错误，需要单独处理
        if (e.getClass().getName().startsWith("java.net.")) {
            VdsAgent.showToast(Toast.makeText(mContext, mContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT));
        } else {
            VdsAgent.showToast(Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT));
        }
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    /**
     * Uses the same two checks as onStart, so it only dismisses a dialog that onStart could have
     * shown.
     */
    protected void dismissDialog() {
        if (isShowProgress) {
            if (mContext instanceof Activity) {
                LoadDialog.dismiss(mContext);
            }
        }
    }
}
