/*
 * Static device helpers: screen and status bar sizes, dp and sp conversion to pixels, opening the
 * dialer, a centred toast, downscaled image decoding, and the first letter of a Chinese string.
 * The methods are mostly independent: getStatuBarHeight falls back to getStatuBarHeight2, and the
 * pinyin lookup reads the two parallel tables below.
 */
package com.beldefen.wang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.UnsupportedEncodingException;

public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度: an activity's window tells it; otherwise the system dimension.
     */
    public static int getStatuBarHeight(Context context) {
        if (context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // frame.top is 0 when the window reports no top inset, and then the system dimension
            // is used instead.
            if (frame.top > 0) {
                return frame.top;
            }
        }
        return getStatuBarHeight2(context);
    }

    public static int getStatuBarHeight2(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. Example:
        // density 3 and 2.5dp give 7.5 + 0.5 = 8px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 打电话: opens the dialer with the number filled in.
     */
    public static void call(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer; NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VdsAgent.startActivity(context, intent);
    }

    public static void toastShowCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(toast);
    }

    /**
     * Decodes the picture at path scaled down to about width x height.
     */
    public static Bitmap compressBySize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still leaves both sides at or above the
        // target. Example: 4000x3000 to 1000x750 gives 2, then 4 (1000x750), and stops before 8. A
        // non-positive target keeps sample 1.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // GB2312 area/position codes where each initial's run of hanzi begins, and the initials.
    private static final int[] PINYIN_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249};
    /**
     * Parallel to PINYIN_START: index i gives the letter for codes from PINYIN_START[i] up to the
     * next start.
     */
    private static final char[] PINYIN_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * 汉字拼音首字母: the initial of the first character (letters and digits stay as they are).
     */
    public static String getPinYinFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        char first = text.charAt(0);
        if (first < 128) {
            // ASCII letters come back unchanged, case included; digits and other ASCII characters
            // give #.
            return Character.isLetter(first) ? String.valueOf(first) : "#";
        }
        try {
            byte[] bytes = String.valueOf(first).getBytes("GB2312");
            if (bytes.length < 2) {
                return "#";
            }
            // Each byte minus 160 gives one part, combined as first * 100 + second.
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            // Codes below the first start or above 5589 give #.
            if (code < PINYIN_START[0] || code > 5589) {
                return "#";
            }
            // Searches from the end for the last start not above the code. Example: code 2000 lies
            // between 1833 and 2078, so index 2 gives 'c'.
            for (int i = PINYIN_START.length - 1; i >= 0; i--) {
                if (code >= PINYIN_START[i]) {
                    return String.valueOf(PINYIN_LETTER[i]);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding falls through to #.
            e.printStackTrace();
        }
        return "#";
    }
}
