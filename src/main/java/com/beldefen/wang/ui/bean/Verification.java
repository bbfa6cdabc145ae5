/*
 * Describes a single-entry scan-to-verify menu group. Tapping its first child opens the zxing
 * CaptureActivity with the company id attached.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.beldefen.wang.R;

import java.util.Arrays;
import java.util.List;

import zxing.CaptureActivity;

/**
 * 功能/用途：扫码核销
 */

public class Verification extends BaseRole {

    final int ORDER = 0;
    final int BILL = 1;

    public Verification(Fragment mAttachFragment) {
        super(mAttachFragment);
    }

    @Override
    public String getGroupTitle() {
        return "核销";
    }

    @Override
    public List<String> getChildTitles() {
        // One visible label and two empty strings, matching the single icon returned by
        // getIconIds.
        return Arrays.asList("核销", "", "");
    }

    @Override
    public List<Integer> getStatus() {
        return Arrays.asList(-10, -10, -10);
    }

    @Override
    public List<Integer> getIconIds() {
        return Arrays.asList(R.mipmap.icon_verification);
    }

    @Override
    public int getHintResId() {
        return 0;
    }

    @Override
    public void handleMessage(Context context, int clickPosition, String companyId, Company company) {
        // Only position 0 does anything; other positions return without starting an activity.
        if (clickPosition == 0) {
            //扫码核销
            Intent intent = new Intent(context, CaptureActivity.class);
            // company is dereferenced directly, so the caller must pass a non-null Company here;
            // the companyId parameter is not read.
            intent.putExtra("company_id", company.company_id);
            // Started from the passed context rather than the attached fragment.
            context.startActivity(intent);
        }
    }

}
