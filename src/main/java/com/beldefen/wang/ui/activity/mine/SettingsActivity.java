/*
 * Shows the settings menu and routes each row tap to its screen. onCreate binds every row to this
 * activity as one click listener and shows the saved login phone number. onClick picks the target
 * by view id. Signing out first asks for confirmation in a dialog, and only its OK button reaches
 * logout().
 */
package com.beldefen.wang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.receiver.LogoutReceiver;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.CheckVerifyCodeActivity;
import com.beldefen.wang.ui.activity.LoginActivity;
import com.beldefen.wang.ui.activity.ResetPasswordActivity;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.widget.MsgDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 设置: account protection, phone number, login password, feedback, about, and signing out.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("设置");
        // Every id here must exist in activity_settings, or findViewById returns null and the
        // setOnClickListener call below throws.
        int[] ids = {R.id.ll_account, R.id.ll_change_mobile, R.id.ll_reset_password, R.id.ll_feedback,
                R.id.ll_about, R.id.tv_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.tv_mobile)).setText(SharedPreferencesUtils.getParam("loginphone", ""));
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Hands the click to the GrowingIO agent before it is dispatched by id; every branch below
        // starts its screen or shows its dialog through the same agent.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_account:
                VdsAgent.startActivity(this, new Intent(this, AccountActivity.class));
                break;
            case R.id.ll_change_mobile:
                // The target screen reads the purpose from the FOR_INTENT extra as a String, so
                // the value must stay the string "3" and not an int.
                VdsAgent.startActivity(this, new Intent(this, CheckVerifyCodeActivity.class)
                        .putExtra(CheckVerifyCodeActivity.FOR_INTENT, "3"));
                break;
            case R.id.ll_reset_password:
                // The value goes under "code_type" as the String "2"; ResetPasswordActivity has to
                // read it with the same key and type.
                VdsAgent.startActivity(this, new Intent(this, ResetPasswordActivity.class).putExtra("code_type", "2"));
                break;
            case R.id.ll_feedback:
                VdsAgent.startActivity(this, new Intent(this, FeedbackActivity.class));
                break;
            case R.id.ll_about:
                VdsAgent.startActivity(this, new Intent(this, AboutVDActivity.class));
                break;
            case R.id.tv_logout:
                // Nothing is done until the user confirms; the cancel button only closes the
                // dialog and leaves the session as it is.
                final MsgDialog msgDialog = new MsgDialog(this, "", "确定退出登录吗？", "取消", "退出");
                msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                    @Override
                    public void onClickOKListener(TextView textView) {
                        // Dismissing before logout() finishes this activity keeps the dialog from
                        // staying attached to a window that is closing.
                        msgDialog.dismiss();
                        logout();
                    }
                });
                VdsAgent.showDialog(msgDialog);
                break;
            default:
                break;
        }
    }

    /**
     * Forgets the signed-in user, stops push to them and goes to the login screen.
     */
    private void logout() {
        LogoutReceiver.forgetUser();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("viewid", R.id.app_layout);
        // CLEAR_TASK with NEW_TASK empties the whole back stack, so Back from the login screen
        // cannot return to pages of the signed-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        VdsAgent.startActivity(this, intent);
        // finish() also closes this screen, in case the flags above do not clear it first.
        finish();
    }
}
