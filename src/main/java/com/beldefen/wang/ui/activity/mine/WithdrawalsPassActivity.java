/*
 * Collects a six-character withdrawal password one character at a time. The field edit takes each
 * keystroke, setPayPass moves that character into the first empty box among edit1 to edit6, and
 * edit is then cleared. The delete key empties the last filled box through delPayPass. Once the
 * first five boxes are filled, the next character completes the password: the six characters are
 * joined, returned to the caller as the "pass" extra with RESULT_OK, and the activity finishes.
 * The close view finishes without setting a result.
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

public class WithdrawalsPassActivity extends BaseActivity implements TextWatcher, View.OnKeyListener {
    private ImageView closeView;
    /**
     * Receives each typed character and is emptied right after, so it holds at most the latest
     * keystroke.
     */
    private EditText edit;
    /**
     * edit1 to edit6 hold the password characters in order; within this class they are changed
     * only by setPayPass and delPayPass.
     */
    private EditText edit1;
    private EditText edit2;
    private EditText edit3;
    private EditText edit4;
    private EditText edit5;
    private EditText edit6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pass);
        closeView = findViewById(R.id.close_view);

        edit = findViewById(R.id.edit);
        edit1 = findViewById(R.id.edit1);
        edit2 = findViewById(R.id.edit2);
        edit3 = findViewById(R.id.edit3);
        edit4 = findViewById(R.id.edit4);
        edit5 = findViewById(R.id.edit5);
        edit6 = findViewById(R.id.edit6);

        // Deletion goes through the key listener because edit is already empty when delete is
        // pressed, so there is no text change to react to.
        edit.setOnKeyListener(this);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stops the second call caused by edit.setText("") in setPayPass: that call sees
                // an empty edit and does nothing.
                if(!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(edit).toString().trim()))
                    setPayPass(s.toString().trim());
            }
        });
        // Finishes without calling setResult, so the caller receives no "pass" extra.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each window focus change puts focus back on edit so that typed keys keep arriving there.
        edit.requestFocus();
        edit.setFocusable(true);
    }


    /**
     * Scans edit1 to edit6 in order and puts s into the first empty box. All six values are read
     * before edit is cleared. The join is reached only when edit1 to edit5 are all non-empty: for
     * example, boxes holding 1,2,3,4,5 and s = 6 give "123456".
     */
    private void setPayPass(String s){
        String s1 = VdsAgent.trackEditTextSilent(edit1).toString().trim();
        String s2 = VdsAgent.trackEditTextSilent(edit2).toString().trim();
        String s3 = VdsAgent.trackEditTextSilent(edit3).toString().trim();
        String s4 = VdsAgent.trackEditTextSilent(edit4).toString().trim();
        String s5 = VdsAgent.trackEditTextSilent(edit5).toString().trim();
        String s6 = VdsAgent.trackEditTextSilent(edit6).toString().trim();
        // Clearing edit fires afterTextChanged again; the emptiness check there makes that call a
        // no-op, and the box values were captured above.
        edit.setText("");
        if(TextUtils.isEmpty(s1)){
            edit1.setText(s);
            return;
        }
        if(TextUtils.isEmpty(s2)){
            edit2.setText(s);
            return;
        }
        if(TextUtils.isEmpty(s3)){
            edit3.setText(s);
            return;
        }
        if(TextUtils.isEmpty(s4)){
            edit4.setText(s);
            return;
        }
        if(TextUtils.isEmpty(s5)){
            edit5.setText(s);
            return;
        }
        if(TextUtils.isEmpty(s6)){
            edit6.setText(s);
        }

        // The sixth character comes from s rather than from s6, which was read while edit6 was
        // still empty.
        s = s1 + s2 + s3 + s4 + s5 + s;
        Intent intent = new Intent();
        intent.putExtra("pass", s);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Scans from edit6 back to edit1 and empties the last filled box, so each delete press removes
     * one character. For example, with edit1 to edit3 filled, edit3 is cleared. With all boxes
     * empty, nothing changes.
     */
    private void delPayPass(){
        String s1 = VdsAgent.trackEditTextSilent(edit1).toString().trim();
        String s2 = VdsAgent.trackEditTextSilent(edit2).toString().trim();
        String s3 = VdsAgent.trackEditTextSilent(edit3).toString().trim();
        String s4 = VdsAgent.trackEditTextSilent(edit4).toString().trim();
        String s5 = VdsAgent.trackEditTextSilent(edit5).toString().trim();
        String s6 = VdsAgent.trackEditTextSilent(edit6).toString().trim();
        if(!TextUtils.isEmpty(s6)){
            edit6.setText("");
            return;
        }
        if(!TextUtils.isEmpty(s5)){
            edit5.setText("");
            return;
        }
        if(!TextUtils.isEmpty(s4)){
            edit4.setText("");
            return;
        }
        if(!TextUtils.isEmpty(s3)){
            edit3.setText("");
            return;
        }
        if(!TextUtils.isEmpty(s2)){
            edit2.setText("");
            return;
        }
        if(!TextUtils.isEmpty(s1)){
            edit1.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Applies the same rule as the anonymous watcher on edit: an empty edit is ignored,
        // otherwise the trimmed text goes to setPayPass.
        if(!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(edit).toString().trim()))
            setPayPass(s.toString().trim());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) { //监听按键
            delPayPass();
            // Returning true consumes the key so edit's default delete handling does not also run.
            // Key-up events and other keys return false and pass through.
            return true;
        }
        return false;
    }
}
