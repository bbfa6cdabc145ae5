/*
 * Shows a fare breakdown: the "price" extra appears with a ¥ prefix in two text views, and the fee
 * items named in the "cost_memo" extra are marked. cost_memo is read as comma-separated keys, each
 * looked up in a map from "1" to "4" to one of four text views, and each matching view is set
 * selected.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CaridentifyActivity extends BaseActivity {
    private TextView tvPrice;
    private TextView price;
    private String allprice;
    private String cost_memo;
    /**
     * Maps the keys "1" to "4" to tv1 to tv4; initView fills it before cost_memo is applied.
     */
    private Map<String,TextView> map=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caridentify);
        Intent intent = getIntent();
        if (intent!=null){
            allprice = intent.getStringExtra("price");
            cost_memo = intent.getStringExtra("cost_memo");
        }
        initView();
    }

    private void initView() {
        setTitle("费用明细");
        map.put("1",(TextView) findViewById(R.id.tv1));
        map.put("2",(TextView) findViewById(R.id.tv2));
        map.put("3",(TextView) findViewById(R.id.tv3));
        map.put("4",(TextView) findViewById(R.id.tv4));
        price = (TextView) findViewById(R.id.price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice.setText("¥"+allprice);
        price.setText("¥"+allprice);

        String[] memo_data=null;
        // An empty value or "[]" leaves memo_data null, so nothing is selected. "1,3" selects tv1
        // and tv3, while unknown keys such as "5" or " 2" (with a space) find no view and are
        // skipped.
        if (!TextUtils.isEmpty(cost_memo) && !"[]".equalsIgnoreCase(cost_memo)) {
            memo_data = cost_memo.split(",");
        }
        if (memo_data!=null && memo_data.length>0){
            for (int i=0;i<memo_data.length;i++){
                TextView textView = map.get(memo_data[i]);
                if (textView!=null) {
                    textView.setSelected(true);
                }
            }
        }
    }

}
