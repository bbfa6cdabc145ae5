/*
 * Looks up the quotation's seven price TextViews once, in the constructor, searching the inflated
 * root and its descendants, so screens read them as fields instead of searching again.
 */
package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.beldefen.wang.R;

/**
 * Binding of layout activity_auto_price: the section totals of a quotation.
 */
public class ActivityAutoPriceBinding extends ViewDataBinding {
    public final TextView tvPriceJd;
    public final TextView tvPriceZs;
    public final TextView tvPriceCf;
    public final TextView tvPriceDinner;
    public final TextView tvPriceDf;
    public final TextView tvPriceFy;
    public final TextView tvPriceAll;

    public ActivityAutoPriceBinding(View root) {
        super(root);
        // Each lookup leaves its field null if the id is missing from the layout, and the cast
        // throws ClassCastException if that view is not a TextView.
        tvPriceJd = (TextView) root.findViewById(R.id.tv_price_jd);
        tvPriceZs = (TextView) root.findViewById(R.id.tv_price_zs);
        tvPriceCf = (TextView) root.findViewById(R.id.tv_price_cf);
        tvPriceDinner = (TextView) root.findViewById(R.id.tv_price_dinner);
        tvPriceDf = (TextView) root.findViewById(R.id.tv_price_df);
        tvPriceFy = (TextView) root.findViewById(R.id.tv_price_fy);
        tvPriceAll = (TextView) root.findViewById(R.id.tv_price_all);
    }
}
