/*
 * Stand-in for the image picker's crop view: a plain ImageView (see ImageCropActivity); no crop
 * frame is drawn, whatever style is set.
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public enum Style {
        RECTANGLE
    }
}
