/*
 * Shows a bottom-anchored, screen-wide dialog with one wheel listing the BanklistBean items passed
 * in, and passes the item under the wheel to the registered listener when the confirm text is
 * tapped. show() refuses to open when the list is null or empty and toasts a failure message
 * instead. Because the dialog's onCreate runs as part of showing it, setUpData only ever builds
 * the wheel from at least one item. The wheel's change callback does nothing, so the choice is
 * read only once, at confirm time, from the wheel's current position.
 */
package com.beldefen.wang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.BanklistBean;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.citywheel.ArrayWheelAdapter;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelView;

import java.util.List;

/**
 * 选择银行
 */
public class BankListDialog extends Dialog implements OnWheelChangedListener {
    private ListView listDialog;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout linear1;
    private TextView tvNo, tvOk;
    private WheelView idProvince;
    /**
     * Kept by reference from the constructor; wheel positions map one-to-one onto indices of this
     * list.
     */
    private List<BanklistBean> items;//数据源

    /**
     * Must be set through setOnClickDialogItemListener before the user taps confirm, because the
     * confirm handler calls it directly.
     */
    private OnClickDialogItemListener onClickDialogItemListener;//dialog自定义选中某一项事件的监听器对象
    private int height;

    public void setOnClickDialogItemListener(OnClickDialogItemListener onClickDialogItemListener) {
        this.onClickDialogItemListener = onClickDialogItemListener;
    }

    public BankListDialog(Context context, List<BanklistBean> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    public BankListDialog(Context context, int theme, List<BanklistBean> items) {
        super(context, theme);
        this.context = context;
        this.items = items;
    }

    public BankListDialog(Context context, int theme, List<BanklistBean> items, int height) {
        super(context, theme);
        this.context = context;
        this.items = items;
        this.height = height;
    }

    @Override
    public void show() {
        // This guard is what keeps onCreate from building a wheel over no data; an empty list only
        // produces the toast and the dialog stays closed.
        if (items != null && items.size() > 0) {
            super.show();
        } else {
            NToast.shortToast(context, "获取银行卡数据失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容区域
        this.setContentView(R.layout.sheet_dialog);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        idProvince = (WheelView) findViewById(R.id.id_province);
        // The dialog registers itself, but its onChanged is empty, so nothing is tracked while the
        // wheel scrolls.
        idProvince.addChangingListener(this);
        setUpData();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The adapter was built from items.toArray() in list order, so this position is
                // also the index into items.
                int currentItem = idProvince.getCurrentItem();
                //实现回调的监听回调到弹窗
                onClickDialogItemListener.onItemListener(items.get(currentItem));
                // The dialog closes only after the listener has run with the chosen item.
                dismiss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });

        Window dialogWindow = this.getWindow();
        // Anchors the dialog to the bottom edge; the width is then widened to the full display
        // width in pixels, while the height is left to the layout.
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels; // 设置宽度
        dialogWindow.setAttributes(layoutParams);

    }

    private void setUpData() {
        // Builds the adapter over a fresh array of the items in list order, which keeps wheel
        // indices aligned with the list.
        ArrayWheelAdapter<Object> bankWheelAdapter = new ArrayWheelAdapter<Object>(context, items.toArray());
        idProvince.setViewAdapter(bankWheelAdapter);
        // Shows three rows at a time and starts on the first bank, so confirming without scrolling
        // returns items.get(0).
        idProvince.setVisibleItems(3);
        idProvince.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * The callback receives the selected BanklistBean itself, not its index.
     */
    public interface OnClickDialogItemListener {/*定义接口*/
        public void onItemListener(BanklistBean cityBean);

    }
}
