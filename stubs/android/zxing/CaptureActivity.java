/*
 * Stand-in for the QR scanner screen. A camera can't be had here, so nothing is scanned: the
 * screen says so and lets the user go on to typing the code, in the app's
 * VerificationCodeActivity with the same "company_id".
 */
package zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView message = new TextView(this);
        message.setText("没有可用的相机，无法扫码。");
        message.setTextSize(16);
        layout.addView(message);
        Button enterCode = new Button(this);
        enterCode.setText("输入电子码");
        enterCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(CaptureActivity.this, "com.beldefen.wang.ui.activity.verification.VerificationCodeActivity");
                intent.putExtra("company_id", getIntent().getStringExtra("company_id"));
                startActivity(intent);
                finish();
            }
        });
        layout.addView(enterCode);
        setContentView(layout);
    }
}
