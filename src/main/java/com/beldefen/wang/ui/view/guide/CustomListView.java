package com.beldefen.wang.ui.view.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.beldefen.wang.widget.FullListView;

/**
 * A FullListView, measured to the height of all its rows, for lists inside scrolling screens and
 * rows.
 */
public class CustomListView extends FullListView {
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
