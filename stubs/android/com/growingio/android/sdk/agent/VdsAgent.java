/*
 * Stand-in for the GrowingIO SDK's VdsAgent: tracking calls do nothing; the wrappers do the
 * wrapped call (start the activity, show the toast, dialog or popup, load the url).
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class VdsAgent {

    /**
     * GrowingIO's agent records the tapped view as a click event here; this stub keeps no event,
     * so no analytics data is gathered.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onReceiveLocation(Object listener, Object location) {
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }

    public static CharSequence trackEditTextSilent(TextView textView) {
        return textView.getText();
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showDialogFragment(DialogFragment dialog, FragmentManager manager, String tag) {
        dialog.show(manager, tag);
    }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff) {
        popup.showAsDropDown(anchor, xoff, yoff);
    }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
