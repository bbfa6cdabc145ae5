/*
 * Displays a verification result passed in by VerificationCodeActivity: card photo, holder name,
 * mobile and ID number, product name, validity range and a valid-or-expired label. onCreate reads
 * the VerificationResult from the result extra. It then runs initView, which finds the views,
 * before initdata, which fills them; the other order would write to null fields. Tapping either
 * ID-card thumbnail opens ImagePreviewDelActivity with that one image. With no result extra, the
 * views stay as the layout left them.
 */
package com.beldefen.wang.ui.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.verification.VerificationResult;
import com.beldefen.wang.utils.DateUtil;

import java.util.ArrayList;

public class VerificationOneActivity extends BaseActivity {
    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvIdCard;
    private TextView tvKaName;
    private TextView tvTime;
    /**
     * Read once in onCreate; null when the extra is missing, which initdata checks.
     */
    private VerificationResult verificationResult;
    private ImageView ivFrom;
    private ImageView ivBack;
    private TextView tvYouxiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_one);
        verificationResult = (VerificationResult) getIntent().getSerializableExtra("result");
        initView();
        initdata();
    }

    private void initdata() {
        if (verificationResult != null) {
            ivFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The loader is set on ImagePicker's shared instance just before each preview,
                    // so the preview screen has an image loader to use.
                    ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                    Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = verificationResult.buy_user.idcard_front_img;
                    ArrayList<ImageItem> arrayList = new ArrayList<>();
                    arrayList.add(imageItem);
                    // The list holds a single item, so position 0 is the only valid index;
                    // show_delete_button false asks the preview for no delete button.
                    intentPreview.putExtra("extra_image_items", arrayList);
                    intentPreview.putExtra("selected_image_position", 0);
                    intentPreview.putExtra("show_delete_button", false);
                    VdsAgent.startActivity(VerificationOneActivity.this, intentPreview);
                }
            });
            // Same preview as the front thumbnail, but with idcard_back_img.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                    Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = verificationResult.buy_user.idcard_back_img;
                    ArrayList<ImageItem> arrayList = new ArrayList<>();
                    arrayList.add(imageItem);
                    intentPreview.putExtra("extra_image_items", arrayList);
                    intentPreview.putExtra("selected_image_position", 0);
                    intentPreview.putExtra("show_delete_button", false);
                    VdsAgent.startActivity(VerificationOneActivity.this, intentPreview);
                }
            });
            // Only the card photo has a placeholder and error image; the two ID thumbnails stay
            // blank until Glide loads them, or if loading fails.
            Glide.with(mContext).load(verificationResult.img).centerCrop().error(R.mipmap.yikatong).placeholder(R.mipmap.yikatong).into(ivPhoto);
            Glide.with(mContext).load(verificationResult.buy_user.idcard_front_img).centerCrop().into(ivFrom);
            Glide.with(mContext).load(verificationResult.buy_user.idcard_back_img).centerCrop().into(ivBack);
            tvName.setText(verificationResult.buy_user.real_name);
            tvMobile.setText(verificationResult.buy_user.mobile);
            tvIdCard.setText(verificationResult.buy_user.id_card);
            tvKaName.setText(verificationResult.prduct_name);
            // Both ends go through DateUtil.Second2Date and are joined with ~ into one range.
            tvTime.setText(DateUtil.Second2Date(verificationResult.used_day) + "~" + DateUtil.Second2Date(verificationResult.used_end_day));
            // The card counts as valid only while time is strictly less than used_end_day; for
            // example, time 100 with an end of 100 gives the expired label.
            if (verificationResult.time < verificationResult.used_end_day) {
                tvYouxiao.setText("(有效)");
            } else {
                tvYouxiao.setText("(已过期)");
                // 0xffff0000 is opaque red in ARGB; the valid branch keeps the layout's text
                // colour.
                tvYouxiao.setTextColor(0xffff0000);
            }
        }
    }

    private void initView() {
        setTitle("一卡通核销结果");
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        tvKaName = (TextView) findViewById(R.id.tv_ka_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivFrom = (ImageView) findViewById(R.id.iv_from);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvYouxiao = (TextView) findViewById(R.id.tv_youxiao);

    }
}
