/*
 * Contract for an account view: layout id, view binding, and filling from a CarAccount with
 * isInit.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.view.View;

import com.beldefen.wang.ui.bean.guides.account.CarAccount;

public interface AccountListener {
    int getLayoutId();
    void initView(View fragmentView);
    void UpdateUi(CarAccount bean, boolean isInit);
}
