/*
 * Describes the shop role. It has one entry, "我的店铺", whose tap opens the company's shop page in
 * WebViewActivity. The page URL comes from the company's roles: each role whose type parses to
 * RoleType.STORE supplies its store_url.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.WebViewActivity;

import java.util.Arrays;
import java.util.List;

public class Store extends BaseRole {

    public Store(Fragment context) {
        super(context);
    }

    @Override
    public String getGroupTitle() {
        return "店铺";
    }

    @Override
    public List<String> getChildTitles() {
        return Arrays.asList("我的店铺", "", "");
    }

    @Override
    public List<Integer> getStatus() {
        // A single -10, for the single titled entry.
        return Arrays.asList(-10);
    }

    @Override
    public List<Integer> getIconIds() {
        return Arrays.asList(R.mipmap.icon_store);
    }

    @Override
    public int getHintResId() {
        return 0;
    }

    @Override
    public void handleMessage(Context context, int position, String groupId, Company company) {
        switch (position) {
            case 0:
                List<Company.CompanyRole> roles = company.role;
                // Walks every role of the company. A null role list would throw here, and an empty
                // list opens nothing.
                for (int i = 0; i < roles.size(); i++) {
                    Company.CompanyRole role = roles.get(i);
                    // role.type is parsed as an integer, so a non-numeric type throws. The loop
                    // does not stop at a match, so two STORE roles start two web views.
                    if (Integer.valueOf(role.type) == RoleType.STORE) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("Title", "我的店铺");
                        intent.putExtra("url", role.store_url);
                        context.startActivity(intent);
                    }
                }
                break;
        }
    }
}
