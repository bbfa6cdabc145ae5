/*
 * Robolectric checks of the wallet, CapitalAccountActivity, against the StandIn server's account
 * for user 1. Some tests put the account in a withdrawal-ready state by writing its fields before
 * the wallet opens. The wallet is held in an ActivityController so it can be paused and resumed to
 * reload. Child screens are followed from clicks, and results from the password screens are passed
 * back by hand. The PayTask test hook and WeChat's installed package decide how recharges end. The
 * hook is reset after each test.
 */
package com.beldefen.wang.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.widget.KeyboardDialog;
import com.beldefen.wang.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.clickInDialog;
import static com.beldefen.wang.Screens.follow;
import static com.beldefen.wang.Screens.text;
import static com.beldefen.wang.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet as the mine tab opens it: the steps a withdrawal needs (real name, bank card, pay
 * password), the withdrawal itself, resetting the pay password, and recharges that the payment
 * stand-ins never pay.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Valid 18-digit ID used for the successful checks; the tests also use a copy with a changed
     * last digit, which the server refuses, and a 14-digit one, which the screen rejects.
     */
    private static final String ID_CARD = "440305198506151233";
    private StandInServer server;
    /**
     * Kept so backToWallet can pause and resume the same wallet instance.
     */
    private ActivityController<CapitalAccountActivity> wallet;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        // the city list that the app caches at start, for the city picker
        RuntimeEnvironment.getApplication().getSharedPreferences("citylist", Context.MODE_PRIVATE).edit()
                .putString("CitylistBeans", JSON.toJSONString(server.collection("citylist").get(0))).commit();
    }

    @After
    public void tearDown() {
        // PayTask.resultStatusForTests is static, so it is cleared to keep one test's payment
        // result out of the next test; while it is null, a recharge ends with "取消充值".
        PayTask.resultStatusForTests = null;
    }

    private JSONObject account() {
        // Account of user 1, the signed-in user, read again on every call.
        return server.find("accounts", "user_id", 1);
    }

    /** The account after real-name check, bank card and pay password 123456. */
    private void readyToWithdraw() {
        // Sets each flag the wallet checks before a withdrawal: real name validated, bank card
        // bound, pay password set.
        JSONObject account = account();
        account.put("is_validated", 1);
        account.put("real_name", "王小明");
        account.put("id_card", ID_CARD);
        account.put("bankcard_status", 1);
        account.put("bank_id", "1");
        account.put("bank_name", "招商银行");
        account.put("bank_number", "6225880123456789");
        account.put("is_set_paypwd", 1);
        account.put("pay_pwd", "123456");
    }

    private CapitalAccountActivity openWallet() {
        // setup() runs create, start and resume; settle then lets the account request answer
        // before anything is read.
        wallet = Robolectric.buildActivity(CapitalAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CapitalAccountActivity.class)).setup();
        StandIn.settle();
        return wallet.get();
    }

    /** Back on the wallet, which reloads the account. */
    private void backToWallet() {
        wallet.pause().resume();
        // Waits for the reload's response so text checks see the new account state.
        StandIn.settle();
    }

    /**
     * Types one character per call, as the digit-by-digit entry expects; after six digits the
     * screen has already set RESULT_OK.
     */
    private static void typeDigits(WithdrawalsPassActivity screen, String digits) {
        for (char c : digits.toCharArray()) {
            type(screen, R.id.edit, String.valueOf(c));
        }
    }

    private static void keyboard(String digits) {
        GridView keys = ShadowDialog.getLatestDialog().findViewById(R.id.gv_keys);
        for (char c : digits.toCharArray()) {
            // Keys are laid out '1'…'9' at positions 0…8 and '0' at 10, so "123456" clicks
            // 0,1,2,3,4,5; the null view is fine because only the position is read.
            keys.performItemClick(null, c == '0' ? 10 : c - '1', 0);
        }
        // After the sixth digit the withdrawal request is sent; settle delivers its reply.
        StandIn.settle();
    }

    @Test
    public void aWithdrawalTakesTheAmountAndThePayPasswordFromTheKeyboard() {
        readyToWithdraw();
        CapitalAccountActivity screen = openWallet();
        assertEquals("¥1000", text(screen, R.id.all_capital));
        assertEquals("招商银行-尾号6789", text(screen, R.id.tv_bangding));
        click(screen, R.id.ll_tixian);
        WithdrawalsActivity withdraw = follow(screen, WithdrawalsActivity.class);
        // The same balance of 1000 appears as "¥1000" on the wallet and as "¥1000.00" here.
        assertEquals("¥1000.00", text(withdraw, R.id.available_balance));
        type(withdraw, R.id.money_edt, "200");
        click(withdraw, R.id.confrim_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeyboardDialog);
        keyboard("123456");
        assertEquals("提现成功,将在3个工作日内到帐,请注意查收", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
        // 1000 minus the 200 withdrawn leaves 800.00.
        assertEquals("800.00", account().getString("balance"));

        // the amount waits, frozen, in the withdrawal list
        backToWallet();
        click(screen, R.id.frozen_layout);
        NewFrozenFundsActivity frozen = follow(screen, NewFrozenFundsActivity.class);
        // The 200 withdrawn now shows as frozen.
        assertEquals("200.00", text(frozen, R.id.tv_tixian));
        click(frozen, R.id.tixian_layout);
        FrozenFundsActivity withdrawals = follow(frozen, FrozenFundsActivity.class);
        ListView list = withdrawals.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_audit_status)).getText().toString());
        // The card is shown by its last four digits, 6789.
        assertEquals("尾号6789储蓄卡", ((TextView) row.findViewById(R.id.tv_bank_number)).getText().toString());
    }

    @Test
    public void eachMissingStepIsAskedForInTurnBeforeAWithdrawal() {
        CapitalAccountActivity screen = openWallet();
        // With no setup done, each withdrawal click asks to fix the first missing step, in the
        // order real name, bank card, pay password.
        assertEquals("未认证", text(screen, R.id.tv_renzheng));

        click(screen, R.id.ll_tixian);
        clickInDialog("是");
        RealNameAuthenticationActivity realName = follow(screen, RealNameAuthenticationActivity.class);
        type(realName, R.id.real_name, "王小明");
        type(realName, R.id.code, ID_CARD);
        click(realName, R.id.confirm_btn);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        backToWallet();
        assertEquals("已认证-王小明", text(screen, R.id.tv_renzheng));

        click(screen, R.id.ll_tixian);
        clickInDialog("是");
        BindBankActivity bank = follow(screen, BindBankActivity.class);
        // The verified name is masked except its last character: "王小明" becomes "**明".
        assertEquals("**明", text(bank, R.id.tv_real_name));
        click(bank, R.id.tv_bank_name);
        // Confirming each picker unchanged keeps its first choice: 中国工商银行 and 北京市, as the server
        // checks show.
        clickInDialog("确定");
        click(bank, R.id.tv_bank_city);
        clickInDialog("确定");
        type(bank, R.id.et_branch_name, "深圳分行");
        type(bank, R.id.et_bank_number, "6222021234567890123");
        click(bank, R.id.bt_btn);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("中国工商银行", account().getString("bank_name"));
        assertEquals("北京市", account().getString("city_name"));
        backToWallet();

        click(screen, R.id.ll_tixian);
        clickInDialog("是");
        SetPayPassActivity setPass = follow(screen, SetPayPassActivity.class);
        click(setPass, R.id.set_pass_btn);
        WithdrawalsPassActivity digits = follow(setPass, WithdrawalsPassActivity.class);
        typeDigits(digits, "246810");
        assertEquals(Activity.RESULT_OK, shadowOf(digits).getResultCode());
        // The six-digit result goes back to SetPayPassActivity, which sends the new password;
        // settle waits for the save.
        shadowOf(setPass).receiveResult(digits.getIntent(), Activity.RESULT_OK, shadowOf(digits).getResultIntent());
        StandIn.settle();
        assertEquals("246810", account().getString("pay_pwd"));
        backToWallet();

        click(screen, R.id.ll_tixian);
        // With all three steps done, the click goes straight to the withdrawal screen.
        follow(screen, WithdrawalsActivity.class);
    }

    @Test
    public void mistakesAreToldAndNothingIsSent() {
        CapitalAccountActivity screen = openWallet();
        click(screen, R.id.ren_layout);
        RealNameAuthenticationActivity realName = follow(screen, RealNameAuthenticationActivity.class);
        type(realName, R.id.real_name, "王小明");
        // Fourteen digits, so the ID is rejected on the screen.
        type(realName, R.id.code, "44030519850615");
        click(realName, R.id.confirm_btn);
        assertEquals("身份证号输入有误", ShadowToast.getTextOfLatestToast());

        readyToWithdraw();
        // The account is made ready and reloaded, so the withdrawal screen opens and its own
        // amount checks can be reached.
        backToWallet();
        click(screen, R.id.ll_tixian);
        WithdrawalsActivity withdraw = follow(screen, WithdrawalsActivity.class);
        click(withdraw, R.id.confrim_btn);
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        // a lone dot is no amount: told as a zero amount, and the screen stays
        type(withdraw, R.id.money_edt, ".");
        click(withdraw, R.id.confrim_btn);
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());
        // One cent above the 1000 balance.
        type(withdraw, R.id.money_edt, "1000.01");
        click(withdraw, R.id.confrim_btn);
        assertEquals("提现金额不能大于可用余额", ShadowToast.getTextOfLatestToast());
        // Neither the real-name check nor the withdrawal was sent.
        assertFalse(server.requests.contains("POST v1/real-name/add"));
        assertFalse(server.requests.contains("POST v1/account/withdraw-add"));
    }

    @Test
    public void aWrongIdCardCountsAsAFailedTryAndTheThirdLocksTheButton() {
        CapitalAccountActivity screen = openWallet();
        click(screen, R.id.ren_layout);
        RealNameAuthenticationActivity realName = follow(screen, RealNameAuthenticationActivity.class);
        type(realName, R.id.real_name, "王小明");
        // Only the last digit differs from ID_CARD, so the server refuses it.
        type(realName, R.id.code, "440305198506151234");
        for (int i = 0; i < 3; i++) {
            click(realName, R.id.confirm_btn);
        }
        // Each refused attempt is counted on the server: three clicks give 3.
        assertEquals(3, account().getIntValue("real_name_fails"));
        click(screen, R.id.ren_layout);
        realName = follow(screen, RealNameAuthenticationActivity.class);
        type(realName, R.id.real_name, "王小明");
        type(realName, R.id.code, ID_CARD);
        // Even a correct ID is refused once three attempts have failed.
        click(realName, R.id.confirm_btn);
        // The expected toast text ends with a space.
        assertEquals("认证按钮已锁定 ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, account().getIntValue("is_validated"));
    }

    @Test
    public void thePayPasswordIsResetWithTheSmsCodeAndTheIdCard() {
        readyToWithdraw();
        CapitalAccountActivity screen = openWallet();
        click(screen, R.id.pass_layout);
        UpdatePayPassActivity reset = follow(screen, UpdatePayPassActivity.class);
        type(reset, R.id.mobile, StandIn.MOBILE);
        click(reset, R.id.getCode);
        // The SMS code is read back from what the server recorded for this mobile.
        type(reset, R.id.verifyCode, server.sentCode(StandIn.MOBILE));
        // The reset form's password field takes the ID card number.
        type(reset, R.id.password, ID_CARD);
        click(reset, R.id.login);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // After a successful check the reset screen goes on to setting the new pay password.
        SetPayPassActivity setPass = follow(reset, SetPayPassActivity.class);
        click(setPass, R.id.set_pass_btn);
        WithdrawalsPassActivity digits = follow(setPass, WithdrawalsPassActivity.class);
        typeDigits(digits, "654321");
        shadowOf(setPass).receiveResult(digits.getIntent(), Activity.RESULT_OK, shadowOf(digits).getResultIntent());
        StandIn.settle();
        assertEquals("654321", account().getString("pay_pwd"));
    }

    @Test
    public void aRechargeIsNeverPaidByTheStandIns() {
        CapitalAccountActivity screen = openWallet();
        click(screen, R.id.ll_recharge);
        RechargeActivity recharge = follow(screen, RechargeActivity.class);
        type(recharge, R.id.money_edt, "50");
        click(recharge, R.id.confrim_btn);
        // With no test status set, the payment SDK reports a cancel and the recharge screen stays
        // open.
        StandIn.waitFor(() -> "取消充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());

        // the SDK's success only closes the screen: the balance waits for the server's notice
        PayTask.resultStatusForTests = "9000";
        click(recharge, R.id.confrim_btn);
        StandIn.waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recharge.isFinishing());
        // Each attempt created one recharge record, but the balance is still 1000.00.
        assertEquals(2, server.collection("recharges").size());
        assertEquals("1000.00", account().getString("balance"));
    }

    @Test
    public void theBalanceScreenOpensTheRechargeOnTheWayChosenAndWeChatReportsBack() {
        readyToWithdraw();
        CapitalAccountActivity screen = openWallet();
        click(screen, R.id.balance_layout);
        BankBalanceActivity balance = follow(screen, BankBalanceActivity.class);
        assertEquals("1000.00", text(balance, R.id.leave_amount));
        click(balance, R.id.recharge_btn);
        // The rl_wx option picks WeChat and starts RechargeActivity, which is then built from that
        // exact intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wx).performClick();
        Intent toRecharge = shadowOf(balance).getNextStartedActivity();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, toRecharge).setup();
        RechargeActivity recharge = controller.get();
        // The WeChat option arrives already selected.
        assertTrue(recharge.findViewById(R.id.tv_wxpay_logo).isSelected());
        type(recharge, R.id.money_edt, "50");
        click(recharge, R.id.confrim_btn);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the WeChat package name, com.tencent.mm, so the app's installed check passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(recharge, R.id.confrim_btn);
        assertEquals("50.00", server.collection("recharges").get(0).getString("amount"));
        // The recharge is stored with its amount to two decimals and pay channel "2" for WeChat.
        assertEquals("2", server.collection("recharges").get(0).getString("pay_channel"));
        // WeChat hands its answer to the pay result screen; the recharge closes on a payment
        controller.pause();
        // errCode 0 is WeChat's success code, which the result screen shows as "支付成功".
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // On resume, the recharge screen sees the finished payment and closes.
        controller.resume();
        assertTrue(recharge.isFinishing());
    }
}
