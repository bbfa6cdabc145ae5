/*
 * Builds a centred dialog in code that lists a guide bill's statistics: a title, one label-value
 * row for each non-empty figure, and a button that closes the dialog. Every text view comes from
 * the text helper, so size and colour are set in one place.
 */
package com.beldefen.wang.ui.view.guide;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.GuideBillDetailsListBean;
import com.beldefen.wang.utils.StringUtils;

/**
 * 居中弹出的账单统计说明
 */
public class GravityCenterDialog extends Dialog {

    public GravityCenterDialog(Context context, GuideBillDetailsListBean.StatisticsBean statistics) {
        super(context, R.style.telDialog);
        // 16dp in pixels; at density 2 this is 32px, and each row's top gap is half of it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // No bottom padding, because the closing button pads itself on every side.
        panel.setPadding(pad, pad, pad, 0);
        panel.setBackgroundColor(context.getResources().getColor(R.color.wd_ffffff));
        // At least 80% of the screen width, e.g. 864px on a 1080px screen, so the window does not
        // shrink to its text.
        panel.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));
        TextView title = text(context, "账单说明", R.color.wd_505050, 18);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);
        // Rows in display order; each pairs a label with one statistics field.
        String[][] rows = {
                {"备用金", statistics.fund},
                {"团款现收", statistics.cash_order_price},
                {"购物返现", statistics.shop_rebate_cash},
                {"提成合计", statistics.cash_ticheng_sum},
                {"导游费", statistics.cash_guide},
                {"现付合计", statistics.cash},
                {"余额合计", statistics.cash_balance_sum},
                {"透支", statistics.overdraft},
                {"最终应交", statistics.cash_final}};
        for (String[] row : rows) {
            // Empty or null figures get no row at all.
            if (TextUtils.isEmpty(row[1])) {
                continue;
            }
            LinearLayout line = new LinearLayout(context);
            line.setPadding(0, pad / 2, 0, 0);
            // Zero width with weight 1 makes the label take the free space and pushes the value to
            // the right edge.
            line.addView(text(context, row[0], R.color.wd_8c8c8c, 15), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // A value containing a question mark is shown as 待确定 instead of its raw text.
            line.addView(text(context, row[1].contains("?") ? "待确定" : StringUtils.emptyTozero(row[1]), R.color.wd_505050, 15));
            panel.addView(line);
        }
        TextView ok = text(context, "我知道了", R.color.wd_00c8af, 16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad, pad, pad, pad);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(ok);
        setContentView(panel);
        // Places the window in the middle of the screen.
        getWindow().setGravity(Gravity.CENTER);
    }

    private static TextView text(Context context, String text, int colorRes, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(context.getResources().getColor(colorRes));
        // The single-argument setTextSize takes sp, so the text follows the user's font scale.
        view.setTextSize(sp);
        return view;
    }
}
