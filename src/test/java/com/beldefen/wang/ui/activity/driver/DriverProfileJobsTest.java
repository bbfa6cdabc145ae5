/*
 * Robolectric tests of the driver's own profile and car screens, driven through the CarScreens
 * helpers and checked against StandInServer records. Photos come in by two routes: takePhoto
 * answers the CameraActivity the screen started with an IMG_PATH, and pickFromGallery answers the
 * last started activity with a file Uri. Both settle afterwards so the screen's follow-up work
 * ends before the next step. wheel() sets the WheelView of the top dialog directly, while edit()
 * and carPhoto() bundle the steps of the car form that span several screens. Some tests first sign
 * in as DRIVER or CUSTOMER, which selects the account the screens load.
 */
package com.beldefen.wang.ui.activity.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.widget.citywheel.WheelView;
import com.beldefen.wang.widget.imagepager.ImagePagerActivity;
import com.yue.customcamera.activity.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

import static com.beldefen.wang.ui.activity.driver.CarScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver's own records: the driver profile and the car, opened as the workbench's Driver
 * role opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverProfileJobsTest {
    /**
     * Set in setUp; the tests look up drivers, cars and car photos in it after the screens save.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
    }

    /** Turns the wheel of the dialog on top to a position. */
    private static void wheel(int id, int position) {
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(id)).setCurrentItem(position);
    }

    /** A photo taken with the camera for the slot the screen asked for. */
    private static void takePhoto(Activity screen, String name) throws Exception {
        // started yields the CameraActivity intent the screen launched. receiveResult delivers the
        // result to the screen for that same request.
        Intent camera = started(screen, CameraActivity.class);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("IMG_PATH", picture(name).getPath()));
        // Settling lets the work started by the result finish, so the next slot is tapped only
        // after this photo is handled.
        StandIn.settle();
    }

    /** A picture picked in the phone's gallery for the slot the screen asked for. */
    private static void pickFromGallery(Activity screen, String name) throws Exception {
        // Unlike takePhoto, the gallery intent is not checked by class: whatever activity the
        // screen started last receives the answer.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The picture comes back as a file Uri in the intent's data, not as an IMG_PATH extra.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(name))));
        StandIn.settle();
    }

    @Test
    public void moveTheDriversCityFromTheWorkbench() throws Exception {
        StandIn.signInAs(DRIVER);
        com.beldefen.wang.ui.activity.MainActivity main = open(com.beldefen.wang.ui.activity.MainActivity.class, new Intent());
        // The driver group is found by its visible heading 我是司机, and its parent holds the
        // rightLayout that opens the city dialog.
        android.view.View group = (android.view.View) withText(main.getWindow().getDecorView(), "我是司机").getParent();
        click(group.findViewById(R.id.rightLayout));
        // Province position 0 with city position 1 is saved on driver record 2 as province_id 6
        // and city_id 440100.
        wheel(R.id.id_province, 0);
        wheel(R.id.id_city, 1);
        clickDialog(R.id.tv_ok);
        JSONObject driver = server.find("car_drivers", "id", "2");
        assertEquals("6", driver.getString("province_id"));
        assertEquals("440100", driver.getString("city_id"));
    }

    @Test
    public void fillInTheDriverProfileAndSeeItUnderAudit() throws Exception {
        StandIn.signInAs(CUSTOMER);
        // The Driver role opens the profile with status -1 while there is none.
        DriverInfoActivity form = open(DriverInfoActivity.class, intent(DriverInfoActivity.class)
                .putExtra("company_id", "102").putExtra("status", -1));
        // Each field below is set through its own dialog; the assertions further down check the
        // form and then the stored record.
        type(form, R.id.et_name, "李娜");
        // Confirmed as the wheels first show it, the birthday is the date they show.
        click(form, R.id.ll_birthday);
        clickDialog(R.id.tv_sure);
        assertEquals("1999-01-01", text(form, R.id.tv_birthday));
        click(form, R.id.ll_birthday);
        // Year wheel position 30, once confirmed, gives a birthday that starts with 1985, as
        // asserted after the other fields.
        wheel(R.id.year, 30);
        clickDialog(R.id.tv_sure);
        click(form, R.id.ll_sex);
        // Choosing female is stored as gender "0" in the saved profile.
        clickDialog(R.id.tv_female);
        type(form, R.id.et_driver_no, "440301198501010022");
        click(form, R.id.ll_driving_type);
        // Confirming the driving-type wheel at its first value shows A1 and stores
        // driving_license_type "1".
        clickDialog(R.id.tv_ok);
        click(form, R.id.ll_receipts_time);
        wheel(R.id.year, 50);
        clickDialog(R.id.tv_sure);
        click(form, R.id.ll_valid_period);
        clickDialog(R.id.tv_sure);
        assertEquals("1985", text(form, R.id.tv_birthday).substring(0, 4));
        assertEquals("A1", text(form, R.id.tv_car_type));

        // CAMERA must be granted before the photo slots are tapped, or the first sheet item could
        // not reach CameraActivity.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView photos = form.findViewById(R.id.picture_recyclerView);
        for (int slot = 0; slot < 2; slot++) {
            click(item(photos, slot).findViewById(R.id.ll_image_item));
            clickSheetItem(0);
            takePhoto(form, "driving" + slot + ".png");
        }
        // Saving finishes the form. The new record, found by name, has audit_status "0" and a
        // non-empty d_licence_s_path from the photos taken.
        click(form, R.id.tv_save);
        assertTrue(form.isFinishing());
        JSONObject profile = server.find("car_drivers", "name", "李娜");
        assertEquals("0", profile.getString("audit_status"));
        assertEquals("0", profile.getString("gender"));
        assertEquals("1", profile.getString("driving_license_type"));
        assertFalse(profile.getString("d_licence_s_path").isEmpty());

        // As the role opens it once the profile is under audit (status 0): read only.
        DriverInfoActivity shown = open(DriverInfoActivity.class, intent(DriverInfoActivity.class)
                .putExtra("company_id", "102").putExtra("status", 0));
        assertEquals("李娜", text(shown, R.id.et_name));
        assertEquals("440301198501010022", text(shown, R.id.et_driver_no));
        // With status 0 the screen shows the audit mark, hides save and disables the name field.
        assertTrue(shown.findViewById(R.id.iv_status).isShown());
        assertFalse(shown.findViewById(R.id.tv_save).isShown());
        assertFalse(shown.findViewById(R.id.et_name).isEnabled());
    }

    @Test
    public void uploadBothLicencePhotosAtOnce() throws Exception {
        DriverInfoActivity form = open(DriverInfoActivity.class, intent(DriverInfoActivity.class)
                .putExtra("company_id", "102").putExtra("status", -1));
        // The licence row opens its own screen; here both slots take the second sheet item, which
        // goes to the gallery.
        click(form, R.id.ll_driver_license);
        DriveLicenseActivity licence = follow(form, DriveLicenseActivity.class);
        RecyclerView slots = licence.findViewById(R.id.picture_recyclerView);
        for (int slot = 0; slot < 2; slot++) {
            click(item(slots, slot).findViewById(R.id.ll_image_item));
            clickSheetItem(1);
            pickFromGallery(licence, "both" + slot + ".png");
        }
        click(licence, R.id.tv_save);
        // Save does not finish the screen at once, so the test waits for it before reading the
        // result intent.
        StandIn.waitFor(() -> licence.isFinishing());
        // The result carries an UploadImageBean under cloud_picture holding both files. back()
        // hands it to the form, which then reads 已添加.
        UploadImageBean cloud = (UploadImageBean) shadowOf(licence).getResultIntent().getSerializableExtra("cloud_picture");
        assertEquals(2, cloud.files.size());
        back(form, licence);
        assertEquals("已添加", text(form, R.id.tv_has_picture));
    }

    /** Fills one of the car's text fields through its edit screen. */
    private static void edit(CarsInfoActivity car, int row, String value) {
        // Clicking a row opens EditCarInfoActivity, right_layout saves the typed value, and back()
        // returns the result to the car form.
        click(car, row);
        EditCarInfoActivity field = follow(car, EditCarInfoActivity.class);
        type(field, R.id.et_name, value);
        click(field, R.id.right_layout);
        back(car, field);
    }

    /**
     * The slot's dialog entry takephoto_select leads to the gallery, which pickFromGallery then
     * answers.
     */
    private static void carPhoto(CarsInfoActivity car, android.view.View slot, String name) throws Exception {
        click(slot);
        clickDialog(R.id.takephoto_select);
        pickFromGallery(car, name);
    }

    @Test
    public void addTheCarThenEditIt() throws Exception {
        // The Driver role opens the car with the driver's id and no status: a car to add.
        CarsInfoActivity car = open(CarsInfoActivity.class, intent(CarsInfoActivity.class)
                .putExtra("company_id", "102").putExtra("driver_id", "1"));
        edit(car, R.id.ll_vehicle_brand, "丰田考斯特");
        click(car, R.id.ll_vehicle_model);
        SetCarTypeActivity model = follow(car, SetCarTypeActivity.class);
        // Choosing tv_bus is saved as model "1", and confirming the seat dialog unchanged gives
        // seat_amount "20".
        click(model, R.id.tv_bus);
        click(model, R.id.right_layout);
        back(car, model);
        click(car, R.id.ll_vehicle_seats);
        clickDialog(R.id.tv_ok);
        edit(car, R.id.ll_vehicle_number, "粤B88888");
        click(car, R.id.ll_quote_day);
        QuoteTypeActivity quote = follow(car, QuoteTypeActivity.class);
        // A day price of 800 is shown on the form as "800元 / 天" and saved as day_pricing "800".
        type(quote, R.id.et_price, "800");
        click(quote, R.id.right_layout);
        back(car, quote);
        click(car, R.id.ll_first_time);
        wheel(R.id.year, 38);
        clickDialog(R.id.tv_sure);
        edit(car, R.id.ll_qualification_company, "深圳顺风车队");
        // Two licence sides, the operating licence and two about-car pictures make the five
        // car_photos counted after saving.
        carPhoto(car, car.findViewById(R.id.drivar_img1), "front.png");
        carPhoto(car, car.findViewById(R.id.drivar_img2), "back.png");
        carPhoto(car, car.findViewById(R.id.iv_operate_license), "operate.png");
        RecyclerView about = car.findViewById(R.id.rcy_about_car);
        for (int i = 0; i < 2; i++) {
            carPhoto(car, item(about, i).findViewById(R.id.iv_about_car), "about" + i + ".png");
        }
        assertEquals("800元 / 天", text(car, R.id.tv_quote_day));
        // The save needs a confirm in the dialog, after which the form finishes and the car can be
        // found by its number.
        click(car, R.id.right_layout);
        clickDialog(R.id.confirm_text);
        assertTrue(car.isFinishing());
        JSONObject added = server.find("cars", "number", "粤B88888");
        assertEquals("丰田考斯特", added.getString("brand"));
        assertEquals("1", added.getString("model"));
        assertEquals("20", added.getString("seat_amount"));
        assertEquals("800", added.getString("day_pricing"));
        assertEquals(5, server.collection("car_photos").size());

        // As the car's audit message opens it: read only until the driver asks to edit.
        CarsInfoActivity shown = open(CarsInfoActivity.class, intent(CarsInfoActivity.class)
                .putExtra("company_id", "102").putExtra("status", 1).putExtra("driver_id", "1"));
        assertEquals("正在审核中！", text(shown, R.id.tv_approval_status));
        assertEquals("粤B88888", text(shown, R.id.vehicle_number));
        // On the read-only form, right_layout with its confirm switches to editing, and a second
        // pair saves. The brand check reads the JSONObject fetched before, so it passes only if
        // the server updates that record in place.
        click(shown, R.id.right_layout);
        clickDialog(R.id.confirm_text);
        edit(shown, R.id.ll_vehicle_brand, "丰田海狮");
        click(shown, R.id.right_layout);
        clickDialog(R.id.confirm_text);
        assertTrue(shown.isFinishing());
        assertEquals("丰田海狮", added.getString("brand"));
    }

    @Test
    public void addTheOperatingLicenceAfterLeavingALicenceReplaceUndone() throws Exception {
        // DRIVER owns the seeded car with id 1, which is opened here through driver_id 2.
        StandIn.signInAs(DRIVER);
        // The trips the car serves are over, so it may be edited.
        server.find("car_orders", "id", 5).put("trip_status", 2);
        server.find("car_orders", "id", 6).put("trip_status", 2);
        // The seeded car has no photos yet; its audit message opens it read only.
        CarsInfoActivity car = open(CarsInfoActivity.class, intent(CarsInfoActivity.class)
                .putExtra("company_id", "102").putExtra("status", 1).putExtra("driver_id", "2"));
        // The form opens read only, so editing is switched on before any photo is added.
        click(car, R.id.right_layout);
        clickDialog(R.id.confirm_text);
        carPhoto(car, car.findViewById(R.id.drivar_img1), "front.png");
        // The driver asks to replace the licence photo, then cancels the picker.
        click(car, R.id.drivar_img1);
        ImagePagerActivity viewer = follow(car, ImagePagerActivity.class);
        // tv_change starts a replace from the viewer, and back() returns to the car form, where
        // the picker dialog is then cancelled.
        click(viewer, R.id.tv_change);
        back(car, viewer);
        clickDialog(R.id.alterdialog_cancel);
        carPhoto(car, car.findViewById(R.id.iv_operate_license), "operate.png");
        // After the abandoned replace, the operating licence slot must still accept a picture and
        // report success.
        assertEquals("图片添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject operating = server.find("car_photos", "file_type", "8");
        assertNotNull("no operating licence photo was uploaded", operating);
        // Car 1 ends with exactly two photos, the front licence and the operating licence, so the
        // cancelled replace added none.
        assertEquals(1, operating.getIntValue("car_id"));
        assertEquals(2, server.findAll("car_photos", "car_id", 1).size());
    }
}
