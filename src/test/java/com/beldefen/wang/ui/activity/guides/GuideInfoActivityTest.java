/*
 * Exercises the profile screen after setUp has signed in, opened the profile for company 101,
 * checked that the level shows 中级 and tapped 编辑. Each test fills fields through dialogs, a date
 * picker, a wheel, a keypad or started activities, then taps 保存. It reads record 501 of
 * guide_profiles to confirm what was stored. Activities started for photos get their results
 * through Robolectric's receiveResult, followed by settling and a pause like any tap.
 */
package com.beldefen.wang.ui.activity.guides;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.view.CustomDatePicker;
import com.beldefen.wang.widget.citywheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.StandInServer;

import static com.beldefen.wang.Screens.picture;
import static com.beldefen.wang.Screens.text;
import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.clickInDialog;
import static com.beldefen.wang.ui.activity.guides.Guides.dialog;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.pause;
import static com.beldefen.wang.ui.activity.guides.Guides.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide's profile, opened from the workbench with the company: viewed, edited field by field,
 * its ID-card and licence photos taken and picked, and saved; the server keeps the change.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideInfoActivityTest {
    private StandInServer server;
    private GuideInfoActivity info;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        info = open(GuideInfoActivity.class, "company_id", "101");
        assertEquals("中级", text(info, R.id.tv_level));
        // Every test starts in edit mode from this tap.
        click(info, "编辑");
    }

    /**
     * Looks the record up again on each call, so every assertion sees the server after the last
     * save.
     */
    private JSONObject profile() {
        return record(server, "guide_profiles", 501);
    }

    @Test
    public void editedFieldsAreSaved() {
        click(info, "性别");
        clickInDialog("女");
        ((EditText) info.findViewById(R.id.et_tel_2)).setText("13900001111");

        click(info, "年龄");
        Calendar birthday = Calendar.getInstance();
        birthday.set(1988, Calendar.JUNE, 15);
        ((CustomDatePicker) dialog().findViewById(R.id.custom_date_picker)).setDate(birthday);
        clickInDialog("确定");

        click(info, "导游等级");
        ((WheelView) dialog().findViewById(R.id.wv_driving_type)).setCurrentItem(2);
        clickInDialog("确定");
        assertEquals("高级", text(info, R.id.tv_level));

        click(info, "导游证号");
        // split("") yields one string per digit, so the keypad keys 5, 3, 0, 0, 1, 2, 3, 4, 5 are
        // tapped in that order.
        for (String key : "530012345".split("")) {
            click(dialog().findViewById(R.id.KeyboardView_pay), key);
        }
        clickInDialog("确定");
        // The nine digits are shown with dashes as D-5300-1234-5, and that dashed form is the one
        // saved.
        assertEquals("D-5300-1234-5", text(info, R.id.tv_guide_id_card));

        click(info, "保存");
        // A save that succeeds finishes the screen. The five fields are then each read from a
        // fresh lookup.
        assertTrue(info.isFinishing());
        assertEquals("女", profile().getString("sex"));
        assertEquals("13900001111", profile().getString("mobile2"));
        assertEquals("1988-06-15", profile().getString("birthday"));
        assertEquals("高级", profile().getString("level"));
        assertEquals("D-5300-1234-5", profile().getString("guide_id_card"));
    }

    @Test
    public void aShortBackupNumberIsRefused() {
        ((EditText) info.findViewById(R.id.et_tel_3)).setText("139");
        click(info, "保存");
        assertTrue(!info.isFinishing());
        assertEquals("", profile().getString("mobile3"));
    }

    /**
     * Completes an activity the screen started. It takes the next started intent, failing if there
     * is none, and delivers the result as that activity's answer. It then settles pending calls
     * and pauses so the screen's next tap is not ignored.
     */
    private static void answer(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        shadowOf(activity).receiveResult(started, resultCode, data);
        StandIn.settle();
        pause();
    }

    @Test
    public void idCardByCameraAndLicenceFromTheGallery() throws Exception {
        // Camera permission is granted before the slot is tapped, so the screen's permission check
        // passes on 拍照.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView idCards = info.findViewById(R.id.rcl_guide_license);
        click(idCards, "身份证正面");
        clickInDialog("拍照");
        // The camera answer carries the picture's path in the IMG_PATH extra.
        answer(info, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", picture("front.png").getPath()));

        click(info, "导游证照片");
        GuideLicenseActivity licence = Guides.follow(info, GuideLicenseActivity.class);
        for (String slot : new String[]{"导游证正面", "导游证副面"}) {
            click(licence, slot);
            clickInDialog("从相册选择");
            // A gallery answer carries the picture as a file Uri in the intent's data. 导游证正面 gets
            // gic_front.png and the other slot gic_tail.png.
            answer(licence, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(slot.equals("导游证正面") ? "gic_front.png" : "gic_tail.png"))));
        }
        click(licence, "保存");
        assertTrue(licence.isFinishing());
        // follow opened the licence screen with buildActivity, not for a result. Its result code
        // and intent are therefore handed back to the profile by hand.
        shadowOf(info).receiveResult(new Intent(info, GuideLicenseActivity.class), shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        assertEquals("已添加", text(info, R.id.tv_has_picture));

        click(info, "保存");
        // Each of the three stored paths is only checked to contain /files/.
        assertTrue(profile().getString("id_front_path").contains("/files/"));
        assertTrue(profile().getString("front_picture").contains("/files/"));
        assertTrue(profile().getString("tail_picture").contains("/files/"));
    }
}
