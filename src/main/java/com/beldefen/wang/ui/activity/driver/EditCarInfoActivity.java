/*
 * Single-field editor for one car attribute, chosen by the "title" extra. initData compares the
 * title with five fixed labels to preload the matching extra and hint, and switches to numeric
 * input for seat count. The save button in onClickRightListener checks the trimmed text: it must
 * be non-empty, a seat count must parse and be at most 125, and a plate number must match a regex.
 * The text then goes back as "value" with RESULT_OK.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑车辆信息
 */
public class EditCarInfoActivity extends BaseActivity {
    private ClearEditText mName;
    private String title;
    private String brand;
    private String company,seatsCount;
    private String model;
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinfo_edit);
        findLayout();
    }

    private void findLayout() {
        mName = findViewById(R.id.et_name);
        initData();
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        setTitle(title);
        setLeftOrRightTxt("", "保存");
        mName.setHint("请输入"+title);
        // title.equals fails on a null title, so callers must always pass "title". A title outside
        // the five labels leaves the field empty with only the generic hint.
        if(title.equals("车辆品牌")){
            brand = getIntent().getStringExtra("brand");
            mName.setText(brand);
        }else if(title.equals("车辆类型")){
            model = getIntent().getStringExtra("model");
            mName.setText(model);
            // For car type, the hint lists the numeric codes the field expects.
            mName.setHint("请输入"+title+",1 大巴 2商务车 3其他");
        }else if(title.equals("车牌号码")){
            number = getIntent().getStringExtra("number");
            mName.setText(number);
        }else if(title.equals("座位数")){
            mName.setInputType(InputType.TYPE_CLASS_NUMBER);
            seatsCount = getIntent().getStringExtra("seats");
            mName.setText(seatsCount);
        }else if(title.equals("公司名称")){
            company = getIntent().getStringExtra("company");
            mName.setText(company);
        }
    }

    @Override
    public void onClickRightListener() {

        if (TextUtils.isEmpty(mName.getText().toString().trim())) {
            NToast.shortToast(mContext, "请完善" + title + "信息");
            return;
        }
        if ("座位数".equals(title)) {
            String trim = mName.getText().toString().trim();
            try {
                // "45" passes. "130" parses but is refused with the 125 limit message. "4a" throws
                // and lands in the catch with the generic message.
                int i = Integer.parseInt(trim);
                if (i > 125) {
                    NToast.shortToast(mContext, "车辆座位数不能大于125");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                NToast.shortToast(mContext, "请输入正确的车辆座位数");
                return;
            }
        }

        if ("车牌号码".equals(title)) {
            // The pattern needs exactly seven characters: a province character or A-Z, then a
            // letter, then four letters or digits, then a letter, digit or one of the special
            // suffix characters. "京A12345" matches, but "京a12345" fails because lowercase is not
            // accepted.
            Pattern pattern = Pattern.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$");
            Matcher matcher = pattern.matcher(mName.getText().toString().trim());
            if (!matcher.matches()) {
                NToast.shortToast(EditCarInfoActivity.this, "请输入正确的车牌号码！");
                return;
            }
        }


        Intent intent = new Intent();
        // Only the trimmed text is returned. The caller knows which field it asked for.
        intent.putExtra("value", mName.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
