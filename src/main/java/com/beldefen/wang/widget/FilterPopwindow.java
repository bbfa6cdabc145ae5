/*
 * Shows a caller-supplied CompanyAdapter in a popup over a half-transparent black backdrop. The
 * popup is as tall as the screen minus the status bar and a 44dp strip. Tapping the root view
 * closes it.
 */
package com.beldefen.wang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.CompanyAdapter;
import com.beldefen.wang.utils.DeviceUtils;

public class FilterPopwindow extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private View popRootView;

    private ListView filterGird;

    /**
     * The width and height passed here are overridden below by a match-parent width and the
     * computed height.
     */
    public FilterPopwindow(Activity context, int width, int height, CompanyAdapter filterAdapter) {
        super(width, height);
        this.context = context;
        inflater = context.getLayoutInflater();
        popRootView = inflater.inflate(R.layout.filterpopwindow, null);
        setContentView(popRootView);
        setOutsideTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the screen height minus the status bar minus 44dp. On a 1920px screen with
        // a 72px status bar at density 3, that gives 1920 - 72 - 132 = 1716px.
        setHeight(DeviceUtils.getScreenHeight(context) - DeviceUtils.getStatuBarHeight2(context) - DeviceUtils.dip2px(context, 44));
        popRootView.measure(0, 0);
        ColorDrawable colorDrawable = new ColorDrawable(
                Color.parseColor("#80000000"));

        setBackgroundDrawable(colorDrawable);
        initViews(filterAdapter);
    }

    private void initViews(CompanyAdapter filterAdapter) {
        filterGird = (ListView) popRootView.findViewById(R.id.filter_grid);
        // With a null adapter the list stays empty, but the popup still opens and closes.
        if (filterAdapter != null) {
            filterGird.setAdapter(filterAdapter);
        }
        popRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                dismiss();
            }
        });
    }

}
