/*
 * Binds read-only account rows that show the allocated and the actual price × quantity, prefixed
 * by COIN, or "--" when the price is empty. Edits go through a dialog opened from each row's edit
 * icon: confirming writes the new name, price and quantity into the item and calls
 * notifyDataSetChanged, which recomputes the actual total and reports it to the OnChangeListener.
 * Choosing delete in the dialog removes the row. showPayColumn decides which columns and whether
 * the edit icon are visible.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GuideAccountAdapterNew extends BaseListAdapter<CarAccount.Info.Details> {
    private boolean isEditAble = false;
    private int type;
    /**
     * Currency text placed before each price.
     */
    private String COIN;
    /**
     * 1 shows both columns, 2 only the allocated column and never the edit icon, and 3 only the
     * actual column; other values leave both columns shown.
     */
    private int showPayColumn = 1;
    private BaseActivity mContext;
    private OnChangeListener onChangeListener;

    public GuideAccountAdapterNew(BaseActivity context, String COIN, List<CarAccount.Info.Details> list, int type,
                                  boolean isEditAble , int showPayColumn) {
        super(context, list);
        this.mContext = context;
        this.type = type;
        this.isEditAble = isEditAble;
        this.showPayColumn = showPayColumn;
        this.COIN = COIN;
    }

    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
        notifyDataSetChanged();
    }

    /**
     * Doesn't rebind, so the new value shows only after the next notifyDataSetChanged or rebind.
     */
    public void setShowPayColumn(int showPayColumn) {
        this.showPayColumn = showPayColumn;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.guide_account_adapter_new, null);
        }
        TextView categeory = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView deploy = (TextView) ViewHolder.get(convertView, R.id.tv_deploy);
        TextView tally = (TextView) ViewHolder.get(convertView, R.id.tv_tally);
        final ImageView edt_xf = (ImageView) ViewHolder.get(convertView, R.id.iv_xf_edit);
        final CarAccount.Info.Details itemData = getList().get(position);
        categeory.setText(itemData.type_name);
        deploy.setText(!TextUtils.isEmpty(itemData.dp_actual_price) ? COIN + StringUtils.emptyTozero(itemData.dp_actual_price) + "*" + itemData.dp_actual_quantity : "--");
        tally.setText(!TextUtils.isEmpty(itemData.actual_price) ? COIN + StringUtils.emptyTozero(itemData.actual_price) + "*" + itemData.actual_quantity : "--");
        // Visibilities are reset on every bind because the view may be recycled; this line alone
        // decides the icon for showPayColumn values other than 1, 2 and 3.
        edt_xf.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
        deploy.setVisibility(View.VISIBLE);
        tally.setVisibility(View.VISIBLE);
        if (showPayColumn == 1) {
            edt_xf.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
        } else if (showPayColumn == 2) {
            tally.setVisibility(View.GONE);
            edt_xf.setVisibility(View.GONE);
        } else if (showPayColumn == 3) {
            deploy.setVisibility(View.GONE);
            edt_xf.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
        }

        // For type 4, zdj_detail_dp_id is copied into hotel_detail_dp_id on every bind, changing
        // the item itself, so the isDeploy check below treats both ids alike.
        if (type == 4) {
            itemData.hotel_detail_dp_id = itemData.zdj_detail_dp_id;
        }
        edt_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with a hotel_detail_dp_id go to the dialog as deployed, and a confirmed
                // edit leaves their type_name unchanged.
                final boolean isDeploy = !TextUtils.isEmpty(itemData.hotel_detail_dp_id);
                DialogUtils.modifyOrDelete(mContext, isDeploy, false, type, itemData.type_name, itemData.actual_price,
                        itemData.actual_quantity, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(Object obj) {
                                ((BaseActivity) mContext).isModify = true;
                                // The dialog returns name, price and quantity at indexes 0, 1 and
                                // 2.
                                ArrayList<String> info = (ArrayList<String>) obj;
                                if (!isDeploy) {
                                    itemData.type_name = info.get(0);
                                }
                                itemData.actual_price = info.get(1);
                                itemData.actual_quantity = info.get(2);
                                notifyDataSetChanged();
                            }
                        }, new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel(Object obj) {
                                // Only a true result removes the row at this binding's position.
                                if ((boolean) obj) {
                                    ((BaseActivity) mContext).isModify = true;
                                    remove(position);
                                }
                            }
                        });
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        calculate();
    }

    /**
     * Uses the same running-total scheme as GuideAccountAdapter but with double arithmetic.
     * Example: 12.5 × 2 then 3 × 1 reports "25" and then "28"; a total of exactly 20 reports
     * "20.0" because multiples of 10 skip stripTrailingZeros.
     */
    private void calculate() {
        Double sumTest = 0.0;
        List<CarAccount.Info.Details> list = getList();
        if (list != null && list.size() > 0) {
            for (CarAccount.Info.Details details : list) {
                String price = details.actual_price;
                String quantity = details.actual_quantity;
                // Non-numeric text makes Double.valueOf throw, so that row adds nothing and
                // triggers no report.
                try {
                    if (TextUtils.isEmpty(quantity)) {
                        quantity = "0";
                    }
                    Double q = Double.valueOf(quantity);
                    Double p = Double.valueOf(TextUtils.isEmpty(price) ? "0" : price);
                    sumTest += q * p;
                    if (onChangeListener != null) {
                        BigDecimal sumBigDecimal = sumTest % 10 == 0 ? BigDecimal.valueOf(sumTest) : BigDecimal.valueOf(sumTest).stripTrailingZeros();
                        onChangeListener.onChangeListener(sumBigDecimal + "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty or null list reports "0" without entering the loop.
            if (onChangeListener != null) {
                onChangeListener.onChangeListener("0");
            }
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChangeListener(String maxAmount);
    }

}
