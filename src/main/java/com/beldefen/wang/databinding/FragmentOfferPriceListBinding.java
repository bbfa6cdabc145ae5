package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

/**
 * Binding of layout fragment_offer_price_list: the offer, spot or hotel list page, its refresh layout and its empty view.
 */
public class FragmentOfferPriceListBinding extends ViewDataBinding {
    public final ScrollChildSwipeRefreshLayout swipeRefresh;
    public final ListView listView;
    public final View llNo;

    public FragmentOfferPriceListBinding(View root) {
        super(root);
        swipeRefresh = (ScrollChildSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        listView = (ListView) root.findViewById(R.id.list_view);
        llNo = root.findViewById(R.id.ll_no);
    }
}
