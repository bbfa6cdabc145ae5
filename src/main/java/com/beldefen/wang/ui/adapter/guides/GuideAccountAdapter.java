/*
 * Binds one editable row per account detail into a list, with a price field and a quantity field
 * whose labels and source values depend on mType, and keeps a running total of actual price ×
 * actual quantity. In mType 1, text watchers write edits back into the list item recorded in each
 * field's tag and then recompute the total. Every notifyDataSetChanged also recomputes the total
 * and reports it to the OnChangeListener. Edit fields and delete icons follow isEditAble, which
 * setEditAble changes before rebinding.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;

import java.math.BigDecimal;
import java.util.List;

public class GuideAccountAdapter extends BaseListAdapter<CarAccount.Info.Details> {
    /**
     * When false, the quantity field is switched to integer-only input; when true, the mType 1
     * quantity watcher limits any fraction to .5.
     */
    private boolean isHotel = false;
    private boolean isEditAble = false;
    /**
     * 0 shows allocated price and quantity, falling back to the actual values, under allocation
     * labels; any other value shows actual values, and only 1 attaches write-back watchers and
     * focus handlers.
     */
    private int mType = 0;
    /**
     * Kept as BaseActivity so row actions can set its isModify flag when a row is deleted or a
     * field gains or loses focus.
     */
    private BaseActivity context;
    private OnChangeListener onChangeListener;

    public GuideAccountAdapter(BaseActivity mContext, List<CarAccount.Info.Details> list, int mType,
                               boolean isEditAble, boolean isHotel) {
        super(mContext, list);
        this.context = mContext;
        this.isEditAble = isEditAble;
        this.isHotel = isHotel;
        this.mType = mType;
    }

    /**
     * Rebinding through notifyDataSetChanged also recalculates and re-reports the total.
     */
    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
        notifyDataSetChanged();
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused convertView still carries the previous row's tags and
        // watchers, which the mType 1 branch below relies on.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.guide_adapter_account_item, null);
        }

        TextView category = ViewHolder.get(convertView, R.id.category);
        TextView title = ViewHolder.get(convertView, R.id.title);
        final EditText text1 = ViewHolder.get(convertView, R.id.text1);
        TextView unit1 = ViewHolder.get(convertView, R.id.unit1);

        TextView subtitle = ViewHolder.get(convertView, R.id.subTitle);
        final EditText text2 = ViewHolder.get(convertView, R.id.text2);
        TextView unit2 = ViewHolder.get(convertView, R.id.unit2);

        ImageView delete = ViewHolder.get(convertView, R.id.delete);

        View v1 = ViewHolder.get(convertView, R.id.v1);
        View v2 = ViewHolder.get(convertView, R.id.v2);

        CarAccount.Info.Details details = getList().get(position);

        category.setText(details.type_name);

        title.setText(mType == 0 ? "调配单价" : "实际单价");
        // Type 0 uses the allocated price when it is present, otherwise the actual price; type 1
        // always shows the actual price. The same precedence applies to quantity below.
        text1.setText(mType == 0 && !TextUtils.isEmpty(details.price) ? details.price : details.actual_price);
        unit1.setText("元");

        subtitle.setText(mType == 0 ? "调配数量" : "实际数量");
        text2.setText(mType == 0 && !TextUtils.isEmpty(details.quantity) ? details.quantity : details.actual_quantity);
        // Hotel rows keep the input type defined by the layout.
        if (!isHotel) {
            text2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Rows with a hotel_detail_dp_id can't be deleted here, even when editing is on.
        delete.setVisibility(isEditAble && TextUtils.isEmpty(details.hotel_detail_dp_id) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.isModify = true;
                // The click listener is replaced on every bind, so position always refers to the
                // row this view currently shows.
                remove(position);
            }
        });

        v1.setVisibility(isEditAble ? View.VISIBLE : View.GONE);

        text1.setEnabled(isEditAble);
        text2.setEnabled(isEditAble);
        unit1.setEnabled(isEditAble);
        unit2.setEnabled(isEditAble);

        if (mType == 1) {
            // A non-null tag marks a recycled view that already carries both watchers; adding them
            // again would stack watchers and store each edit several times.
            boolean hasWatchers = text1.getTag() != null;
            // The tag is refreshed on every bind so the watchers, created once per view, write to
            // the row now shown: a view first bound at position 0 and reused at position 7 writes
            // edits to item 7.
            text1.setTag(position);
            text2.setTag(position);
            if (!hasWatchers) {
            text1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only edits in the focused field are stored, so the setText calls made while
                    // binding an unfocused field don't copy one row's text into another.
                    if (text1.isFocused()) {
                        Integer key = (Integer) text1.getTag();
                        // Stored as raw text; calculate parses it later and leaves the row out of
                        // the total if it is not a number.
                        getList().get(key).actual_price = s.toString();
                        calculate();
                    }
                }
            });
            text2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (text2.isFocused()) {
                        // For hotels only a ".5" fraction is allowed; otherwise drop the last typed character
                        if (isHotel) {
                            String arg = s.toString().trim();
                            int length = arg.length();
                            int index = arg.indexOf(".");
                            boolean isUnit = arg.endsWith(".5");
                            // Example: "2.55" has its dot at index 1 and doesn't end in ".5", so
                            // it becomes "2.5"; "2.3" becomes "2.", which passes because the dot
                            // is last. Text without a dot, or ending in ".5", goes straight
                            // through.
                            if (index != -1 && index != length - 1 && !isUnit) {
                                arg = arg.substring(0, length - 1);
                                // setText fires this watcher again while the field is still
                                // focused, so the shortened text is checked and, once accepted,
                                // stored by that nested call; the return keeps the rejected text
                                // from being stored.
                                text2.setText(arg);
                                // Keeps the cursor at the end of the shortened text.
                                text2.setSelection(arg.length());
                                return;
                            }
                        }
                        Integer key = (Integer) text2.getTag();
                        getList().get(key).actual_quantity = s.toString();
                        calculate();
                    }
                }
            });
            }

            // These listeners replace those set by earlier binds rather than stacking, since a
            // view holds one focus, one click and one long-click listener.
            initEditTextListener(text1);
            initEditTextListener(text2);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The total is recomputed after every data change, including deletions and setEditAble.
        super.notifyDataSetChanged();
        calculate();
    }

    /**
     * Sums actual_price × actual_quantity over all rows, treating empty text as 0. Example: rows
     * 12.5 × 2 and 3 × 1 give 25.00 and then 28.00, reported as "25" and then "28"; the last call
     * carries the full total.
     */
    private void calculate() {
        List<CarAccount.Info.Details> list = getList();
        if (list != null && list.size() > 0) {
            BigDecimal sum = BigDecimal.ZERO;
            for (CarAccount.Info.Details details : list) {
                String price = details.actual_price;
                String quantity = details.actual_quantity;
                // A non-numeric value makes Float.valueOf throw, so that row adds nothing and
                // sends no report, while the other rows still count.
                try {
                    if (TextUtils.isEmpty(quantity)) {
                        quantity = "0";
                    }
                    Float q = Float.valueOf(quantity);
                    Float p = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
                    sum = sum.add(new BigDecimal(q.toString()).multiply(new BigDecimal(p.toString())));

                    // The listener is called once per parsed row with the running total, not just
                    // once at the end.
                    if (onChangeListener != null) {
                        // A multiple of 10 keeps its scale, because stripTrailingZeros would print
                        // 10.0 as "1E+1". For example, 2.5 × 4 gives "10.0", while 12.50 gives
                        // "12.5". Each float is taken from its decimal text, so 0.1f adds as 0.1.
                        BigDecimal sumBigDecimal = sum.remainder(BigDecimal.TEN).signum() == 0 ? BigDecimal.valueOf(sum.doubleValue()) : sum.stripTrailingZeros();
                        onChangeListener.onChangeListener(sumBigDecimal + "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty or null list reports "0" directly, whereas a loop whose rows all total zero
            // reports "0.0".
            if (onChangeListener != null) {
                onChangeListener.onChangeListener("0");
            }
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Receives the formatted total as text each time calculate reports.
     */
    public interface OnChangeListener {
        void onChangeListener(String maxAmount);
    }

    protected void initEditTextListener(EditText editText) {
        if (editText != null) {
            // Returning true consumes every long press on these fields.
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The focus and click listeners work as a pair, described on FocusChangeListener.
            editText.setOnFocusChangeListener(new FocusChangeListener());
            editText.setOnClickListener(new FocusClickListener());
        }
    }

    /**
     * Marks the activity as modified, hides the cursor when focus arrives, and 100 ms later
     * simulates a click so FocusClickListener shows the cursor again at the end of the text. The
     * flag and the delayed click also follow a loss of focus.
     */
    protected class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            ((BaseActivity) context).isModify = true;
            if (v instanceof EditText) {
                EditText edit = (EditText) v;
                if (hasFocus) {
                    edit.setCursorVisible(false);
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.performClick();
                    }
                }, 100);
            }
        }
    }

    protected class FocusClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof EditText) {
                final EditText edit = (EditText) v;
                edit.setCursorVisible(true);
                // Places the cursor after the last character.
                edit.setSelection(edit.length());
            }

        }
    }
}
