/*
 * Base screen that shares setup across activities. onCreate reads the display size once into
 * static fields and registers a LogoutReceiver for the "weilv.logout" action; onDestroy
 * unregisters that receiver. Overriding setContentView records the activity with
 * ActivityPageManager and, when the layout contains an activity_bar view, binds the title bar. The
 * bar's left and right taps go to onClickLeftListener and onClickRightListener, which subclasses
 * can override. The helper setters change the bar's texts, icons and visibility, and most of them
 * do nothing when the bar was not found.
 */
package com.beldefen.wang.ui.activity;

import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.receiver.LogoutReceiver;
import com.beldefen.wang.utils.ActivityPageManager;

import java.util.regex.Pattern;

public class BaseActivity extends IBaseActivity {
    /**
     * Static screen width, height and metrics are shared by every BaseActivity and filled only by
     * the first onCreate that finds dm null.
     */
    public static int scW;
    public static int scH;
    public static DisplayMetrics dm;
    protected BaseActivity mContext;
    protected View leftLayout;
    protected View rightLayout;
    protected TextView titleTxt;
    protected TextView rightTxt;
    protected TextView leftTxt;
    protected ImageView backImg;
    protected ImageView rightImg;
    protected View activityBar;
    public boolean isModify = false;
    private LogoutReceiver mLogoutReceiver;
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check means the metrics are measured only once per process, so a later rotation
        // does not update scW or scH.
        if (dm == null) {
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            scW = dm.widthPixels;
            scH = dm.heightPixels;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        // Every instance registers its own receiver, and onDestroy unregisters it, so each
        // registration is paired with one unregister call.
        mLogoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter("weilv.logout");
        registerReceiver(mLogoutReceiver, filter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Registration happens on each setContentView call, so an activity that sets its layout
        // twice is added twice.
        ActivityPageManager.addActivity(this);
        activityBar = findViewById(R.id.activity_bar);
        // Layouts without an activity_bar leave all bar fields null; the null-checking helpers
        // then do nothing.
        if (activityBar != null) {
            initBar();
        }
    }

    public void showActionBar(boolean isShow) {
        if (activityBar != null) {
            if (isShow) {
                activityBar.setVisibility(View.VISIBLE);
            } else {
                activityBar.setVisibility(View.GONE);
            }
        }
    }

    private void initBar() {
        leftLayout = (View) findViewById(R.id.left_layout);
        rightLayout = (View) findViewById(R.id.right_layout);
        titleTxt = (TextView) findViewById(R.id.title);
        rightTxt = (TextView) findViewById(R.id.right_text);
        leftTxt = (TextView) findViewById(R.id.left_text);
        backImg = (ImageView) findViewById(R.id.back_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickLeftListener();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickRightListener();
            }
        });
    }

    /**
     * An empty left text leaves the left side as it was. An empty right text hides the whole right
     * layout, and a non-empty one shows it with text in place of the icon.
     */
    public void setLeftOrRightTxt(String left, String right) {
        if (leftTxt != null) {
            if (!TextUtils.isEmpty(left)) {
                leftTxt.setText(left);
                leftTxt.setVisibility(View.VISIBLE);
                backImg.setVisibility(View.INVISIBLE);
            }
        }
        if (rightTxt != null) {
            if (!TextUtils.isEmpty(right)) {
                rightTxt.setText(right);
                rightTxt.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.INVISIBLE);
                isShowAdd(true);
            } else {
                isShowAdd(false);
            }
        }

    }

    /**
     * Call this only after a layout that has the bar, because leftTxt and backImg are used without
     * null checks; setRightImg has the same rule.
     */
    public void setLeftImg(int id) {
        leftTxt.setVisibility(View.INVISIBLE);
        backImg.setVisibility(View.VISIBLE);
        backImg.setImageResource(id);
        isShowBackImg(true);
    }

    public void setRightImg(int id) {
        rightTxt.setVisibility(View.INVISIBLE);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(id);
        isShowAdd(true);
    }

    public void isShowBackImg(boolean isShow) {
        if (isShow) {
            if (leftLayout != null) {
                leftLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (leftLayout != null) {
                leftLayout.setVisibility(View.GONE);
            }
        }
    }

    public void isShowAdd(boolean isShow) {
        if (isShow) {
            if (rightLayout != null) {
                rightLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (rightLayout != null) {
                rightLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty or null title is ignored, so the previous title stays on screen.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (titleTxt != null) {
                titleTxt.setText(title);
            }
        }
    }

    /**
     * 判断是否是身份证号
     */
    public boolean isIdNum(String id) {
        // Matches exactly 18 characters: seventeen digits, then a digit, X or x. For example,
        // "123456200001011234" matches. The groups only count digits, so the date part is not
        // checked against the calendar.
        String REGEX_ID_NUM = "^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X|x)$";
        return Pattern.compile(REGEX_ID_NUM).matcher(id).matches();
    }

    /**
     * By default the left bar button closes the screen.
     */
    @Override
    public void onClickLeftListener() {
        finish();
    }

    /**
     * The right bar button does nothing unless a subclass overrides it.
     */
    @Override
    public void onClickRightListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLogoutReceiver != null) {
            unregisterReceiver(mLogoutReceiver);
        }
    }
}
