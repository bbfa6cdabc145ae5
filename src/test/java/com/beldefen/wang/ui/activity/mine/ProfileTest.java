/*
 * Robolectric checks of the profile screen against the StandIn server. Setup signs in, caches the
 * first city-list entry in preferences and opens PersonInfoActivity. Each test drives a row into
 * its editor, picker, gallery or crop screen. Screens opened for a result get that result handed
 * back by hand through receiveResult, since Robolectric does not deliver it on its own. Edits are
 * checked both on the server's user record and in the profile's text views.
 */
package com.beldefen.wang.ui.activity.mine;

import com.beldefen.wang.Screens;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.lzy.imagepicker.ui.ImageCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

import static com.beldefen.wang.Screens.click;
import static com.beldefen.wang.Screens.clickInDialog;
import static com.beldefen.wang.Screens.clickText;
import static com.beldefen.wang.Screens.follow;
import static com.beldefen.wang.Screens.open;
import static com.beldefen.wang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile as the mine tab's user row opens it: what the server knows of the user, and each
 * field edited from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Server returned by sign-in; its collections and request log are what the tests assert on.
     */
    private StandInServer server;
    private PersonInfoActivity profile;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        // The city list is written to the "citylist" preferences before the profile opens, so the
        // area picker has data to offer.
        RuntimeEnvironment.getApplication().getSharedPreferences("citylist", Context.MODE_PRIVATE).edit()
                .putString("CitylistBeans", JSON.toJSONString(server.collection("citylist").get(0))).commit();
        profile = open(PersonInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class));
    }

    /**
     * Reads user id 1 from the server on every call, so each assertion sees the latest saved
     * field.
     */
    private JSONObject user() {
        return server.find("users", "id", 1);
    }

    @Test
    public void theProfileShowsTheUserAndANewNicknameIsSaved() {
        assertEquals("王导", text(profile, R.id.nick_txt));
        assertEquals("男", text(profile, R.id.sex_txt));
        assertEquals("广东省深圳市", text(profile, R.id.area_txt));
        assertEquals(3, ((ListView) profile.findViewById(R.id.clv_my_company)).getAdapter().getCount());

        // The nickname row opens the shared editor screen.
        click(profile, R.id.linear2);
        EditPersonInfoAct edit = follow(profile, EditPersonInfoAct.class);
        Screens.type(edit, R.id.clear_edit_text, "王大导");
        click(edit, R.id.right_layout);
        // The server already holds the new nickname before the editor's result is handed back, so
        // saving happens in the editor itself.
        assertEquals("王大导", user().getString("nickname"));
        // The editor's result is forwarded by hand; the profile then shows the new name and sets
        // RESULT_OK for its own caller.
        shadowOf(profile).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("王大导", text(profile, R.id.nick_txt));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        click(profile, R.id.linear3);
        QrCardActivity card = follow(profile, QrCardActivity.class);
        assertEquals("王大导", text(card, R.id.tv_user_name));
        assertEquals(StandIn.MOBILE, text(card, R.id.tv_wei_ding));
        // The QR card asks the server for the code image on its own.
        assertTrue(server.requests.contains("GET v1/personal/qrcode"));
    }

    @Test
    public void genderAndAreaAreSavedFromTheirPickers() {
        click(profile, R.id.linear4);
        clickInDialog("女");
        assertEquals("女", text(profile, R.id.sex_txt));
        // Choosing "女" is stored as gender "0".
        assertEquals("0", user().getString("gender"));

        click(profile, R.id.linear6);
        // Confirming the area picker without moving it saves its first entry: city 110101, shown
        // as province, city and district joined.
        clickInDialog("确定");
        assertEquals("110101", user().getString("city_id"));
        assertEquals("北京市北京市东城区", text(profile, R.id.area_txt));
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedAndSet() throws Exception {
        // A temporary file stands in for the gallery picture; only its Uri is passed on.
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        click(profile, R.id.linear1);
        clickInDialog("从相册选择");
        // Picking from the gallery starts an ACTION_PICK intent, which the test answers with the
        // file's Uri.
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ImageCropActivity crop = follow(profile, ImageCropActivity.class);
        clickText(crop, "确定");
        // The crop screen's result code and data are passed back to the profile, which starts the
        // upload.
        shadowOf(profile).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload finishes asynchronously, so the test polls until the success toast appears.
        StandIn.waitFor(() -> "修改头像成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Any non-empty avatar path counts as success.
        assertTrue(user().getString("avatar_path").length() > 0);
    }

    @Test
    public void aNewWeiLvIdIsSaved() {
        // Opens the editor directly: DO_WHAT picks the field to change and SEND_DATA carries its
        // current value, here the mobile.
        EditPersonInfoAct edit = open(EditPersonInfoAct.class, new Intent(RuntimeEnvironment.getApplication(), EditPersonInfoAct.class)
                .putExtra(EditPersonInfoAct.DO_WHAT, EditPersonInfoAct.CHANGE_WD_ID).putExtra(EditPersonInfoAct.SEND_DATA, StandIn.MOBILE));
        Screens.type(edit, R.id.clear_edit_text, "wangdao");
        click(edit, R.id.right_layout);
        assertEquals("wangdao", user().getString("username"));
        // The editor returns the saved value in the same SEND_DATA extra.
        assertEquals("wangdao", shadowOf(edit).getResultIntent().getStringExtra(EditPersonInfoAct.SEND_DATA));
    }

    @Test
    public void aMalformedEmailIsNotSent() {
        click(profile, R.id.ll_email);
        EditPersonInfoAct edit = follow(profile, EditPersonInfoAct.class);
        // An address with nothing after '@' is rejected on the screen.
        Screens.type(edit, R.id.clear_edit_text, "wang@");
        click(edit, R.id.right_layout);
        assertEquals("请输入正确的邮箱地址！", ShadowToast.getTextOfLatestToast());
        // The set-email request is never sent.
        assertFalse(server.requests.contains("POST v1/personal/set-email"));
        // The editor stays open for another try.
        assertFalse(edit.isFinishing());
    }
}
