package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout activity_travel_route; its screen reads no view through it.
 */
public class ActivityTravelRouteBinding extends ViewDataBinding {

    public ActivityTravelRouteBinding(View root) {
        super(root);
    }
}
