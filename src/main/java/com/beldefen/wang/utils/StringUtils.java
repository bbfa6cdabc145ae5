/*
 * Converts between price or number strings and numeric values, rounds prices to two decimals and
 * writes text into TextViews and EditTexts. Every string-to-number parser first passes its input
 * through emptyTozero. emptyTozero turns empty input into "0" and otherwise strips trailing zeros
 * through subZeroAndDot, and each parser falls back to zero on any parse exception. The input
 * helpers act on live EditText content: an emoji-rejecting InputFilter array, a trim step for a
 * decimal Editable, and a watcher that limits what may follow the point. compareVersion orders
 * dotted version names numerically.
 */
package com.beldefen.wang.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    //保留两位小数（四舍五入）
    public static String formatPriceDouble(double price) {
        // setScale with half-up rounding always keeps two digits, so 2.5 gives "2.50" and 2.345
        // gives "2.35". The string concatenation uses BigDecimal.toString.
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    //保留两位小数（四舍五入）并去掉多余的0
    public static String formatPriceFloat(final float price) {
        // Rounds like formatPriceDouble, then emptyTozero strips trailing zeros: 2.5f gives "2.50"
        // and then "2.5", and 3f gives "3".
        return emptyTozero(BigDecimal.valueOf(price).setScale(2,BigDecimal.ROUND_HALF_UP) + "");
    }

    /**
     * Null or empty input becomes "0"; anything else is normalised by subZeroAndDot, so "12.50"
     * becomes "12.5".
     */
    public static String emptyTozero(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        } else {
            return subZeroAndDot(price);
        }
    }

    /**
     * For values read from a map, as the version-state map holds them.
     */
    public static String emptyTozero(Object price) {
        // A null object is passed on as a null string and so yields "0"; other values go through
        // String.valueOf, so an Integer 5 gives "5".
        return emptyTozero(price == null ? null : String.valueOf(price));
    }

    public static String emptyTokong(String price) {

        if (TextUtils.isEmpty(price)) {
            return  "";
        }
        return price;
    }

    public static String emptyToWu(String price) {

        if (TextUtils.isEmpty(price)) {
            return  "无";
        }
        return price;
    }

    /**
     * Empty text hides the view but leaves its previous text in place; non-empty text makes it
     * visible again and replaces the text.
     */
    public static void emptyTogone(TextView tv, String price) {
        if (TextUtils.isEmpty(price)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(price);
        }
    }

    public static void setprice(String price, TextView pricelong, TextView pricesmall) {
        // Splits a price into an integer part and a fractional part for two views; empty text, or
        // text containing "?", leaves both views unchanged. "12.50" gives "12" and ".50", while
        // "12.00" first loses ".00" and gives "12" with an empty small part.
        if (!TextUtils.isEmpty(price) && !price.contains("?")) {
            price = price.replace(".00","");
            String[] items = price.split("\\.");
            if (items.length > 0) {
                pricelong.setText(items[0]);
                if (items.length == 2) {
                    pricesmall.setText("." + items[1]);
                } else {
                    pricesmall.setText("");
                }
            }
        }
    }

    public static double stringTodouble(String price) {
        double d;
        try {
            // emptyTozero turns null or empty input into "0" before parsing, and any exception,
            // for example on "abc", makes the result 0.
            d = Double.valueOf(emptyTozero(price));
        } catch (Exception e) {
            d = 0d;
        }
        return d;
    }

    public static float stringTofloat(String price) {
        float f;
        try {
            f = Float.valueOf(emptyTozero(price));
        } catch (Exception e) {
            f = 0f;
        }
        return f;
    }

    public static int stringToint(String price) {
        int f;
        try {
            // Because trailing zeros are stripped first, "2.0" parses as 2, while "1.5" makes
            // Integer.valueOf throw and yields 0; the long variant behaves the same way.
            f = Integer.valueOf(emptyTozero(price));
        } catch (Exception e) {
            f = 0;
        }
        return f;
    }

    public static long stringTolong(String price) {
        long f;
        try {
            f = Long.valueOf(emptyTozero(price));
        } catch (Exception e) {
            f = 0;
        }
        return f;
    }


    public static String setStringOne(final EditText editPrice, Editable s) {
        String number = s.toString();
        int num = number.length();
        int pointRight = number.contains(".") ? number.indexOf(".") : -1;
        // With two or more characters after the point, the last character is removed, written back
        // and the cursor moved to the end: for "1.23", num is 4 and the point is at 1, and 1 < 2,
        // so the result is "1.2". Empty text returns "0.00" without changing the field.
        if (pointRight != -1 && pointRight < num - 2) { //总长-1 为了下一步substring
            number = number.substring(0, num - 1);
            editPrice.setText(number);
            editPrice.setSelection(number.length());
        } else if (TextUtils.isEmpty(number)) {
            number = "0.00";
        }
        return number;
    }


    /**
     * Rejects a whole insertion when any of its characters falls in the pattern's ranges:
     * returning "" drops the source text, and returning null keeps it as typed. The existing field
     * content is not examined.
     */
    private static InputFilter emojiFilter = new InputFilter() {
        final Pattern eMoJi = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = eMoJi.matcher(source);
            if (m.find()) {
                return "";
            }
            return null;
        }

    };

    //过滤emoji表情
    public static InputFilter[] emojiFilters = new InputFilter[]{emojiFilter};

    /**
     * 检查限输入半点
     */
    public static void checkInputHalf(final EditText et) {

        // One-element arrays let the anonymous watcher set flags in beforeTextChanged and read
        // them in afterTextChanged, because captured locals must be effectively final.
        final boolean[] isPointEnd = new boolean[1];
        final boolean[] isHalfEnd = new boolean[1];
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                NLog.e("duanyingdong001", s + "--" + start + "--" + count + after);
                // after > count means the pending change adds characters, so deletions and
                // shrinking replacements never set either flag.
                isPointEnd[0] = s.toString().endsWith(".") && after > count;
                isHalfEnd[0] = s.toString().endsWith(".5") && after > count;
                if (s.toString().endsWith(".5")) {


                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                NLog.e("duanyingdong002", s + "--" + start + "--" + before + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                NLog.e("duanyingdong003", s + "--");
                int len = s.length();
                // After a trailing ".", any typed result not ending in "5" loses its last character:
                // "1.3" goes back to "1.".
                if (isPointEnd[0]) {

                    if (!s.toString().endsWith("5")) {
                        String text = s.toString().substring(0, len - 1);
                        // setText re-enters this watcher as a replacement of the longer text by a
                        // shorter one, so after < count on that pass, both flags clear and the
                        // trim does not repeat.
                        et.setText(text);
                        et.setSelection(text.length());
                    }
                }
                // After a trailing ".5", the last character of every insertion is dropped, so "1.57"
                // goes back to "1.5".
                if (isHalfEnd[0]) {
                    String text = s.toString().substring(0, len - 1);
                    et.setText(text);
                    et.setSelection(VdsAgent.trackEditTextSilent(et).length());

                }

            }
        });
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        } else {
            price = price.trim();
            // A leading point only gets a "0" prefix, so ".50" becomes "0.50". Integers without a
            // point keep their zeros unless they are all zeros, which give "0".
            if (price.indexOf(".") == 0) {
                price = "0" + price;
            } else if (price.indexOf(".") > 0) {
                // The reluctant pattern still runs to the end because of $, so all trailing zeros
                // go: "12.500" becomes "12.5", and "12.00" becomes "12." and then "12".
                price = price.replaceAll("0+?$", "");//去掉多余的0
                price = price.replaceAll("[.]$", "");//如最后一位是.则去掉
            } else if (Pattern.compile("[0]*").matcher(price).matches()) {
                price = "0";
            }
            return price;
        }

    }

    /**
     * Compares two version names part by part as numbers, so "1.10" is later than "1.9":
     * 1 when a is later, -1 when b is later, 0 when they are equal.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Missing parts count as 0, so "1.0" equals "1", and non-digits are removed from each
        // part, so "2b" counts as 2. A part with more digits than a long holds makes parseLong
        // throw NumberFormatException.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            long pv = p.isEmpty() ? 0 : Long.parseLong(p);
            long qv = q.isEmpty() ? 0 : Long.parseLong(q);
            if (pv != qv) {
                return pv > qv ? 1 : -1;
            }
        }
        return 0;
    }
}
