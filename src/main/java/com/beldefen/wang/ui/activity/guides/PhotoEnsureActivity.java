/*
 * Shows a photo from a local path for the user to keep or retake, and reports the choice to the
 * caller through the activity result.
 */
package com.beldefen.wang.ui.activity.guides;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

import uk.co.senab.photoview.PhotoView;

public class PhotoEnsureActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cancel,tv_re_take;
    private PhotoView mPhotoView;
    private String imagePath;
    private int intentType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_ensure);
        imagePath = getIntent().getStringExtra("IMG_PATH");
        intentType = getIntent().getIntExtra("for_intent",0);
        initView();
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_re_take = (TextView) findViewById(R.id.tv_re_take);
        mPhotoView = (PhotoView) findViewById(R.id.viewPager);
        tv_cancel.setOnClickListener(this);
        tv_re_take.setOnClickListener(this);
        // Zoom runs from 0.8x to 2x, with 1x as the middle step.
        mPhotoView.setMinimumScale(0.8f);
        mPhotoView.setMediumScale(1.0f);
        mPhotoView.setMaximumScale(2f);
        // With no path nothing is loaded, and the view stays on its layout default.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this)
                    .load("file://"+imagePath)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.image_load_failed)
                    .into(mPhotoView);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                // -1 equals RESULT_OK, so this button confirms the photo despite its id.
                setResult(-1);
                finish();
                break;
            case R.id.tv_re_take:
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
                break;
        }
    }
}
