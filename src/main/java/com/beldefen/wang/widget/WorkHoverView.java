/*
 * Shows a full-width dimmed overlay that walks through five guide steps, each step a container
 * with a button that advances to the next. initViews pairs containers with buttons by index and
 * reveals the first; show stores the adapter and title, displays the popup below the status bar
 * and records in preferences that it was shown. Clicking the current step's button fades in the
 * next container, moves the previous one away, and aligns containers with views from the adapter's
 * Guide row; after the fifth step the popup closes. show has to run before any click, since
 * onClick reads the adapter.
 */
package com.beldefen.wang.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.AppIndexExpandableListAdapter;
import com.beldefen.wang.ui.bean.BaseRole;
import com.beldefen.wang.ui.bean.Guide;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkHoverView extends PopupWindow implements View.OnClickListener {
    private View popRootView;

    public WorkHoverView(Activity context, int width, int height) {
        super(width, height);
        popRootView = LayoutInflater.from(context).inflate(R.layout.work_introduce, null);
        setContentView(popRootView);
        setOutsideTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The width and height passed to the constructor are replaced here: full width, and screen
        // height minus the status bar.
        setHeight(DeviceUtils.getScreenHeight(context) - DeviceUtils.getStatuBarHeight(context));
        popRootView.measure(0, 0);
        // Black at alpha 153 of 255 dims the screen behind the guide.
        setBackgroundDrawable(new ColorDrawable(Color.argb(153, 0, 0, 0)));
        initViews();
    }

    private String title;

    public void show(String title, View anchor, AppIndexExpandableListAdapter adapter) {
        this.adapter = adapter;
        this.title = title;
        // Shifts the popup down by the status bar height; initLocation subtracts the same height
        // when mapping screen positions into the popup.
        int offsetY = DeviceUtils.getStatuBarHeight2(anchor.getContext());
        int offsetX = 0;
        showAtLocation(anchor, Gravity.TOP, offsetX, offsetY);
        SharedPreferencesUtils.setParam("is_work_hover_view_shown", true);
    }

    private int[] containerIds = {R.id.container1, R.id.container2, R.id.container3, R.id.container4, R.id.container5};
    private int[] buttonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
    private List<View> mContainerViews;
    private int mCurrentPosition;

    private void initViews() {
        mContainerViews = new ArrayList<>();
        for (int i = 0; i < containerIds.length; i++) {
            View container = popRootView.findViewById(containerIds[i]);
            View button = popRootView.findViewById(buttonIds[i]);
            button.setOnClickListener(this);
            // The tag holds the step index that onClick reads back.
            button.setTag(i);
            mContainerViews.add(container);
        }
        update(0);
    }

    private AppIndexExpandableListAdapter adapter;

    private void initLocation() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            BaseRole o = (BaseRole) adapter.getChild(i, i);
            if (o instanceof Guide) {
                Guide guide = (Guide) o;
                View transView = mContainerViews.get(4);
                // Runs only while container 4 has no vertical translation, which the y() move
                // below gives it, so the placement is meant to happen once.
                if (transView.getTranslationY() == 0) {
                    View target4 = guide.getViewAtPosition(3);
                    int[] location4 = new int[2];
                    target4.getLocationOnScreen(location4);
                    // Screen coordinates minus the status bar give positions inside the popup;
                    // container 4 goes to guide view 3, raised a further 20dp, and duration 0
                    // makes it jump there.
                    transView.animate().x(location4[0]).y(location4[1]
                            - DeviceUtils.getStatuBarHeight2(getContentView().getContext())
                            - DeviceUtils.dip2px(transView.getContext(), 20)
                    ).setDuration(0);


                    View transView2 = mContainerViews.get(3);
                    View target3 = guide.getViewAtPosition(1);
                    int[] location3 = new int[2];
                    target3.getLocationOnScreen(location3);
                    transView2.animate().x(0).y(location3[1]
                            - DeviceUtils.getStatuBarHeight2(getContentView().getContext())).setDuration(0);
                }
            }
        }
        TextView tv_title = (TextView) popRootView.findViewById(R.id.title);
        TextView day = (TextView) popRootView.findViewById(R.id.day);
        tv_title.setText(title);

        SimpleDateFormat dfs = new SimpleDateFormat("dd");
        // Two-digit day of the month.
        day.setText(dfs.format(new Date(DateUtil.currentTimeMillis())));

    }

    private void update(int position) {
        mCurrentPosition = position;
        // A position equal to the container count (5) means the last step was passed, so the popup
        // closes.
        if (position == mContainerViews.size()) {
            dismiss();
            return;
        }
        for (int i = 0; i < mContainerViews.size(); i++) {
            View container = mContainerViews.get(i);
            if (i == position) {
                container.animate().alpha(1).setDuration(300);
            }
            if (i == position - 1) {
                // The step just left fades out and is moved to x equal to the screen width, out of
                // sight.
                container.animate().alpha(0).setDuration(500).x(DeviceUtils.getScreenWidth(getContentView().getContext())).setDuration(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int index = Integer.valueOf(v.getTag() + "");
        // Only the button of the current step reacts; its index plus one becomes the new step, and
        // at 5 update dismisses.
        if (index == mCurrentPosition) {
            if (v.getTag() != null) {
                index++;
                update(index);
            }
            initLocation();
        }
    }
}
