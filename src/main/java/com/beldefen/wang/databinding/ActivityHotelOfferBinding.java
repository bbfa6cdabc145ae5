/*
 * Finds the ViewPager and the app's own TabLayout under the inflated root once, when constructed;
 * the screen links the tabs to the pages itself.
 */
package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.view.TabLayout;

/**
 * Binding of layout activity_hotel_offer: the hotel tabs and their pages.
 */
public class ActivityHotelOfferBinding extends ViewDataBinding {
    public final ViewPager vp;
    public final TabLayout tabTitle;

    public ActivityHotelOfferBinding(View root) {
        super(root);
        // Either field is null if its id is absent from this layout.
        vp = (ViewPager) root.findViewById(R.id.vp);
        tabTitle = (TabLayout) root.findViewById(R.id.tab_title);
    }
}
