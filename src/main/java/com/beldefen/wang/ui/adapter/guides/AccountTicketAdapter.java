/*
 * Backs a ListView of ticket rows, where each row shows one pricing line of a bill and, in edit
 * mode, lets the user type prices and quantities back into the row's CarAccount.Info.Details
 * object. Every edit, addition, deletion or edit-mode switch ends in calculate(), which walks the
 * whole list and pushes the summed totals as a string to the registered OnChangeListener. The
 * public fields type and isDeploy choose which Details fields each input reads and writes, and
 * which labels it shows, so set them before the list first renders. With type 0 it reports one
 * total, and with type 1 it reports a comma-joined "cost,actual,quantity" triple.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AccountTicketAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Controls both whether the inputs are enabled and whether the editable or the read-only views
     * are shown; change it through setCanEdit so the rows are rebuilt.
     */
    private boolean canEdit=false;

    /* //类型：记账单填为0，部署单填为1
    */
    public int type;

    /* //是否为部署单
     */
    public boolean isDeploy = true;

    private Context mContext;
    /**
     * The watchers in getView write user input straight into these elements, so the list's items
     * are changed in place rather than replaced.
     */
    public List<CarAccount.Info.Details> ticketList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    /**
     * type starts at 0 and isDeploy at true; a caller that needs other values assigns the public
     * fields after construction and before the list renders.
     */
    public AccountTicketAdapter(Context context, boolean canEdit) {
        mContext = context;
        this.canEdit = canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();

    }
    /**
     * Like the other mutators, this goes through the overridden notifyDataSetChanged, so the
     * totals are recalculated right away.
     */
    public void add(CarAccount.Info.Details bean) {
        ticketList.add(bean);
        notifyDataSetChanged();
    }

    public void addList(List<CarAccount.Info.Details> beans) {
        ticketList.addAll(beans);
        notifyDataSetChanged();
    }
    /**
     * position must be a valid index, or List.remove throws IndexOutOfBoundsException.
     */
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
        // A fresh row is inflated on every call and convertView is ignored, so no watcher is ever
        // left attached to a recycled view that now shows another row's data.
        final AccountTicketAdapterViewHolder viewHolder = new AccountTicketAdapterViewHolder();
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.guide_ticket_type_item, null);
        viewHolder.tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
        viewHolder.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        viewHolder.et_unit_price = (EditText) view
                .findViewById(R.id.et_unit_price);
        viewHolder.tv_unit_price = (TextView) view.findViewById(R.id.tv_unit_price);
        viewHolder.tv_count_name = (TextView) view.findViewById(R.id.tv_count_name);
        viewHolder.et_count_price = (EditText) view
                .findViewById(R.id.et_count_price);
        viewHolder.tv_count_price = (TextView) view.findViewById(R.id.tv_count_price);
        viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        viewHolder.ll_count = (LinearLayout) view.findViewById(R.id.ll_count);
        viewHolder.view_line3 = view.findViewById(R.id.view_line3);
        viewHolder.view_line_bottom = view.findViewById(R.id.view_line_bottom);
        viewHolder.view_line_top = view.findViewById(R.id.view_line_top);
        viewHolder.et_count = (EditText) view.findViewById(R.id.et_count);
        viewHolder.tv_count_unit = (TextView) view.findViewById(R.id.tv_count_unit);
        view.setTag(viewHolder);
        // Type 1 relabels the two price columns; any other type keeps the layout's labels unless
        // isDeploy is false, in which case the second input takes a whole-number quantity.
        switch (type) {
            case 1://成本单
                viewHolder.tv_unit_name.setText("成本单价");
                viewHolder.tv_count_name.setText("实收单价");
                viewHolder.et_count_price.setPadding(0,0,DeviceUtils.dip2px(mContext,8),0);
                break;
            default:
                if (!isDeploy) {
                    viewHolder.tv_unit_name.setText("实际单价");
                    viewHolder.tv_count_name.setText("实际数量");
                    viewHolder.et_count_price.setHint("请输入数量");
                    viewHolder.et_count_price.setInputType(InputType.TYPE_CLASS_NUMBER);

                }
                break;
        }
        viewHolder.et_unit_price.setEnabled(canEdit);
        viewHolder.et_count_price.setEnabled(canEdit);
        viewHolder.tv_count_price.setEnabled(canEdit);
        viewHolder.tv_unit_price.setEnabled(canEdit);
        viewHolder.et_count.setEnabled(canEdit);
        // In edit mode, type 1 fills the three inputs from cost_price, actual_price and quantity.
        // Other types fill the first input from actual_price and the second from actual_quantity,
        // and they hide the third input.
        if (canEdit) {
            viewHolder.et_unit_price.setVisibility(View.VISIBLE);
            viewHolder.et_count_price.setVisibility(View.VISIBLE);
            viewHolder.et_count.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            viewHolder.et_unit_price.setText(type == 1 ? ticketList.get(position).cost_price:(ticketList.get(position).actual_price));
            viewHolder.tv_unit_price.setText("元");
            viewHolder.et_count_price.setText(type == 1?(ticketList.get(position).actual_price):(ticketList.get(position).actual_quantity));
            viewHolder.tv_count_price.setText(type == 1?"元":"");
            viewHolder.et_count.setText(type == 1?ticketList.get(position).quantity:"");

        } else {
            viewHolder.et_unit_price.setVisibility(View.GONE);
            viewHolder.et_count_price.setVisibility(View.GONE);
            viewHolder.et_count.setVisibility(View.GONE);
            viewHolder.tv_unit_price.setText(type == 1 ? ticketList.get(position).cost_price +"元" : (isDeploy ? (ticketList.get(position).price + "元") : (ticketList.get(position).actual_price+"元")));
            viewHolder.tv_count_price.setText(type == 1 ? (ticketList.get(position).actual_price+"元") :
                    (isDeploy ? ticketList.get(position).quantity : ("" + ticketList.get(position).actual_quantity)));
            viewHolder.tv_count_unit.setText(type ==1?""+ticketList.get(position).quantity:"");

        }

        // The delete icon appears only on rows with an empty hotel_detail_dp_id while editing is
        // on; INVISIBLE rather than GONE keeps the row's layout width unchanged.
        viewHolder.iv_delete
                .setVisibility(TextUtils.isEmpty(ticketList.get(position).hotel_detail_dp_id)&&canEdit ? View.VISIBLE : View.INVISIBLE);
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Deletion waits for the confirm dialog, and delete() then re-renders the list and
                // recalculates the totals.
                DialogUtils.confirm(mContext, "请确认是否删除该类型",  new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        delete(position);

                    }
                }, null);
            }
        });

        viewHolder.tv_type_name.setText(ticketList.get(position).type_name);


        // The watchers are attached after the initial setText calls above, so filling the fields
        // while binding neither writes back into the item nor triggers a recalculation.
        viewHolder.et_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Type 0 stores the first input as actual_price and any other type stores it as
                // cost_price, which matches the field that getView read it from for types 0 and 1.
                if (type==0) {
                    ticketList.get(position).actual_price = VdsAgent.trackEditTextSilent(viewHolder.et_unit_price).toString();
                }else {
                    ticketList.get(position).cost_price = VdsAgent.trackEditTextSilent(viewHolder.et_unit_price).toString();

                }
                calculate();


            }
        });
        viewHolder.et_count_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Type 0 treats the second input as a quantity (actual_quantity); any other type
                // treats it as actual_price.
                if (type==0) {
                    ticketList.get(position).actual_quantity = VdsAgent.trackEditTextSilent(viewHolder.et_count_price).toString();
                }else {
                    ticketList.get(position).actual_price = VdsAgent.trackEditTextSilent(viewHolder.et_count_price).toString();

                }
                calculate();


            }
        });
        viewHolder.et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only type 1 keeps the third input's value, but every change still triggers a
                // recalculation.
                if (type==1) {
                    ticketList.get(position).quantity = VdsAgent.trackEditTextSilent(viewHolder.et_count).toString();

                }
                calculate();


            }
        });
        viewHolder.et_unit_price.setOnFocusChangeListener(listener2);
        viewHolder.et_count_price.setOnFocusChangeListener(listener2);
        viewHolder.et_count.setOnFocusChangeListener(listener2);

        return view;

    }

    /**
     * Overridden so that every data change, including those from add, delete, clear and
     * setCanEdit, also republishes the totals.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        calculate();
    }

    /**
     * Shared by all three inputs. When an input gains focus the cursor is hidden at once, and a
     * posted runnable then moves the selection to the end of the text and shows the cursor again
     * once the focus event has been handled.
     */
    View.OnFocusChangeListener listener2 =new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText) {
                if (hasFocus) {
                    ((EditText) v).setCursorVisible(false);
                }
            }

            //获得焦点后将光标移到末尾
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (v instanceof EditText) {
                        if (hasFocus) {
                            ((EditText) v).setSelection(VdsAgent.trackEditTextSilent((EditText) v).length());
                            ((EditText) v).setCursorVisible(true);
                        }
                    }
                }
            });
        }
    };



    /**
     * Recomputes every total from scratch on each call. The listener fires once per parsed item
     * with the running totals, so the last call carries the full sums; an empty list instead
     * reports "0" for type 0 or "0,0,0" otherwise.
     */
    private void calculate() {
        BigDecimal totalCost=BigDecimal.ZERO;
        BigDecimal totalActual=BigDecimal.ZERO;
        BigDecimal quantityNumber=BigDecimal.ZERO;
        for (CarAccount.Info.Details item:ticketList
        ) {
            if (type==0) {
                String actual_price = item.actual_price;
                String count_price = item.actual_quantity;
                try {

                    // Empty strings count as zero. Each value is parsed as a Float, and its string
                    // form is then turned into a BigDecimal, so the products are computed in
                    // decimal.
                    Float countFlo = Float.valueOf(TextUtils.isEmpty(count_price)?"0":count_price);
                    Float actualFlo = Float.valueOf(TextUtils.isEmpty(actual_price)?"0":actual_price);

                    // For example, actual_price "12.5" with actual_quantity "3" adds 37.5, which
                    // formatTotal reports as "37.5".
                    totalActual = totalActual.add(new BigDecimal(actualFlo.toString()).multiply(new BigDecimal(countFlo.toString())));
                    if (onChangeListener != null) {
                        // Sums are kept as decimals. Non-multiples
                        // of 10 drop trailing zeros: 35 → "35", 12.5 → "12.5". Multiples of 10
                        // keep the plain form, so 40 → "40.0" rather than "4E+1".
                        onChangeListener.onChange(formatTotal(totalActual));
                    }
                } catch (Exception e) {
                    // A value that is not a number makes valueOf throw, so that item adds nothing
                    // and no callback is sent for it.
                    e.printStackTrace();

                }
            } else {
                // Type 1 sums cost_price×quantity, actual_price×quantity and the raw quantities;
                // for example, cost "8" and quantity "5" add 40 to the cost total.
                String add_price = item.cost_price;
                String actual_price = item.actual_price;
                String count_price = item.quantity;
                try {
                    Float countFlo = Float.valueOf(TextUtils.isEmpty(count_price)?"0":count_price);
                    Float addFlo = Float.valueOf(TextUtils.isEmpty(add_price)?"0":add_price);
                    Float actualFlo = Float.valueOf(TextUtils.isEmpty(actual_price)?"0":actual_price);
                    totalCost = totalCost.add(new BigDecimal(addFlo.toString()).multiply(new BigDecimal(countFlo.toString())));
                    totalActual=totalActual.add(new BigDecimal(actualFlo.toString()).multiply(new BigDecimal(countFlo.toString())));
                    quantityNumber=quantityNumber.add(new BigDecimal(countFlo.toString()));
                    if (onChangeListener != null) {
                        onChangeListener.onChange(formatTotal(totalCost)+","+formatTotal(totalActual)+","+formatTotal(quantityNumber));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Without items the loop never calls the listener, so the zero totals are sent here
        // instead.
        if (ticketList.size()<1){
            if (onChangeListener != null) {
                onChangeListener.onChange(type==0?"0":("0,0,0"));
            }
        }
    }

    /**
     * Zero also counts as a multiple of ten, so an all-zero total formats as "0.0", while a
     * decimal such as 37.50 strips to "37.5".
     */
    private static String formatTotal(BigDecimal total) {
        return total.remainder(BigDecimal.TEN).signum() == 0 ? BigDecimal.valueOf(total.doubleValue()) + "" : total.stripTrailingZeros() + "";
    }

    /**
     * Holds one inflated row's views; it is stored as the view's tag but never read back, because
     * getView inflates a new view each time.
     */
    private class AccountTicketAdapterViewHolder {
        public TextView tv_type_name, tv_unit_name, tv_count_name,tv_unit_price,tv_count_price,tv_count_unit;

        public EditText et_unit_price, et_count_price,et_count;

        public ImageView iv_delete;

        public LinearLayout ll_count;

        public View view_line3, view_line_bottom, view_line_top;
    }

    /**
     * Setting the listener does not trigger calculate(), so totals for data added earlier arrive
     * only after the next change.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    /**
     * Receives either a single total (type 0) or "cost,actual,quantity" (other types), each
     * formatted by formatTotal.
     */
    public interface OnChangeListener {
        public void onChange(String price);
    }
}
