/*
 * Builds one tag as a centered, bordered TextView whose tap and long press both report the tag's
 * position and text to the listener given at construction. A null listener makes both gestures do
 * nothing. The position is fixed when the view is made, so a container that reorders its tags
 * needs new views to keep the reported positions right.
 */
package com.beldefen.wang.widget.tagview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.utils.DeviceUtils;

/**
 * One tag of a TagContainerLayout: its text in a bordered box; a tap or a long press is told to
 * the listener with the tag's position and text.
 */
public class TagView extends TextView {

    public TagView(Context context, final int position, final String text, final OnTagClickListener listener) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(getResources().getColor(R.color.wd_505050));
        setBackgroundResource(R.drawable.gray_border_shape);
        // Padding is 12dp left and right and 5dp top and bottom, converted to pixels for the
        // screen's density.
        int h = DeviceUtils.dip2px(context, 12);
        int v = DeviceUtils.dip2px(context, 5);
        setPadding(h, v, h, v);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTagClick(position, text);
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onTagLongClick(position, text);
                }
                // Returning true consumes the long press, so a plain click is not also delivered
                // after it.
                return true;
            }
        });
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
