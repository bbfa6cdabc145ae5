/*
 * Edits a quote price charged per day or per kilometre. onCreate picks the title and unit from the
 * int "quote_type" extra, where 1 means day and 2 means kilometre. It preloads the price by
 * cutting the "quote_price" extra at its last "元". Saving returns the trimmed text under the same
 * QUOTE_PRICE key with RESULT_OK.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

/**
 * 按天 按公里 报价
 */
public class QuoteTypeActivity extends BaseActivity {
    private EditText et_price;
    private TextView tv_unit;

    public static final String QUOTE_TYPE = "quote_type";
    public static final String QUOTE_PRICE = "quote_price";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_type);
        int intExtra = getIntent().getIntExtra(QUOTE_TYPE, 0);
        String stringExtra = getIntent().getStringExtra(QUOTE_PRICE);
        setLeftOrRightTxt("", "保存");
        et_price = findViewById(R.id.et_price);
        tv_unit = findViewById(R.id.tv_unit);
        if (!TextUtils.isEmpty(stringExtra)) {
            // For example, "300 元 / 天" becomes "300". The extra must contain "元": otherwise
            // lastIndexOf gives -1 and substring throws.
            et_price.setText(stringExtra.substring(0, stringExtra.lastIndexOf("元")).trim());
        }

        // Any other type value leaves the layout's default title and unit unchanged.
        if (intExtra == 1) {
            setTitle("按天报价");
            tv_unit.setText("元 / 天");
        }
        if (intExtra == 2) {
            setTitle("按公里报价");
            tv_unit.setText("元 / 公里");
        }
    }

    @Override
    public void onClickRightListener() {
        Intent intent = new Intent();
        // Only the bare number entered is returned, without any unit text.
        intent.putExtra(QUOTE_PRICE, et_price.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
