/*
 * Multi-card adapter with a single card type, so every row is drawn by HotelBillCard.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;

import com.beldefen.wang.ui.card.HotelBillCard;

import java.util.ArrayList;
import java.util.List;

public class HotelBillAdapter extends BaseMultipleAdapter{
	
	public HotelBillAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?> > list=new ArrayList<>();
		list.add(HotelBillCard.class);
		setCardList(list);
	}

	@Override
	public int getItemViewType(int position) {
		// Always 0, the index of HotelBillCard in the list registered above.
		return 0;
	}
}
