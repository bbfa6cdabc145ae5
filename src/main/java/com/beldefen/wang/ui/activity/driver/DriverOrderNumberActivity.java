/*
 * Lets the driver set how many passengers to accept. The launching intent supplies the seat count
 * and a lowest reception value, and one of them is shown as the hint. Saving returns RESULT_OK
 * with the entered number, or with the seat count when the field is empty, under the "seat" extra.
 */
package com.beldefen.wang.ui.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

public class DriverOrderNumberActivity extends BaseActivity {

    private EditText mNumber;
    private int seat;
    int reception_lowest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_order_number);

        setTitle("接单人数");
        setLeftOrRightTxt("", "保存");

        // Both extras default to 0 when missing.
        seat = getIntent().getIntExtra("seat", 0);
        reception_lowest = getIntent().getIntExtra("reception_lowest", 0);
        initView();

    }

    @Override
    public void onClickRightListener() {
        String number = VdsAgent.trackEditTextSilent(mNumber).toString();
        Intent intent = new Intent();
        System.out.println("number+\"-----------\"+seat = " + number + "-----------" + seat);
        if (!TextUtils.isEmpty(number)) {

            // A number above the seat count shows a toast and returns without finishing; a number
            // equal to the seat count is accepted.
            Integer tag = Integer.valueOf(number);
            if (tag.intValue() > seat) {
                Toast toast = Toast.makeText(mContext, "接单人数必须小于或等于您的车辆座位数", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
            intent.putExtra("seat", tag);
        } else {
            // An empty field returns the seat count, not reception_lowest, even when the hint
            // shows reception_lowest.
            intent.putExtra("seat", seat);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {

        mNumber = (EditText) findViewById(R.id.number);
        // The hint shows reception_lowest when it is non-zero, and the seat count otherwise.
        mNumber.setHint(reception_lowest == 0 ? (seat + "") : (reception_lowest + ""));
    }
}
