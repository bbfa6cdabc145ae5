package com.beldefen.wang.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * What every screen answers: a tap on the title bar's left or right side.
 */
public abstract class IBaseActivity extends AppCompatActivity {

    public abstract void onClickLeftListener();

    public abstract void onClickRightListener();
}
