/*
 * Shows a driver's profile for one company and lets the user fill in or resubmit it, including two
 * driving-licence photos. driverStatus, read from the launching intent, picks the mode: -1 is
 * editable, and any other value loads the stored profile from the server and shows it read-only.
 * The read-only mode can be switched to editable through the title bar's right action. Every tap
 * goes through onClick, and date confirmations rely on dialogType being set before
 * selectBirthdayDialog opens. Photos go from the camera or gallery through onActivityResult to
 * uploadFile, which fills the picture slot chosen earlier in dealWithPicture.
 */
package com.beldefen.wang.ui.activity.driver;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.guides.ImagePreviewActivity;
import com.beldefen.wang.ui.adapter.driver.LicenseImageAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.bean.driver.DriverInfoBeanV2;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.ui.view.CustomDatePicker;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.MemoDialog;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelListAdapter;
import com.beldefen.wang.widget.citywheel.WheelView;
import com.yue.customcamera.activity.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for the form rows and for the sex, car-type and date dialogs, so one
 * onClick dispatches on view id. It also registers itself as the wheel-change listener for the
 * car-type dialog.
 */
public class DriverInfoActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private View stateView;
    private TextView toastTxt;
    private ImageView toastImg;
    private View scrollView;
    private EditText et_name;
    private EditText et_tel;
    private TextView et_age;
    private EditText et_driver_no;
    private TextView et_drive_time;
    private LinearLayout ll_birthday;
    private LinearLayout ll_sex;
    private LinearLayout ll_driving_type;
    private LinearLayout ll_receipts_time;
    private LinearLayout ll_valid_period;
    private LinearLayout ll_driver_license;
    private TextView tvSave;
    private TextView sexTxt;
    private ImageView iv_status;
    private TextView reasonTxt;
    private String company_id;
    private RelativeLayout rl_picture;
    private TextView tv_birthday;
    private TextView tv_receipts_time;
    private TextView tv_valid_period;
    private TextView tv_car_type;
    private TextView tv_has_picture;
    private WheelView wv_driving_type;
    private TextView tv_prompt;
    private ImageView arrow_1;
    private ImageView arrow_2;
    private ImageView arrow_3;
    private ImageView arrow_4;
    private ImageView arrow_5;
    private ImageView arrow_6;
    private ImageView iv_line1;
    /**
     * -1 means editable entry; other values are read-only modes. Only 0, 1 and 2 get a status
     * badge, and only 2 has a rejection reason that can be shown.
     */
    private int driverStatus; //审核状态
    private LicenseImageAdapter mImageAdapter;
    private RecyclerView picture_recyclerView;
    private Dialog carTypeDialog;
    private Dialog sexDialog;
    /**
     * Starts at 2, which matches neither label branch, so the sex row stays empty until the server
     * or the sex dialog sets 0 or 1.
     */
    private int sex = 2;   //0代表女  1代表男
    /**
     * Set to the picker's starting date when a date dialog opens, then updated by the picker's
     * change listener, so confirming without moving the wheels uses the date they show.
     */
    private Date mDate = new Date();
    /**
     * Order matters: a code is the wheel index plus one (A1 is 1, C1 is 6), and setDriverInfo maps
     * codes back to the same labels.
     */
    private ArrayList<String> carType = new ArrayList<>(Arrays.asList("A1", "A2", "A3", "B1", "B2", "C1"));
    private Dialog birthdayDialog;
    /**
     * Slot 0 holds the licence's front ("m") photo and slot 1 the back ("s") photo. onCreate seeds
     * both with null so set(0/1) works; checkInput treats a null slot as missing.
     */
    private ArrayList<ImageItem> pictures = new ArrayList<>();
    private String reason;
    /**
     * Picture slot chosen in dealWithPicture before the camera or gallery opens; uploadFile later
     * writes the uploaded image into this slot.
     */
    private int itemPosition;
    /**
     * Holds seconds, not milliseconds: the picker path stores mDate.getTime() / 1000. Each place
     * that fills tv_birthday also assigns this field, and the same holds for the two timestamps
     * below.
     */
    private long birthTimeStamp = 915120000;
    private long firstReceiptTimeStamp = 915120000;
    private long validPeriodTimeStamp = 1577808000;
    private ImageView ivFrontPicture;
    private ImageView ivTailPicture;
    private int drivingType;
    /**
     * Must be set before selectBirthdayDialog, because it picks both the picker's year range and
     * which field tv_sure writes to.
     */
    private int dialogType = -1;  // 0是出生日期  1是初次领证日期  2是有效期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info);
        // Two placeholder slots, so setDriverInfo and the upload callbacks can replace index 0 or
        // 1 without growing the list.
        pictures.add(null);
        pictures.add(null);
        // initView reads the status extra, so the check below must come after it.
        initView();
        if (-1 != driverStatus) {
            //获取司机信息
            getDriverInfo();
        }
        // Runs after the fetch starts but before it answers, so editability is set from the launch
        // status.
        setArrowVisibility();
    }

    private void initView() {
        setTitle("司机资料");
        // company_id scopes the fetch, the submission and the cached draft keys.
        company_id = getIntent().getStringExtra("company_id");
        driverStatus = getIntent().getIntExtra("status", -1);
        reasonTxt = (TextView) findViewById(R.id.reason_txt);
        scrollView = findViewById(R.id.scroll_view);
        toastTxt = (TextView) findViewById(R.id.toast_txt);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_receipts_time = (TextView) findViewById(R.id.tv_receipts_time);
        tv_valid_period = (TextView) findViewById(R.id.tv_valid_period);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_has_picture = (TextView) findViewById(R.id.tv_has_picture);
        toastImg = (ImageView) findViewById(R.id.toast_img);
        stateView = findViewById(R.id.state_view);

        et_name = (EditText) findViewById(R.id.et_name);
        et_age = (TextView) findViewById(R.id.et_age);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_driving_type = (LinearLayout) findViewById(R.id.ll_driving_type);
        ll_receipts_time = (LinearLayout) findViewById(R.id.ll_receipts_time);
        ll_valid_period = (LinearLayout) findViewById(R.id.ll_valid_period);
        ll_driver_license = (LinearLayout) findViewById(R.id.ll_driver_license);
        rl_picture = (RelativeLayout) findViewById(R.id.rl_picture);
        sexTxt = (TextView) findViewById(R.id.sex_txt);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_driver_no = (EditText) findViewById(R.id.et_driver_no);
        et_drive_time = (TextView) findViewById(R.id.et_drive_time);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        arrow_1 = (ImageView) findViewById(R.id.arrow_1);
        arrow_2 = (ImageView) findViewById(R.id.arrow_2);
        arrow_3 = (ImageView) findViewById(R.id.arrow_3);
        arrow_4 = (ImageView) findViewById(R.id.arrow_4);
        arrow_5 = (ImageView) findViewById(R.id.arrow_5);
        arrow_6 = (ImageView) findViewById(R.id.arrow_6);
        iv_line1 = (ImageView) findViewById(R.id.iv_line1);
        //司机证件照片
        picture_recyclerView = (RecyclerView) findViewById(R.id.picture_recyclerView);
        // The adapter shares the pictures list, so set() calls on it need a notifyDataSetChanged
        // to show.
        mImageAdapter = new LicenseImageAdapter(R.layout.drive_license_image_item, pictures, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picture_recyclerView.setLayoutManager(linearLayoutManager);
        picture_recyclerView.setAdapter(mImageAdapter);
        ivFrontPicture = (ImageView) findViewById(R.id.iv_front_picture);
        ivTailPicture = (ImageView) findViewById(R.id.iv_tail_picture);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        // Prefills the phone with the stored login number; a server load replaces it in the
        // read-only modes.
        et_tel.setText(SharedPreferencesUtils.getParam("loginphone", ""));
        ll_birthday.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_driving_type.setOnClickListener(this);
        ll_receipts_time.setOnClickListener(this);
        ll_valid_period.setOnClickListener(this);
        ll_driver_license.setOnClickListener(this);
        ivFrontPicture.setOnClickListener(this);
        ivTailPicture.setOnClickListener(this);
        // The state view doubles as a retry button: its click calls getDriverInfo again in either
        // mode.
        stateView.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        setAllListener();
    }

    /**
     * 获取司机信息
     */

    private void getDriverInfo() {
        // Both panels are hidden while loading; success shows the scroll view, and failure shows
        // the state view through setToast(0).
        stateView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        NetWorkManager.create().getSJInfo(Params.getUserToken(mContext), company_id)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DriverInfoBeanV2>(mContext) {
                    // setDriverInfo runs before the form is made visible, so the user never sees
                    // empty fields flash.
                    @Override
                    public void onNext(DriverInfoBeanV2 driverInfoBeanV2) {
                        setDriverInfo(driverInfoBeanV2);
                        scrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Type 0 shows the "load failed" message; tapping the state view retries.
                        setToast(0);
                        dismissDialog();
                    }
                });
    }

    /**
     * Copies the server profile into the view fields and into the values submitDriverInfo sends,
     * so a later resubmit starts from the stored data.
     */
    private void setDriverInfo(DriverInfoBeanV2 driverInfoBeanV2) {
        switch (driverStatus) {
            case 0:
                iv_status.setBackgroundResource(R.mipmap.icon_review);
                break;
            case 1:
                iv_status.setBackgroundResource(R.mipmap.shenhetongguo);
                break;
            case 2:
                iv_status.setBackgroundResource(R.mipmap.shenhebeiju);
                // The reason is kept only for rejected profiles; the iv_status tap shows it only
                // when the status is 2 and the reason is non-empty.
                reason = driverInfoBeanV2.audit_memo;
                break;
            default:
                break;
        }
        et_name.setText(driverInfoBeanV2.name);
        et_tel.setText(driverInfoBeanV2.mobile);
        sex = driverInfoBeanV2.gender;
        // A zero or negative birthday leaves both the age and date text empty and the timestamp at
        // its initial value.
        if (driverInfoBeanV2.birthday > 0) {
            birthTimeStamp = driverInfoBeanV2.birthday;
            et_age.setText(DateUtil.age(DateUtil.formatDate("yyyy-MM-dd", driverInfoBeanV2.birthday)));
            tv_birthday.setText(DateUtil.formatDate("yyyy-MM-dd", driverInfoBeanV2.birthday));
        }
        if (sex == 0) {
            sexTxt.setText("女");
        } else if (1 == sex) {
            sexTxt.setText("男");
        }
        et_driver_no.setText(driverInfoBeanV2.driving_license_no);
        // Driving years come from DateUtil.age applied to the formatted first-licence date, the
        // same way the age is derived from the birthday.
        et_drive_time.setText(DateUtil.age(DateUtil.formatDate("yyyy-MM-dd", driverInfoBeanV2.first_got_license_at)));
        firstReceiptTimeStamp = driverInfoBeanV2.first_got_license_at;
        tv_receipts_time.setText(DateUtil.formatDate("yyyy-MM-dd", driverInfoBeanV2.first_got_license_at));
        validPeriodTimeStamp = driverInfoBeanV2.expiry_date;
        tv_valid_period.setText(DateUtil.formatDate("yyyy-MM-dd", driverInfoBeanV2.expiry_date));
        tv_has_picture.setText("已添加");
        drivingType = driverInfoBeanV2.driving_license_type;
        // Codes 1 to 6 match carType positions 0 to 5; any other code leaves the car-type text
        // empty, which checkInput then reports.
        switch (driverInfoBeanV2.driving_license_type) {
            case 1:
                tv_car_type.setText("A1");
                break;
            case 2:
                tv_car_type.setText("A2");

                break;
            case 3:
                tv_car_type.setText("A3");

                break;
            case 4:
                tv_car_type.setText("B1");
                break;
            case 5:
                tv_car_type.setText("B2");

                break;
            case 6:
                tv_car_type.setText("C1");

                break;
            default:
                break;
        }
        //加载照片
        if (!TextUtils.isEmpty(driverInfoBeanV2.d_licence_m_base_url) && !TextUtils.isEmpty(driverInfoBeanV2.d_licence_m_path)) {
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = driverInfoBeanV2.d_licence_m_base_url + "/" + driverInfoBeanV2.d_licence_m_path;
            imageItem.base_url = driverInfoBeanV2.d_licence_m_base_url;
            imageItem.path = driverInfoBeanV2.d_licence_m_path;
            pictures.set(0, imageItem);
        }
        if (!TextUtils.isEmpty(driverInfoBeanV2.d_licence_s_base_url) && !TextUtils.isEmpty(driverInfoBeanV2.d_licence_s_path)) {
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = driverInfoBeanV2.d_licence_s_base_url + "/" + driverInfoBeanV2.d_licence_s_path;
            imageItem.base_url = driverInfoBeanV2.d_licence_s_base_url;
            imageItem.path = driverInfoBeanV2.d_licence_s_path;
            pictures.set(1, imageItem);
        }
    }

    /**
     * Checks the fields top to bottom and toasts only the first one that is missing. For example,
     * if the name is empty, only "请填写姓名" shows and false is returned, even when other fields are
     * empty too.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            NToast.shortToast(mContext, "请填写姓名");
        } else if (TextUtils.isEmpty(et_tel.getText().toString())) {
            NToast.shortToast(mContext, "请填写手机号码");
        } else if (TextUtils.isEmpty(et_age.getText())) {
            NToast.shortToast(mContext, "请填写年龄");
        } else if (TextUtils.isEmpty(tv_birthday.getText())) {
            NToast.shortToast(mContext, "请选择出生日期");
        } else if (TextUtils.isEmpty(sexTxt.getText())) {
            NToast.shortToast(mContext, "请选择性别");
        } else if (TextUtils.isEmpty(et_driver_no.getText().toString())) {
            NToast.shortToast(mContext, "请填写驾驶证号");
        } else if (TextUtils.isEmpty(et_drive_time.getText())) {
            NToast.shortToast(mContext, "请填写驾龄");
        } else if (TextUtils.isEmpty(tv_car_type.getText())) {
            NToast.shortToast(mContext, "请选择准驾车型");
        } else if (TextUtils.isEmpty(tv_receipts_time.getText())) {
            NToast.shortToast(mContext, "请选择初次领证日期");
        } else if (TextUtils.isEmpty(tv_valid_period.getText())) {
            NToast.shortToast(mContext, "请选择驾驶证有效期");
        } else if (pictures.get(0) == null || pictures.get(1) == null) {
            NToast.shortToast(mContext, "请添加驾驶证照片");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 新增或修改司机信息
     */
    private void submitDriverInfo() {
        if (checkInput()) {
            // The three date fields are sent as second-based timestamps, and gender is sent as a
            // string ("0" or "1"), unlike the numeric fields.
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("company_id", company_id);
            params.put("name", et_name.getText().toString());
            params.put("mobile", et_tel.getText().toString());
            params.put("birthday", birthTimeStamp);
            params.put("driving_license_no", et_driver_no.getText().toString());
            params.put("gender", String.valueOf(sex));
            params.put("first_got_license_at", firstReceiptTimeStamp);
            params.put("expiry_date", validPeriodTimeStamp);
            params.put("driving_license_type", drivingType);
            params.put("d_licence_m_path", pictures.get(0).path);
            params.put("d_licence_m_base_url", pictures.get(0).base_url);
            params.put("d_licence_s_path", pictures.get(1).path);
            params.put("d_licence_s_base_url", pictures.get(1).base_url);
            NetWorkManager.create().submitDriverInfo(Params.getUserToken(mContext), params)
                    .flatMap(new NetWorkResultFunc2())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>(mContext) {
                        @Override
                        public void onNext(String s) {
                            NToast.shortToast(mContext, "资料提交成功，请等待车调中心审核");
                            // RESULT_OK tells the launching screen the profile changed before this
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Error display is left to BaseSubscriber.
                            super.onError(e);
                            if (-1 == driverStatus) {
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // There are two separate blocks keyed on driverStatus. In read-only modes only the photo
        // previews, the status badge and the state view react; every other click is handled only
        // while driverStatus is -1.
        if (driverStatus != -1) {
            // The preview gets the raw two-slot list, so the positions 0 and 1 below line up with
            // front and back.
            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
            intent.putExtra("images", pictures);
            intent.putExtra("isEditAble", false);
            switch (v.getId()) {
                case R.id.iv_front_picture:
                    intent.putExtra("position", 0);
                    startActivity(intent);
                    break;
                case R.id.iv_tail_picture:
                    intent.putExtra("position", 1);
                    startActivity(intent);
                    break;
                case R.id.state_view:
                    //获取司机信息
                    getDriverInfo();
                    break;
                case R.id.iv_status:
                    // Only rejected profiles with a stored reason show the memo dialog; other
                    // badge taps do nothing.
                    if (driverStatus == 2 && !TextUtils.isEmpty(reason)) {
                        new MemoDialog(mContext, "未通过原因", reason).show();
                    }
                    break;
                default:
                    break;
            }
        }
        if (driverStatus == -1) {
            switch (v.getId()) {
                case R.id.state_view:
                    //获取司机信息
                    getDriverInfo();
                    break;
                case R.id.tv_save:
                    submitDriverInfo();
                    break;
                // The sex dialog's own cancel view has a local listener, so this case is reached
                // from the date dialog's cancel view.
                case R.id.tv_cancel:
                    birthdayDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    //出生日期
                    if (dialogType == 0) {
                        // Date.getYear() counts years since 1900, so this compares calendar years
                        // only and ignores month and day. A year difference of 17 is rejected, 18
                        // through 60 are accepted, and 61 is rejected; the dialog stays open on
                        // rejection.
                        if (new Date().getYear() - mDate.getYear() < 18 || new Date().getYear() - mDate.getYear() > 60) {
                            NToast.shortToast(this, "年龄不能小于18或者大于60");
                        } else {
                            // mDate is in milliseconds; dividing by 1000 stores seconds, as the
                            // server fields expect.
                            birthTimeStamp = mDate.getTime() / 1000;
                            tv_birthday.setText(DateUtil.formatDate("yyyy-MM-dd", mDate.getTime() / 1000));
                            et_age.setText(String.valueOf(new Date().getYear() - mDate.getYear()));
                            birthdayDialog.dismiss();
                        }
                        //初次领证日期
                    } else if (dialogType == 1) {
                        firstReceiptTimeStamp = mDate.getTime() / 1000;
                        // Driving years use the same year-only subtraction as the age.
                        et_drive_time.setText(String.valueOf(new Date().getYear() - mDate.getYear()));
                        tv_receipts_time.setText(DateUtil.formatDate("yyyy-MM-dd", mDate.getTime() / 1000));
                        birthdayDialog.dismiss();
                        //有效期
                    } else if (dialogType == 2) {
                        validPeriodTimeStamp = mDate.getTime() / 1000;
                        tv_valid_period.setText(DateUtil.formatDate("yyyy-MM-dd", mDate.getTime() / 1000));
                        birthdayDialog.dismiss();
                    }
                    break;
                case R.id.ll_birthday:
                    //出生日期
                    dialogType = 0;
                    selectBirthdayDialog();
                    break;
                case R.id.ll_driver_license:
                    // The licence screen gets the current slots and returns its result under
                    // request code 18600.
                    Intent intent = new Intent(this, DriveLicenseActivity.class);
                    intent.putExtra("added_picture", pictures);
                    startActivityForResult(intent, 18600);
                    break;
                case R.id.ll_driving_type:
                    showDriveTypeDialog();
                    break;
                case R.id.ll_receipts_time:
                    dialogType = 1;
                    selectBirthdayDialog();
                    break;
                case R.id.ll_sex:
                    sexDialog();
                    break;
                case R.id.ll_valid_period:
                    dialogType = 2;
                    selectBirthdayDialog();
                    break;
                case R.id.tv_ok:
                    // Wheel index plus one gives the licence-type code; for example, C1 at index 5
                    // is stored as 6.
                    drivingType = wv_driving_type.getCurrentItem() + 1;
                    tv_car_type.setText(carType.get(wv_driving_type.getCurrentItem()));
                    carTypeDialog.dismiss();
                    break;
                case R.id.tv_female:
                    sex = 0;
                    sexTxt.setText("女");
                    sexDialog.dismiss();
                    break;
                case R.id.tv_male:
                    sex = 1;
                    sexTxt.setText("男");
                    sexDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 性别选择Dialog
     */
    private void sexDialog() {
        // A new dialog is built on each open, and the field always points to the latest one, so
        // the female and male cases in onClick dismiss the one on screen.
        sexDialog = new Dialog(this, R.style.dialog);
        Window window = sexDialog.getWindow();
        //设置弹出动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        sexDialog.setCanceledOnTouchOutside(true);
        //设置无边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_sex_driver_info, null);
        TextView tv_female = (TextView) view.findViewById(R.id.tv_female);
        TextView tv_male = (TextView) view.findViewById(R.id.tv_male);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });
        // The female and male choices go through the activity's onClick, which stores sex, sets
        // the label and dismisses this dialog.
        tv_female.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        sexDialog.setContentView(view);
        sexDialog.show();
    }

    /*
 * 选择准驾车型Dialog
 * */
    private void showDriveTypeDialog() {
        // Built fresh each time; wv_driving_type is reassigned here, and the tv_ok case reads the
        // current selection from it.
        carTypeDialog = new Dialog(mContext, R.style.telDialog);
        Window window = carTypeDialog.getWindow();
        //设置弹出动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        carTypeDialog.setCanceledOnTouchOutside(true);
        //设置无边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View view = getLayoutInflater().inflate(R.layout.driving_type_dialog, null);
        wv_driving_type = (WheelView) view.findViewById(R.id.wv_driving_type);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        // The wheel shows three rows of carType with no preset selection, so confirming without
        // scrolling takes its initial index.
        wv_driving_type.setVisibleItems(3);
        wv_driving_type.setViewAdapter(new WheelListAdapter<>(mContext, carType));
        wv_driving_type.addChangingListener(this);
        tv_ok.setOnClickListener(this);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carTypeDialog.dismiss();
            }
        });
        carTypeDialog.setContentView(view);
        carTypeDialog.show();
    }

    /**
     * Type 0 means load failure, 1 means no data, and any other value shows the network-failure
     * image and text.
     */
    private void setToast(int type) {
        if (type == 0) {
            stateView.setVisibility(View.VISIBLE);
            toastImg.setImageResource(R.mipmap.no_data_icon);
            toastTxt.setText("获取司机信息失败");
        } else if (1 == type) {
            stateView.setVisibility(View.VISIBLE);
            toastImg.setImageResource(R.mipmap.no_data_icon);
            toastTxt.setText("暂无司机信息数据");
        } else {
            stateView.setVisibility(View.VISIBLE);
            toastImg.setImageResource(R.mipmap.no_network_icon);
            toastTxt.setText("网络连接失败");
        }
    }

    /**
     * btnNum 1 and 3 show a single acknowledge button; with 1, dismissing the dialog also finishes
     * with RESULT_OK. With 2, the confirm button submits the form before dismissing.
     */
    private void showDialog(String content, final int btnNum) {
        final Dialog dialog = new Dialog(this, R.style.telDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_driver_info, null);
        TextView context = (TextView) view.findViewById(R.id.context);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        TextView confirm = (TextView) view.findViewById(R.id.confirm_text);
        if (1 == btnNum || 3 == btnNum) {
            confirm.setVisibility(View.GONE);
            cancel.setText("知道了");
        }
        if (!TextUtils.isEmpty(content)) {
            context.setText(content);
        }
        // Outside taps are ignored, so dismissal goes through the buttons and the btnNum 1 finish
        // runs only from them or from dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (1 == btnNum) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == btnNum) {
                    submitDriverInfo();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code the gallery branch passes to SetHeadUtil.newCropImage. Its
        // result is checked before the RESULT_OK branch because it reports 1004 instead.
        if (resultCode == 1004 && requestCode == 10086 && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                // Only the first returned item is uploaded; it goes into the slot recorded in
                // itemPosition.
                String url = images.get(0).path;
                //上传单张证件图片
                uploadFile(url);
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
            /*相册*/
                case 100:
                    InputStream in = null;
                    try {
                        // getFilePath creates the cache directory and removes any same-named file
                        // before the picked image is copied there.
                        SysConstant.photoPath = getFilePath();
                        in = getContentResolver().openInputStream(data.getData());
                        File file = new File(SysConstant.photoPath);
                        FileOutputStream out = new FileOutputStream(file);
                        // The content URI is copied to a real file path because the crop call
                        // takes a path, not a URI.
                        SetHeadUtil.copyStream(in, out);
                        out.close();
                        in.close();
                        // Cropping comes back under request code 10086 and is handled by the first
                        // branch above.
                        SetHeadUtil.newCropImage(this, SysConstant.photoPath, 10086, 3);
                    } catch (Exception e) {
                        NToast.shortToast(mContext, "选择图片失败");
                        e.printStackTrace();
                    } finally {
                        // Closing quietly in finally also covers the case where the copy fails
                        // after the stream was opened.
                        SetHeadUtil.closeQuietly(in);
                    }
                    break;
                case 200:
                    //拍照回调
                    SysConstant.photoPath = data.getStringExtra("IMG_PATH");
                    uploadFile(SysConstant.photoPath);
                    break;
                case 18600:
                    // The licence screen returns its upload result. One image replaces only the
                    // slot named by "position" (default 0), while two or more replace the whole
                    // list.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) ((UploadImageBean) data.getSerializableExtra("cloud_picture")).files;
                    tv_has_picture.setText("已添加");
                    if (images.size() < 2) {
                        int itemPosition = data.getIntExtra("position", 0);
                        pictures.set(itemPosition, images.get(0));
                        // The returned items carry url, but the adapter and preview read img_url,
                        // so the value is copied across.
                        pictures.get(itemPosition).img_url = images.get(0).url;
                        mImageAdapter.notifyDataSetChanged();
                        ImageItem imageItem = pictures.get(itemPosition);
                        Glide.with(this)
                                .load(imageItem.url)
                                .placeholder(R.mipmap.default_img2)
                                .error(R.mipmap.default_img2)
                                .centerCrop()
                                .into(itemPosition == 0 ? ivFrontPicture : ivTailPicture);
                    } else {
                        // pictures is reassigned to the returned list and handed to the adapter,
                        // so later set(0/1) and checkInput work on this new list.
                        mImageAdapter.setList(pictures = images);
                        // Only the first two entries are front and back and get loaded into the
                        // two image views.
                        for (int i = 0; i < 2; i++) {
                            pictures.get(i).img_url = pictures.get(i).url;
                            ImageItem imageItem = pictures.get(i);
                            Glide.with(this)
                                    .load(imageItem.url)
                                    .placeholder(R.mipmap.default_img2)
                                    .error(R.mipmap.default_img2)
                                    .centerCrop()
                                    .into(i == 0 ? ivFrontPicture : ivTailPicture);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择日期Dialog
     */
    private void selectBirthdayDialog() {
        // Shared by the birthday, first-licence and expiry fields; dialogType, already set by the
        // caller, chooses the year range and start date.
        birthdayDialog = new Dialog(this, R.style.dialog);
        Window window = birthdayDialog.getWindow();
        //设置弹出动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        birthdayDialog.setCanceledOnTouchOutside(true);
        //设置无边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View view = LayoutInflater.from(this).inflate(R.layout.select_birthday_dialog, null);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        CustomDatePicker customDatePicker = (CustomDatePicker) view.findViewById(R.id.custom_date_picker);
        Calendar c = Calendar.getInstance();
        customDatePicker.setMy1(1955);
        // Expiry dates may run up to 30 years past the current year, while the other dates stop
        // one year ahead; all start from 1955.
        customDatePicker.setMy2(dialogType == 2 ? c.get(Calendar.YEAR) + 30 : c.get(Calendar.YEAR) + 1);
        // Month 0 is January in Calendar, so the picker opens on the first day of a fixed year
        // that depends on the dialog type.
        c.set(dialogType == 2 ? 2020 : 1999, 0, 1);
        customDatePicker.setYearCyclic(false);
        customDatePicker.setDate(c);
        // mDate starts at the shown date so that confirming without turning the wheels still has a
        // value.
        mDate = c.getTime();
        customDatePicker.addChangingListener(new CustomDatePicker.ChangingListener() {
            @Override
            public void onChange(Calendar calendar) {
                mDate = calendar.getTime();
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The confirm and cancel views route to onClick's tv_sure and tv_cancel cases, which read
        // dialogType and birthdayDialog.
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        birthdayDialog.setContentView(view);
        birthdayDialog.show();
    }

    /**
     * 本地缓存司机信息
     */

    private void saveInfoSharedPreferences() {
        // Keys end with company_id, so each company keeps its own cached name, mobile number and
        // licence number.
        SharedPreferencesUtils.setParam("driver_info_name" + company_id, et_name.getText().toString());
        SharedPreferencesUtils.setParam("driver_info_mobile" + company_id, et_tel.getText().toString());
        SharedPreferencesUtils.setParam("driver_info_driving_license" + company_id, et_driver_no.getText().toString());
    }

    private void restoreInfoSharedPreferences() {
        // Only non-empty cached values overwrite the fields, so an empty cache keeps what is
        // already there.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_info_name" + company_id, ""))) {
            et_name.setText(SharedPreferencesUtils.getParam("driver_info_name" + company_id, ""));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_info_mobile" + company_id, ""))) {
            et_tel.setText(SharedPreferencesUtils.getParam("driver_info_mobile" + company_id, ""));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_info_driving_license" + company_id, ""))) {
            et_driver_no.setText(SharedPreferencesUtils.getParam("driver_info_driving_license" + company_id, ""));
        }
    }

    /**
     * Switches the whole form between editable (driverStatus -1) and read-only. It covers the row
     * arrows, the save button, the status badge, field enabling, text colours and whether the
     * image adapter is editable.
     */
    private void setArrowVisibility() {
        if (driverStatus == -1) {
            //审核状态 0：待审核；1：审核通过；2：审核拒绝
            setLeftOrRightTxt(null, null);
            arrow_1.setVisibility(View.VISIBLE);
            arrow_2.setVisibility(View.VISIBLE);
            arrow_3.setVisibility(View.VISIBLE);
            arrow_4.setVisibility(View.VISIBLE);
            arrow_5.setVisibility(View.VISIBLE);
            arrow_6.setVisibility(View.VISIBLE);
            // In edit mode, the front and back image row is hidden and photos are handled through
            // the adapter's list.
            rl_picture.setVisibility(View.GONE);
            iv_line1.setVisibility(View.GONE);
            iv_status.setVisibility(View.GONE);
            tvSave.setVisibility(View.VISIBLE);
            et_name.setEnabled(true);
            et_tel.setEnabled(true);
            et_age.setEnabled(true);
            et_driver_no.setEnabled(true);
            et_drive_time.setEnabled(true);
            tv_prompt.setText("您提交的资料需要审核通过后才会生效");
            et_name.setTextColor(getResources().getColor(R.color.wd_505050));
            et_tel.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_birthday.setTextColor(getResources().getColor(R.color.wd_505050));
            sexTxt.setTextColor(getResources().getColor(R.color.wd_505050));
            et_driver_no.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_car_type.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_receipts_time.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_valid_period.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_has_picture.setTextColor(getResources().getColor(R.color.wd_505050));
            mImageAdapter.setEditable(true);
        } else {
            // The right title action "重新提交" appears for the pending and rejected statuses but not
            // for approved (1); tapping it goes to onClickRightListener.
            setLeftOrRightTxt(null, driverStatus != 1 ? "重新提交" : null);
            arrow_1.setVisibility(View.GONE);
            arrow_2.setVisibility(View.GONE);
            arrow_3.setVisibility(View.GONE);
            arrow_4.setVisibility(View.GONE);
            arrow_5.setVisibility(View.GONE);
            arrow_6.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            iv_status.setVisibility(View.VISIBLE);
            et_name.setEnabled(false);
            et_tel.setEnabled(false);
            et_age.setEnabled(false);
            et_driver_no.setEnabled(false);
            et_drive_time.setEnabled(false);
            tv_prompt.setText("");
            et_name.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            et_tel.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv_birthday.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            sexTxt.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            et_driver_no.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv_car_type.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv_receipts_time.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv_valid_period.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            tv_has_picture.setTextColor(getResources().getColor(R.color.wd_8c8c8c));
            mImageAdapter.setEditable(false);
        }
    }

    @Override
    public void onClickRightListener() {
        // Moving to -1 opens the form for editing while keeping the loaded values, so a
        // resubmission starts from the stored profile. onClick then uses its edit-mode handlers.
        driverStatus = -1;
        setArrowVisibility();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * 上传其中一张证件照
     */
    private void uploadFile(String path) {
        Map<String, RequestBody> files = new HashMap<>();
        // A thumbnail is made under a new millisecond-based name, so repeated uploads do not reuse
        // a file name.
        File file = PhotoUtils.getThumbFile(path, System.currentTimeMillis() + ".jpg");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The map key embeds the file name into the part name, so the multipart header built from
        // it also carries a filename.
        files.put("file[]" + "\"; filename=\"" + file.getName(), requestBody);
        NetWorkManager.create().upLicenseImg("fileStorageDjDriver", Params.getUserToken(mContext), files)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UploadImageBean>(mContext) {
                    @Override
                    public void onNext(UploadImageBean uploadImageBean) {
                        // The first uploaded file goes into the slot saved in itemPosition by
                        // dealWithPicture, and img_url is copied from url for display.
                        ImageItem imageItem = uploadImageBean.files.get(0);
                        imageItem.img_url = imageItem.url;
                        pictures.set(itemPosition, imageItem);
                        mImageAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void setAllListener() {
        // Taps anywhere on an adapter item go to dealWithPicture with the tapped position.
        mImageAdapter.setOnInViewClickListener(R.id.ll_image_item, new BaseRecyclerAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View v, View item, final Integer position, Object o) {
                dealWithPicture(v, item, position, o, false);
            }
        });
    }

    /**
     * In read-only modes this previews the photos; in edit mode it offers camera, gallery or
     * cancel for the tapped slot. isShowAll is not read.
     */
    private void dealWithPicture(View v, View item, final Integer position, final Object imageItem, boolean isShowAll) {
        if (driverStatus != -1) {
            // The preview list skips empty slots, so indices can shift. For example, with slot 0
            // empty and slot 1 tapped, the list has one item and the preview opens at 0.
            List<ImageItem> newImageList = new ArrayList<>();
            ImageItem imageItem1 = pictures.get(position);
            if (pictures.get(0) != null) {
                newImageList.add(pictures.get(0));
            }
            if (pictures.get(1) != null) {
                newImageList.add(pictures.get(1));
            }
            // Tapping an empty slot in read-only mode does nothing.
            if (imageItem1 != null) {
                int postion = 0;
                for (int i = 0; i < newImageList.size(); i++) {
                    // The preview index is found by matching img_url; if both slots have the same
                    // URL, the last match wins.
                    if (imageItem1.img_url.equals(newImageList.get(i).img_url)) {
                        postion = i;
                    }
                }
                Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                intent.putExtra("images", (Serializable) newImageList);
                intent.putExtra("isEditAble", false);
                intent.putExtra("position", postion);
                startActivity(intent);
            }
        } else {
            List<String> menuList = new ArrayList<>();
            menuList.add("拍照");
            menuList.add("从相册选择");
            menuList.add("取消");
            DialogUtils.showActonSheet(mContext, menuList, new DialogUtils.ConfirmListener2() {
                @Override
                public void onConfirm(Object o, Object o2) {
                    // The action-sheet index: 0 is the camera, 1 is the gallery, and 2 ("取消")
                    // falls to the default case and does nothing.
                    Integer positon = Integer.valueOf(o.toString());
                    // Saved before any picker opens so that uploadFile, which runs later in
                    // onActivityResult, knows which slot to fill.
                    itemPosition = position;
                    SysConstant.photoPath = SysConstant.filePath + System.currentTimeMillis() + ".jpg";
                    switch (positon) {
                        case 0:
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Request code 7 is matched in onRequestPermissionsResult, which
                                // opens the camera if permission is granted.
                                ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                            } else {
                                Intent intent = new Intent(mContext, CameraActivity.class);
                                intent.putExtra("type", 3);
                                startActivityForResult(intent, 200);
                            }
                            break;
                        case 1:
                            SetHeadUtil.openGallery(DriverInfoActivity.this, 100);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns a new image path and also stores it in SysConstant.photoPath. It uses the cache
     * directory when external storage is mounted and the app's files directory otherwise, and
     * deletes any existing file at that path.
     */
    private String getFilePath() {
        String status = Environment.getExternalStorageState();
        File file = new File(SysConstant.imageCache);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            SysConstant.photoPath = SysConstant.imageCache + getPhotoName();
        } else {
            SysConstant.photoPath = getFilesDir() + getPhotoName();
        }
        File file2 = new File(SysConstant.photoPath);
        if (file2.exists()) {
            file2.delete();
        }
        return SysConstant.photoPath;
    }

    private String getPhotoName() {
        // The leading slash lets the name be appended directly to either directory path.
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the camera request made in dealWithPicture; a grant opens the camera just
        // as the already-permitted path does.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mContext, CameraActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 200);
            } else {
                NToast.shortToast(mContext, "没有权限就不能拍照");
            }
        }
    }
}
