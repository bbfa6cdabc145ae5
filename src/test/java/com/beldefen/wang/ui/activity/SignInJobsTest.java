/*
 * Runs each account job end to end through the app's screens against a StandIn server that is
 * reset before every test. The jobs are SMS login, registration with profile completion, avatar
 * upload, forgotten and reset passwords, a phone change and a refused token. Screens are chained
 * by reading the intent an activity started with next and opening it with open. Results are handed
 * back with receiveResult, because Robolectric does not route them. Outcomes are checked both in
 * the app's preferences and in the server's records through user.
 */
package com.beldefen.wang.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.mine.EditPersonInfoAct;
import com.beldefen.wang.ui.activity.mine.SettingsActivity;
import com.beldefen.wang.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.clickText;
import static com.beldefen.wang.Screens.next;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.picture;
import static com.beldefen.wang.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs, each through the app's own screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
    }

    /**
     * Reads the server's current users record for a mobile, so changes made by the screens show up
     * at once.
     */
    private JSONObject user(String mobile) {
        return server.find("users", "mobile", mobile);
    }

    @Test
    public void smsLoginOnTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The message tab switches the login screen to SMS login, using the mobile and verifyCode
        // fields.
        click(login, R.id.message);
        type(login, R.id.mobile, StandIn.MOBILE);
        click(login, R.id.getCode);
        // sentCode returns the code the server recorded for that mobile when getCode was tapped.
        type(login, R.id.verifyCode, server.sentCode(StandIn.MOBILE));
        click(login, R.id.de_login_sign);
        assertTrue(SharedPreferencesUtils.hasLogin());
        assertEquals("1", SharedPreferencesUtils.getParam("userid", ""));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void smsLoginScreenRefusesAWrongCode() {
        LoginWithCodeActivity screen = open(LoginWithCodeActivity.class, new Intent());
        type(screen, R.id.mobile, StandIn.MOBILE);
        click(screen, R.id.getCode);
        // Picks a code certain to differ from the real one: "111111" if the server sent "000000",
        // otherwise "000000".
        type(screen, R.id.verifyCode, "000000".equals(server.sentCode(StandIn.MOBILE)) ? "111111" : "000000");
        click(screen, R.id.login);
        assertFalse(SharedPreferencesUtils.hasLogin());
        // After the refusal, the same screen must still accept the right code.
        type(screen, R.id.verifyCode, server.sentCode(StandIn.MOBILE));
        click(screen, R.id.login);
        assertTrue(SharedPreferencesUtils.hasLogin());
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void registerFromTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_go_register);
        // Kept so that the register screen's result can be handed back to the login screen below.
        Intent toRegister = next(login);
        RegisterActivity register = open(RegisterActivity.class, toRegister);
        type(register, R.id.mobile, "13900139000");
        click(register, R.id.getCode);
        type(register, R.id.verifyCode, server.sentCode("13900139000"));
        type(register, R.id.password, "secret9");
        click(register, R.id.register);
        // The server keeps the password exactly as typed.
        assertEquals("secret9", user("13900139000").getString("password"));
        assertTrue(SharedPreferencesUtils.hasLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Delivers RegisterActivity's result to the login screen by hand. This result makes the
        // login screen start the next two screens and finish.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        // The login screen starts the profile screen first and MainActivity second, and next
        // returns them in that order, so these two calls cannot swap.
        Intent toProfile = next(login);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        // the new account completes its profile over the home screen: gender, nickname, area
        RegisterNextActivity profile = open(RegisterNextActivity.class, toProfile);
        // linear4 opens the gender dialog, and tv_male picks male. The screen then shows 男 and the
        // server later stores "1".
        click(profile, R.id.linear4);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        StandIn.settle();
        assertEquals("男", ((TextView) profile.findViewById(R.id.sex_txt)).getText().toString());
        // linear2 opens EditPersonInfoAct for the nickname. Its right title action returns the
        // typed name as a result.
        click(profile, R.id.linear2);
        Intent toNickname = next(profile);
        EditPersonInfoAct nickname = open(EditPersonInfoAct.class, toNickname);
        type(nickname, R.id.clear_edit_text, "小林");
        nickname.onClickRightListener();
        StandIn.settle();
        shadowOf(profile).receiveResult(toNickname, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("小林", ((TextView) profile.findViewById(R.id.nick_txt)).getText().toString());
        // linear6 opens the area dialog; confirming it saves gender, nickname and city to the
        // server.
        click(profile, R.id.linear6);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        StandIn.settle();
        JSONObject saved = user("13900139000");
        assertEquals("1", saved.getString("gender"));
        assertEquals("小林", saved.getString("nickname"));
        // The area only has to be shown and non-empty; no particular area is expected.
        assertEquals(((TextView) profile.findViewById(R.id.area_txt)).getText().length() > 0, true);
        assertNotNull(saved.getString("city_id"));
        // Settings, opened without extras, shows the mobile of the account that just registered.
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        assertEquals("13900139000", ((TextView) settings.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void newAvatarFromTheGalleryIsUploadedAndKept() throws Exception {
        // The avatar is uploaded for the signed-in seeded user, whose record is checked below.
        StandIn.signIn();
        RegisterNextActivity profile = open(RegisterNextActivity.class, new Intent().putExtra("mobile", StandIn.MOBILE));
        click(profile, R.id.linear1);
        // takephoto_select chooses the gallery, which the screen asks for with ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_select).performClick();
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the phone's gallery answers with a picture
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));
        // The picked image leads to a crop screen whose class is read from the intent rather than
        // named.
        Intent toCrop = next(profile);
        Activity crop = open(Class.forName(toCrop.getComponent().getClassName()).asSubclass(Activity.class), toCrop);
        // The crop screen is confirmed by tapping the view that shows 确定.
        clickText(crop, "确定");
        shadowOf(profile).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload finishes off the main thread, so this waits until the server record has an
        // avatar path.
        StandIn.waitFor(() -> user(StandIn.MOBILE).getString("avatar_path").length() > 0);
        // The path is relative to the server's files directory, where the uploaded file must
        // exist.
        assertTrue(new File(server.filesDir(), user(StandIn.MOBILE).getString("avatar_path")).isFile());
    }

    @Test
    public void forgotPasswordOnTheLoginScreenThenTheNewOneWorks() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // the screen puts the cursor in the phone field once it has settled (Robolectric's
        // activity reports its focus only when told)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.de_login_phone));
        // Forgot switches the same login screen to its reset fields instead of opening another
        // screen.
        click(login, R.id.de_login_forgot);
        type(login, R.id.resetMobile, StandIn.MOBILE);
        click(login, R.id.resetGetCode);
        type(login, R.id.resetVerifyCode, server.sentCode(StandIn.MOBILE));
        type(login, R.id.resetPassword, "newpass1");
        // Submitting the reset changes the server's password and also signs the app in.
        click(login, R.id.resetButtonLayout);
        assertEquals("newpass1", user(StandIn.MOBILE).getString("password"));
        assertTrue(SharedPreferencesUtils.hasLogin());
    }

    @Test
    public void backFromForgotPasswordTheFilledPasswordLoginCanBeSent() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // the cursor is in the phone field once the screen has settled, as above
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.de_login_phone));
        // A valid phone and password are filled in before leaving for the reset form.
        type(login, R.id.de_login_phone, StandIn.MOBILE);
        type(login, R.id.de_login_password, StandIn.PASSWORD);
        click(login, R.id.de_login_forgot);
        // Idling 400ms after the switch lets the screen's delayed steps run before the next input.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // A partial number left in the reset form must not keep the password login disabled after
        // switching back.
        type(login, R.id.resetMobile, "138");
        // back to the password login
        click(login, R.id.resetMessage);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue("the login button is disabled", login.findViewById(R.id.de_login_sign).isEnabled());
        click(login, R.id.de_login_sign);
        assertTrue(SharedPreferencesUtils.hasLogin());
    }

    @Test
    public void resetLoginPasswordFromSettings() {
        // Resetting from Settings works without a prior sign-in; it ends signed in and opens
        // MainActivity.
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        click(settings, R.id.ll_reset_password);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next(settings));
        type(reset, R.id.mobile, StandIn.MOBILE);
        click(reset, R.id.getCode);
        type(reset, R.id.verifyCode, server.sentCode(StandIn.MOBILE));
        type(reset, R.id.password, "fresh88");
        click(reset, R.id.login);
        assertEquals("fresh88", user(StandIn.MOBILE).getString("password"));
        assertTrue(SharedPreferencesUtils.hasLogin());
        assertEquals(MainActivity.class.getName(), next(reset).getComponent().getClassName());
    }

    @Test
    public void changePhoneThenSignInWithTheNewOne() throws Exception {
        StandIn.signIn();
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        click(settings, R.id.ll_change_mobile);
        // The first CheckVerifyCodeActivity confirms the current phone with a code, then opens a
        // second one for the new phone.
        CheckVerifyCodeActivity old = open(CheckVerifyCodeActivity.class, next(settings));
        type(old, R.id.et_phone, StandIn.MOBILE);
        click(old, R.id.btn_getcode);
        type(old, R.id.et_verifycode, server.sentCode(StandIn.MOBILE));
        click(old, R.id.btn_next);
        CheckVerifyCodeActivity fresh = open(CheckVerifyCodeActivity.class, next(old));
        type(fresh, R.id.et_phone, "13700137000");
        click(fresh, R.id.btn_getcode);
        type(fresh, R.id.et_verifycode, server.sentCode("13700137000"));
        click(fresh, R.id.btn_next);
        // Changing the phone signs the app out and leads to the login screen, prefilled with the
        // new number.
        Intent toLogin = next(fresh);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.hasLogin());
        // The server renames the account's username to the new phone, and user finds the record by
        // the new mobile.
        assertEquals("13700137000", user("13700137000").getString("username"));
        LoginActivity login = open(LoginActivity.class, toLogin);
        assertEquals("13700137000", ((EditText) login.findViewById(R.id.de_login_phone)).getText().toString());
        // The password is unchanged, so the seeded one signs in with the new number.
        type(login, R.id.de_login_password, StandIn.PASSWORD);
        click(login, R.id.de_login_sign);
        assertTrue(SharedPreferencesUtils.hasLogin());
    }

    @Test
    public void aRefusedTokenLeadsToTheLoginScreen() {
        // A token the server does not know, together with a user id, makes the app look signed in.
        SharedPreferencesUtils.setParam("access-token", "no-such-session");
        SharedPreferencesUtils.setParam("userid", "1");
        EditPersonInfoAct edit = open(EditPersonInfoAct.class,
                new Intent().putExtra(EditPersonInfoAct.DO_WHAT, EditPersonInfoAct.CHANGE_NICKNAME));
        type(edit, R.id.clear_edit_text, "新昵称");
        // The server refuses the nickname save. The app then clears the session, including userid,
        // and shows a dialog.
        edit.onClickRightListener();
        StandIn.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(SharedPreferencesUtils.hasLogin());
        assertEquals("", SharedPreferencesUtils.getParam("userid", ""));
        View ok = dialog.findViewById(R.id.ok_txt);
        // OK on the dialog opens the login screen with CLEAR_TASK, dropping the screens behind it.
        ok.performClick();
        Intent toLogin = next(edit);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The refused request changed nothing: the nickname keeps its seeded value.
        assertEquals("王导", user(StandIn.MOBILE).getString("nickname"));
    }
}
