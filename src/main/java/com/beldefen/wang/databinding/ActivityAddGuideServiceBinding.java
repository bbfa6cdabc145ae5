package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout activity_add_guide_service; its screen reads no view through it.
 */
public class ActivityAddGuideServiceBinding extends ViewDataBinding {

    public ActivityAddGuideServiceBinding(View root) {
        super(root);
    }
}
