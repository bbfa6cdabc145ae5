package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout activity_offer_price; its screen reads no view through it.
 */
public class ActivityOfferPriceBinding extends ViewDataBinding {

    public ActivityOfferPriceBinding(View root) {
        super(root);
    }
}
