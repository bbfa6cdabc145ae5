/*
 * Displays each pricing line as a read-only row showing its name, a cost-times-quantity figure and
 * an actual-times-quantity figure, each prefixed by a caller-supplied currency string. Editing
 * happens in a dialog opened from the row's edit icon: confirming writes the dialog's values into
 * the row's Details object, while the dialog's cancel path can delete the row. Both paths set
 * isModify on the owning BaseActivity. Every data change reruns calculate(), which sums the lines
 * with doubles and sends a comma-joined "cost,actual,quantity" string to the listener.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AccountTicketAdapterNew extends BaseAdapter {
    private LayoutInflater inflater;
    private boolean isEditAble = false;
    /**
     * Text placed before every amount shown in a row.
     */
    private String COIN;


    private BaseActivity mContext;
    public List<CarAccount.Info.Details> ticketList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    /**
     * A BaseActivity is required, not just a Context, because the dialog callbacks set its
     * isModify flag.
     */
    public AccountTicketAdapterNew(BaseActivity context, String coin, boolean isEditAble) {
        mContext = context;
        this.isEditAble = isEditAble;
        this.COIN = coin;
    }

    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
        notifyDataSetChanged();

    }
    public void add(CarAccount.Info.Details bean) {
        ticketList.add(bean);
        notifyDataSetChanged();
    }

    public void addList(List<CarAccount.Info.Details> beans) {
        ticketList.addAll(beans);
        notifyDataSetChanged();
    }
    public void delete(int position) {
        ticketList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        ticketList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ticketList != null ? ticketList.size() : 0;
    }

    @Override
    public CarAccount.Info.Details getItem(int position) {
        return ticketList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // As in the other editable adapter, a new row is inflated on each call, so each click
        // listener is bound to its own row's item and position.
        final AccountTicketAdapterNewViewHolder viewHolder = new AccountTicketAdapterNewViewHolder();
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.guide_ticket_type_item_new, null);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_deploy = (TextView) view.findViewById(R.id.tv_deploy);
        viewHolder.tv_tally = (TextView) view
                .findViewById(R.id.tv_tally);
        viewHolder.iv_xf_edit = (ImageView) view.findViewById(R.id.iv_xf_edit);
        final CarAccount.Info.Details   itemData= getItem(position);

        viewHolder.tv_name.setText(itemData.type_name);
        // An empty quantity is shown as "0" in both figures.
        String quantity ="";
        if (!TextUtils.isEmpty(itemData.quantity)) {
            quantity =itemData.quantity;
        }else {
            quantity ="0";
        }
        // With COIN "¥", cost_price "12" and quantity "3", this shows "¥" followed by the
        // cost_price text after StringUtils.emptyTozero, then "*3". An empty cost_price shows COIN
        // followed by "0".
        viewHolder.tv_deploy.setText(!TextUtils.isEmpty(itemData.cost_price) ?COIN + StringUtils.emptyTozero(itemData.cost_price)+"*"+quantity :COIN+"0");
        // An empty actual_price shows "--" rather than a zero amount.
        viewHolder.tv_tally.setText(!TextUtils.isEmpty(itemData.actual_price) ?COIN + StringUtils.emptyTozero(itemData.actual_price)+"*"+quantity: "--");
        viewHolder.iv_xf_edit.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
        view.setTag(viewHolder);

        viewHolder.iv_xf_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog opens pre-filled with the row's current name, prices and quantity.
                DialogUtils.addOrDeleteTicket(mContext, false, itemData.type_name, itemData.cost_price, itemData.actual_price, itemData.quantity, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        mContext.isModify=true;
                        // The confirmed list is read by index in this order: name, actual_price,
                        // cost_price, quantity. The item is updated in place and then re-rendered,
                        // which also recalculates the totals.
                        ArrayList<String> des = (ArrayList<String>) obj;
                        itemData.type_name=des.get(0);
                        itemData.actual_price=des.get(1);
                        itemData.cost_price=des.get(2);
                        itemData.quantity=des.get(3);
                        notifyDataSetChanged();


                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                        // The cancel callback's object is cast to Boolean, and only true deletes
                        // the row; a false value just closes the dialog with no change.
                        if ((Boolean)obj) {
                            mContext.isModify=true;
                            delete(position);
                        }

                    }
                });
            }
        });


        return view;

    }

    /**
     * Runs calculate() after every data change, so the listener always receives totals that match
     * the list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        calculate();
    }


    /**
     * Empty fields count as zero. Any non-numeric field makes that item throw, so it is skipped
     * and no callback is sent for it. The callback fires once per item, so the final call carries
     * the full sums.
     */
    private void calculate() {
        double totalCost=0;
        double totalActual=0;
        double quantityNumber=0;
        for (CarAccount.Info.Details item:ticketList
        ) {

            String add_price = item.cost_price;
            String actual_price = item.actual_price;
            String count_price = item.quantity;
            try {
                if (TextUtils.isEmpty(count_price)) {
                    count_price="0";
                }
                Double countFlo = Double.valueOf(TextUtils.isEmpty(count_price)?"0":count_price);
                Double addFlo = Double.valueOf(TextUtils.isEmpty(add_price)?"0":add_price);
                Double actualFlo = Double.valueOf(TextUtils.isEmpty(actual_price)?"0":actual_price);
                totalCost = totalCost + addFlo * countFlo;
                totalActual=totalActual+actualFlo* countFlo;
                quantityNumber=quantityNumber+countFlo;
                if (onChangeListener != null) {
                    // Each sum that is a multiple of ten keeps its double form (30.0 gives
                    // "30.0"), and the others strip trailing zeros (25.0 gives "25", 12.50 gives
                    // "12.5").
                    onChangeListener.onChange((totalCost % 10 == 0 ? BigDecimal.valueOf(totalCost)+"" : BigDecimal.valueOf(totalCost).stripTrailingZeros()+"")+","+(totalActual % 10 == 0 ? BigDecimal.valueOf(totalActual)+"" : BigDecimal.valueOf(totalActual).stripTrailingZeros()+"")+","+(quantityNumber % 10 == 0 ? BigDecimal.valueOf(quantityNumber) + "" : BigDecimal.valueOf(quantityNumber).stripTrailingZeros() + ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // An empty list never enters the loop, so the zero triple is sent here.
        if (ticketList.size()<1){
            if (onChangeListener != null) {
                onChangeListener.onChange("0,0,0");
            }
        }
    }

    private class AccountTicketAdapterNewViewHolder {
        public TextView tv_name, tv_deploy,tv_tally;
        public ImageView iv_xf_edit;



    }

    /**
     * Setting the listener sends nothing; the first totals arrive with the next data change.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    public interface OnChangeListener {
        public void onChange(String price);
    }
}
