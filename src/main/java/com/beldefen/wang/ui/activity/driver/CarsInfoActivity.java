/*
 * Screen where a driver enters or edits one vehicle: brand, type, seat count, plate, first-use
 * date, day and per-kilometre quotes, company, memo, two registration photos, an operating-licence
 * photo and at least two general car photos. The intent's status chooses the mode. 0, 1 or 2 loads
 * the saved car from the server, read-only until the user confirms editing; any other value starts
 * an add form refilled from a SharedPreferences draft. Sub-screens and bottom dialogs return
 * values through onActivityResult and onClick. Photo work is routed by the shared fields
 * mRequestCode, mSelectType, type and photoPath, which must be set before a picker opens. Adding
 * posts everything in one multipart request, while editing uploads each photo change at once and
 * posts the text fields separately.
 */
package com.beldefen.wang.ui.activity.driver;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.plugin.network.Result;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.driver.CarImageAdapter;
import com.beldefen.wang.ui.bean.car.SeatNumBean;
import com.beldefen.wang.ui.bean.driver.CarInfoBean;
import com.beldefen.wang.ui.bean.driver.EditPhotoBean;
import com.beldefen.wang.ui.view.CustomDatePicker;
import com.beldefen.wang.utils.CommonUtils;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.widget.citywheel.WheelListAdapter;
import com.beldefen.wang.widget.citywheel.WheelView;
import com.beldefen.wang.widget.imagepager.ImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 司机车辆资料
 */

public class CarsInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_vehicle_brand;
    private TextView vehicle_brand_name;
    private LinearLayout ll_vehicle_model;
    private TextView vehicle_model_name;
    private LinearLayout ll_vehicle_seats;
    private TextView tv_vehicle_seats;
    private LinearLayout ll_vehicle_number;
    private TextView vehicle_number;
    private LinearLayout ll_quote_day;
    private TextView tv_quote_day;
    private LinearLayout ll_quote_kilometer;
    private TextView tv_quote_kilometer;
    private LinearLayout ll_first_time;
    private TextView tv_first_time;
    private LinearLayout ll_qualification_company;
    private TextView tv_company_name;
    private ImageView drivar_img1;
    private ImageView drivar_img2;
    private ImageView iv_operate_license;
    private EditText add_content;
    private ScrollView scroll;
    private ImageView toastImg;
    private TextView toastTxt;
    private LinearLayout stateView;
    private RecyclerView rcy_about_car;
    /**
     * Server id of the car, filled by fillCarInfo and sent with the edit request and every remote
     * photo operation; it stays null in add mode.
     */
    private String car_id;
    /**
     * Intent status, -1 when the caller passes none; 0, 1 and 2 select edit mode, and only -1
     * makes a failed add save a draft.
     */
    private int status;
    private String driver_id;
    private String company_id;
    private TextView tv_approval_status;
    /**
     * Photo slot being worked on: 600 and 601 the registration front and back, 602 the operating
     * licence, 610 a general car photo at mAboutCarPhotoPosition. It doubles as the camera or
     * gallery request code, and addPhotoImage and changeCarPhoto read this field rather than their
     * arguments.
     */
    private int mRequestCode;
    private Dialog menuDialog;
    /**
     * Holds either a server URL (base_url plus path) from the loaded car or a local file path
     * after a new shot; a non-empty value makes a tap open the full-size viewer instead of the
     * picker.
     */
    private String driverPhoto1;
    private String driverPhoto2;
    private String operateLicensePhoto;
    private CarImageAdapter carImageAdapter;
    /**
     * First-use date as epoch seconds in string form; empty means not chosen, and checkInput then
     * refuses submission.
     */
    private String timestamp;

    /**
     * Destination file of the current camera shot or gallery copy; takePhoto replaces this
     * starting value before any picker opens.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    private Bitmap bitmap;
    /**
     * Photo operation sent to the optphoto endpoint: "1" add, "2" change, "3" delete. setPhoto
     * reads it to choose between adding and replacing, and addPhotoImage resets it to "1".
     */
    private String type = "";
    /**
     * Preview decode size, 100dp converted to pixels in findLayout, used for every downscaled
     * thumbnail.
     */
    private int photoW;
    private int photoH;
    /**
     * Server records of the registration and licence photos; their ids become file_id when
     * changeCarPhoto replaces one for an existing car.
     */
    private CarInfoBean.PhotoBean driverBean1;
    private CarInfoBean.PhotoBean driverBean2;
    private CarInfoBean.PhotoBean operateBean;
    private CarInfoBean.CarBaseInfoBean carBaseInfo;
    /**
     * Index in the car photo strip of the item last tapped; used to name, replace and delete that
     * photo.
     */
    private int mAboutCarPhotoPosition;
    private Dialog birthdayDialog;
    /**
     * Date last chosen in the first-use picker; it starts as now, so confirming without scrolling
     * tests the current moment against the allowed range.
     */
    private Date mDate = new Date();
    /**
     * Either "add" or "edit"; decides whether submit posts everything at once and whether photo
     * changes are uploaded immediately.
     */
    private String commitType;
    /**
     * Gate for all field taps, photo taps and the right button's submit path; true from the start
     * in add mode, set only after the confirm dialog in edit mode.
     */
    private boolean canEdit;
    private int mSelectType = 1;  //相册选择一张照片：类型选择（1是相册，0是拍照）
    /**
     * opt_status from the server; only 2 lets the user switch an existing car into editing.
     */
    private int edit_status;
    /**
     * Message whose dialog, once dismissed, finishes the screen with RESULT_OK; AddCarsInfo swaps
     * in a submitted-for-review message before showing it.
     */
    private String editStr = "您若修改了重要信息，工作人员将在48小时内完成审核，请耐心等待。";
    private String mCarType;
    private ImageView arrow_1;
    private ImageView arrow_2;
    private ImageView arrow_3;
    private ImageView arrow_4;
    private ImageView arrow_5;
    private ImageView arrow_6;
    private ImageView arrow_7;
    private ImageView arrow_8;
    private LinearLayout reason_layout;
    private TextView reason_txt;
    private Dialog seatDialog;
    private WheelView wv_seat_count;
    private TextView confirmText;
    private TextView cancelText;
    private ArrayList<String> seatArrayList = new ArrayList<>();
    /**
     * One more than the wheel index last confirmed, so 0 means nothing chosen; it is a list
     * position, not the seat number itself.
     */
    private int seat_count = 0;
    private String needSeatNum;
    /**
     * Seat options per car type, fetched once in onCreate; null until that request succeeds.
     */
    private SeatNumBean cloudSeatNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findLayout must run before initData, which needs the views to attach listeners and show
        // loaded or restored data. getSeatNum runs alongside; if it has not finished when the seat
        // wheel opens, the wheel offers only "无".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_carinfo);
        findLayout();
        initData();
        getSeatNum();
    }

    private void findLayout() {
        photoW = DeviceUtils.dip2px(this, 100);
        photoH = DeviceUtils.dip2px(this, 100);
        scroll = (ScrollView) findViewById(R.id.scroll);
        reason_layout = (LinearLayout) findViewById(R.id.reason_layout);
        reason_txt = (TextView) findViewById(R.id.reason_txt);
        ll_vehicle_brand = (LinearLayout) findViewById(R.id.ll_vehicle_brand);
        vehicle_brand_name = (TextView) findViewById(R.id.vehicle_brand_name);
        ll_vehicle_model = (LinearLayout) findViewById(R.id.ll_vehicle_model);
        vehicle_model_name = (TextView) findViewById(R.id.vehicle_model_name);
        ll_vehicle_seats = (LinearLayout) findViewById(R.id.ll_vehicle_seats);
        tv_vehicle_seats = (TextView) findViewById(R.id.tv_vehicle_seats);
        ll_vehicle_number = (LinearLayout) findViewById(R.id.ll_vehicle_number);
        vehicle_number = (TextView) findViewById(R.id.vehicle_number);
        ll_quote_day = (LinearLayout) findViewById(R.id.ll_quote_day);
        tv_quote_day = (TextView) findViewById(R.id.tv_quote_day);
        ll_quote_kilometer = (LinearLayout) findViewById(R.id.ll_quote_kilometer);
        tv_quote_kilometer = (TextView) findViewById(R.id.tv_quote_kilometer);
        ll_first_time = (LinearLayout) findViewById(R.id.ll_first_time);
        tv_first_time = (TextView) findViewById(R.id.tv_first_time);
        ll_qualification_company = (LinearLayout) findViewById(R.id.ll_qualification_company);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        iv_operate_license = (ImageView) findViewById(R.id.iv_operate_license);
        drivar_img1 = (ImageView) findViewById(R.id.drivar_img1);
        drivar_img2 = (ImageView) findViewById(R.id.drivar_img2);
        add_content = (EditText) findViewById(R.id.add_content);
        toastTxt = (TextView) findViewById(R.id.toast_txt);
        toastImg = (ImageView) findViewById(R.id.toast_img);
        stateView = (LinearLayout) findViewById(R.id.state_view);
        tv_approval_status = (TextView) findViewById(R.id.tv_approval_status);

        // The adapter exists before either loading path runs, since fillCarInfo and restorePhoto
        // both add to it.
        carImageAdapter = new CarImageAdapter();
        carImageAdapter.setOnItemClickListener(new MyRecycleItemClickListener());
        rcy_about_car = (RecyclerView) findViewById(R.id.rcy_about_car);
        // Car photos scroll sideways in a single row.
        rcy_about_car.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcy_about_car.setAdapter(carImageAdapter);
        arrow_1 = (ImageView) findViewById(R.id.arrow_1);
        arrow_2 = (ImageView) findViewById(R.id.arrow_2);
        arrow_3 = (ImageView) findViewById(R.id.arrow_3);
        arrow_4 = (ImageView) findViewById(R.id.arrow_4);
        arrow_5 = (ImageView) findViewById(R.id.arrow_5);
        arrow_6 = (ImageView) findViewById(R.id.arrow_6);
        arrow_7 = (ImageView) findViewById(R.id.arrow_7);
        arrow_8 = (ImageView) findViewById(R.id.arrow_8);
        // Starts the form at its top.
        scroll.smoothScrollTo(0, 0);
    }

    private void initData() {
        this.setTitle("车辆资料");
        ll_vehicle_brand.setOnClickListener(this);
        ll_vehicle_model.setOnClickListener(this);
        ll_vehicle_seats.setOnClickListener(this);
        ll_vehicle_number.setOnClickListener(this);
        ll_quote_day.setOnClickListener(this);
        ll_quote_kilometer.setOnClickListener(this);
        ll_first_time.setOnClickListener(this);
        ll_qualification_company.setOnClickListener(this);
        drivar_img1.setOnClickListener(this);
        drivar_img2.setOnClickListener(this);
        stateView.setOnClickListener(this);
        iv_operate_license.setOnClickListener(this);

        // -1 when the caller passes no status, which falls into add mode below.
        status = getIntent().getIntExtra("status", -1);
        company_id = this.getIntent().getStringExtra("company_id");
        driver_id = this.getIntent().getStringExtra("driver_id");

        //根据状态判断是编辑还是提交
        if (status == 0 || status == 2 || status == 1) {
            // Edit mode: canEdit keeps its default false and the memo box is disabled until the
            // user confirms editing through showDialog.
            commitType = "edit";
            setLeftOrRightTxt(null, "编辑");
            add_content.setEnabled(false);
            getVehicleInformation();
        } else {
            // Add mode is editable at once and refills any draft left by an earlier failed
            // submission.
            commitType = "add";
            setLeftOrRightTxt(null, "提交");
            canEdit = true;
            restoreInfoSharedPreferences();
        }
        // Runs after canEdit is final for the starting mode, hiding the row arrows while the form
        // is read-only.
        setArrowVisibility();
    }

    @Override
    public void onClickRightListener() {
        if (!canEdit) {  //编辑
            // Only opt_status 2 allows editing; any other value gets a one-button dialog saying
            // open orders block it.
            if (edit_status == 2)
                showDialog("编辑后需要重新提交审核，确认是否编辑？", 2);
            else
                showDialog("您当前有尚未出发或未结束的订单，无法编辑。", 1);
        } else {  //提交
            // checkInput shows its own toast for the first missing item, so nothing is sent unless
            // every required value is present.
            if (checkInput()) {
                if (commitType.equals("add")) {
                    AddCarsInfo();
                } else if (commitType.equals("edit")) {
                    EditCarsInfo();
                }
            }
        }
    }

    /**
     * Builds the dialog shared by the edit prompt and the result messages. btnNum 1 hides cancel
     * and relabels confirm as an acknowledgement; btnNum 2 makes confirm switch the form into edit
     * mode.
     */
    private void showDialog(final String content, final int btnNum) {
        final Dialog dialog = new Dialog(this, R.style.telDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_driver_info, null);
        TextView contentText = (TextView) view.findViewById(R.id.context);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_text);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_text);
        if (1 == btnNum) {
            cancelBtn.setVisibility(View.GONE);
            confirmBtn.setText("知道了");
        }
        if (!TextUtils.isEmpty(content)) contentText.setText(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal closes the screen with RESULT_OK only when the text is editStr, the
                // message shown after a successful add or edit; other dialogs just close.
                if (content.equals(editStr)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (2 == btnNum) {
                    // Unlocks the form: arrows visible, right button becomes submit, memo
                    // editable, and the audit status and rejection reason hidden since they
                    // describe the data being replaced.
                    canEdit = true;
                    setArrowVisibility();
                    setLeftOrRightTxt(null, "提交");
                    add_content.setEnabled(true);
                    reason_layout.setVisibility(View.GONE);
                    tv_approval_status.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Hides the form and status views during loading so only the outcome shows: success fills and
     * reveals the scroll view, failure shows the state view with the fetch-failed message.
     */
    private void getVehicleInformation() {
        LoadDialog.show(mContext);
        stateView.setVisibility(View.GONE);
        scroll.setVisibility(View.GONE);
        reason_layout.setVisibility(View.GONE);
        tv_approval_status.setVisibility(View.GONE);
        NetWorkManager.create(SysConstant.host_url, Api.class).getMyCarInfo(Params.getUserToken(mContext), company_id)
                .flatMap(new NetWorkResultFunc2<CarInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CarInfoBean>(mContext) {
                    @Override
                    public void onNext(CarInfoBean carInfoBean) {
                        fillCarInfo(carInfoBean);
                        scroll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setToast(0);
                        dismissDialog();
                    }
                });

    }

    private void fillCarInfo(CarInfoBean carInfoBean) {
        carBaseInfo = carInfoBean.getCar_info();
        // 0 under review and 1 approved each show the status banner with its icon; 2 rejected
        // shows the reason row only when the server sent a memo.
        switch (carBaseInfo.getAudit_status()) {
            case 0: //审核中
                tv_approval_status.setVisibility(View.VISIBLE);
                tv_approval_status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.approval_ing), null, null);
                tv_approval_status.setText("正在审核中！");
                break;
            case 1: //审核通过
                tv_approval_status.setVisibility(View.VISIBLE);
                tv_approval_status.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.approval_successful), null, null);
                tv_approval_status.setText("已认证成功！");
                break;
            case 2: //审核不通过
                String audit_memo = carBaseInfo.getAudit_memo();
                if (!TextUtils.isEmpty(audit_memo)) {
                    reason_layout.setVisibility(View.VISIBLE);
                    reason_txt.setText(audit_memo);
                }
                break;
        }

        edit_status = carInfoBean.getOpt_status();
        car_id = String.valueOf(carBaseInfo.getId());
        mCarType = carBaseInfo.getModel();
        // Model codes map to labels: 1 bus, 2 business vehicle, 4 sedan; the code itself stays in
        // mCarType for submission and the seat list.
        if (!TextUtils.isEmpty(mCarType)) {
            if ("1".equals(mCarType))
                vehicle_model_name.setText("大巴");
            if ("2".equals(mCarType))
                vehicle_model_name.setText("商务车");
            if ("4".equals(mCarType))
                vehicle_model_name.setText("小轿车");
        }

        vehicle_brand_name.setText(carBaseInfo.getBrand());
        tv_vehicle_seats.setText(String.valueOf(carBaseInfo.getSeat_amount()));
        vehicle_number.setText(carBaseInfo.getNumber());
        // A first-use time of 0 or less means none recorded, leaving timestamp empty so submission
        // asks for it. Otherwise the label shows the car's age in years, from DateUtil.age applied
        // to the yyyy-MM-dd date.
        if (carBaseInfo.getFirst_enabled_at() > 0) {
            timestamp = carBaseInfo.getFirst_enabled_at() + "";
            String startTime = DateUtil.formatDate("yyyy-MM-dd", carBaseInfo.getFirst_enabled_at());
            tv_first_time.setText(DateUtil.age(startTime) + "年");
        }

        tv_company_name.setText(carBaseInfo.getBody_name());
        add_content.setText(carBaseInfo.getMemo());
        if (!TextUtils.isEmpty(carBaseInfo.day_pricing))
            tv_quote_day.setText(carBaseInfo.day_pricing + "元/天");
        if (!TextUtils.isEmpty(carBaseInfo.kilometer_pricing))
            tv_quote_kilometer.setText(carBaseInfo.kilometer_pricing + "元/公里");

        // Photos are sorted by file_type: 5 and 6 registration front and back, 7 general car
        // photos into the adapter, 8 operating licence; other types are ignored. The full URL is
        // base_url joined with path.
        List<CarInfoBean.PhotoBean> list = carInfoBean.getImgs();
        if (list.size() > 0) {
            for (CarInfoBean.PhotoBean photoBean : list) {
                String img_url = photoBean.getBase_url() + photoBean.getPath();
                switch (photoBean.getFile_type()) {
                    case "5":
                        driverPhoto1 = img_url;
                        driverBean1 = photoBean;
                        break;
                    case "6":
                        driverPhoto2 = img_url;
                        driverBean2 = photoBean;
                        break;
                    case "7":
                        carImageAdapter.add(photoBean);
                        break;
                    case "8":
                        operateLicensePhoto = img_url;
                        operateBean = photoBean;
                        break;
                }
            }
            // The licence image loads only when present, while both registration images load
            // unconditionally, with default_img as placeholder and error image.
            if (!TextUtils.isEmpty(operateLicensePhoto))
                Glide.with(mContext).load(operateLicensePhoto).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(iv_operate_license);
            Glide.with(mContext).load(driverPhoto1).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(drivar_img1);
            Glide.with(mContext).load(driverPhoto2).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(drivar_img2);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click, including those from the dialogs that register this activity as their
        // listener, is ignored while the form is read-only.
        if (!canEdit) return;
        Intent intent;
        switch (v.getId()) {
            // Request codes 101, 201, 301, 501, 700 and 710 are matched in onActivityResult to put
            // the returned value into the right row.
            case R.id.ll_vehicle_brand:
                intent = new Intent();
                intent.setClass(this, EditCarInfoActivity.class);
                intent.putExtra("title", "车辆品牌");
                intent.putExtra("brand", vehicle_brand_name.getText().toString());
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_vehicle_model:
                intent = new Intent();
                intent.setClass(this, SetCarTypeActivity.class);
                intent.putExtra("type_code", mCarType != null ? mCarType : "");
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_vehicle_seats:
                // Seat options depend on the car type, so the wheel can't be built until a type is
                // chosen.
                if (TextUtils.isEmpty(mCarType)) {
                    NToast.shortToast(this, "请先选择车辆类型！");
                } else {
                    showDialog();
                }
                break;
            case R.id.ll_vehicle_number:
                intent = new Intent();
                intent.setClass(this, EditCarInfoActivity.class);
                intent.putExtra("title", "车牌号码");
                intent.putExtra("number", vehicle_number.getText().toString());
                startActivityForResult(intent, 301);
                break;
            case R.id.ll_first_time:
                selectFirstEnableTimeDialog();
                break;
            case R.id.drivar_img1://行驶证正面照
                // Each photo slot sets mRequestCode and type "1" before branching; an existing
                // photo opens the viewer, whose change result later flips type to "2", while an
                // empty slot goes straight to the picker.
                mRequestCode = 600;
                type = "1";
                if (!TextUtils.isEmpty(driverPhoto1))
                    startImagePager(0, driverPhoto1);
                else
                    updateCarPhotoDialog();
                break;
            case R.id.drivar_img2://行驶证反面照
                mRequestCode = 601;
                type = "1";
                if (!TextUtils.isEmpty(driverPhoto2))
                    startImagePager(0, driverPhoto2);
                else
                    updateCarPhotoDialog();
                break;
            case R.id.ll_qualification_company:
                intent = new Intent();
                intent.setClass(this, EditCarInfoActivity.class);
                intent.putExtra("title", "公司名称");
                intent.putExtra("company", tv_company_name.getText().toString());
                startActivityForResult(intent, 501);
                break;
            case R.id.iv_operate_license://营运证照片
                mRequestCode = 602;
                type = "1";
                if (!TextUtils.isEmpty(operateLicensePhoto))
                    startImagePager(0, operateLicensePhoto);
                else
                    updateCarPhotoDialog();
                break;
            case R.id.ll_quote_day:
                // Passes the current label text; QuoteTypeActivity returns a bare price, which
                // onActivityResult suffixes with the unit again.
                intent = new Intent(this, QuoteTypeActivity.class);
                intent.putExtra("quote_type", 1);
                intent.putExtra("quote_price", tv_quote_day.getText());
                startActivityForResult(intent, 700);
                break;
            case R.id.ll_quote_kilometer:
                intent = new Intent(this, QuoteTypeActivity.class);
                intent.putExtra("quote_type", 2);
                intent.putExtra("quote_price", tv_quote_kilometer.getText());
                startActivityForResult(intent, 710);
                break;
            case R.id.tv_cancel:
                birthdayDialog.dismiss();
                break;
            case R.id.tv_no:
                seatDialog.dismiss();
                break;
            case R.id.tv_ok:
                // The wheel holds a single "无" entry when no options exist for the type, and that
                // choice is refused. Otherwise seat_count stores index plus one, e.g. index 3
                // gives 4, and the label shows the list text.
                if ("无".equals(seatArrayList.get(wv_seat_count.getCurrentItem()))) {
                    NToast.shortToast(this, "平台暂无该种车型的车主入驻，请换一种车型！");
                } else {
                    seat_count = wv_seat_count.getCurrentItem() + 1;
                    needSeatNum = seatArrayList.get(wv_seat_count.getCurrentItem());
                    tv_vehicle_seats.setText(seatArrayList.get(wv_seat_count.getCurrentItem()));
                }
                seatDialog.dismiss();
                break;
            case R.id.tv_sure:
                // Rejects dates before 1980 or not before today per DateUtil.isbefore.
                // Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1
                // before building the strings.
                if (mDate.getYear() + 1900 < 1980 || !DateUtil.isbefore(String.valueOf(mDate.getYear() + 1900), String.valueOf((mDate.getMonth() + 1)), String.valueOf(mDate.getDate()))) {
                    NToast.shortToast(this, "首次启用时间不能早于1980年或晚于今天");
                } else {
                    // Stored in seconds, e.g. a getTime of 1500000000000 ms becomes "1500000000".
                    timestamp = String.valueOf(mDate.getTime() / 1000);
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    String startTime = f.format(mDate);
                    tv_first_time.setText(DateUtil.age(startTime) + "年");
                    birthdayDialog.dismiss();
                }
                break;
            case R.id.takephoto_take:
                // The camera needs the permission; without it a toast asks for it and no picker
                // opens. The gallery branch has no such check.
                if (CommonUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
                    mSelectType = 0;
                    takePhoto(mRequestCode);
                } else {
                    NToast.shortToast(mContext, "请打开相机权限！");
                }
                break;
            case R.id.takephoto_select:
                mSelectType = 1;
                takePhoto(mRequestCode);
                break;
            case R.id.alterdialog_cancel:
                menuDialog.dismiss();
                break;
        }
    }

    /**
     * Sends the whole new car in one multipart request. General photos are keyed img1 to imgN in
     * adapter order, so three photos give img1, img2, img3; carimg1 and carimg2 carry the
     * registration, taxi the licence, and the other fields go as text parts.
     */
    private void AddCarsInfo() {
        LoadDialog.show(mContext);
        ArrayMap<String, String> imgs = new ArrayMap<>();
        for (int i = 1; i <= carImageAdapter.data.size(); i++) {
            CarInfoBean.PhotoBean bean = carImageAdapter.data.get(i - 1);
            imgs.put("img" + i, bean.getPath());
        }
        if (!TextUtils.isEmpty(driverPhoto1))
            imgs.put("carimg1", driverPhoto1);
        if (!TextUtils.isEmpty(driverPhoto2))
            imgs.put("carimg2", driverPhoto2);
        if (!TextUtils.isEmpty(operateLicensePhoto))
            imgs.put("taxi", operateLicensePhoto);

        ArrayMap<String, String> fields = new ArrayMap<>();
        fields.put("company_id", company_id);
        fields.put("sj_driver_id", driver_id);
        fields.put("brand", vehicle_brand_name.getText().toString());
        if (!TextUtils.isEmpty(mCarType))
            fields.put("model", mCarType);
        fields.put("seat_amount", tv_vehicle_seats.getText().toString());
        if (!TextUtils.isEmpty(timestamp))
            fields.put("first_enabled_at", timestamp);
        fields.put("number", vehicle_number.getText().toString());
        fields.put("body_name", tv_company_name.getText().toString());
        fields.put("memo", add_content.getText().toString());
        String day_pricing = tv_quote_day.getText().toString();
        // Strips the unit by cutting at the last 元, so both "300元 / 天" and "300元/天" send "300".
        if (!TextUtils.isEmpty(day_pricing))
            fields.put("day_pricing", day_pricing.substring(0, day_pricing.lastIndexOf("元")));
        String kilometer_pricing = tv_quote_kilometer.getText().toString();
        if (!TextUtils.isEmpty(kilometer_pricing))
            fields.put("kilometer_pricing", kilometer_pricing.substring(0, kilometer_pricing.lastIndexOf("元")));

        NetHelper.bindLifecycel(this).post(SysConstant.host_url + "v1/car/car/add?access-token=" + Params.getUserToken(mContext))
                .setFile(imgs, fields)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String json) {
                        LoadDialog.dismiss(mContext);
                        editStr = "您的车辆信息已成功提交审核。";
                        showDialog(editStr, 1);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        // A fresh add (status -1) keeps what was typed as a draft keyed by
                        // driver_id, which restoreInfoSharedPreferences refills on the next add.
                        if (-1 == status)
                            saveInfoSharedPreferences();
                        NToast.shortToast(mContext, "提交资料失败！");
                        LoadDialog.dismiss(mContext);
                    }
                });

    }

    /**
     * Posts only the text fields; photos were already uploaded one by one through addPhotoImage
     * and changeCarPhoto. sj_driver_id comes from the loaded car, not from the intent.
     */
    private void EditCarsInfo() {
        LoadDialog.show(mContext);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("car_id", car_id);
        map.put("company_id", company_id);
        map.put("sj_driver_id", String.valueOf(carBaseInfo.getSj_driver_id()));
        map.put("brand", vehicle_brand_name.getText().toString());
        if (!TextUtils.isEmpty(mCarType))
            map.put("model", mCarType);
        map.put("seat_amount", tv_vehicle_seats.getText().toString());
        if (!TextUtils.isEmpty(timestamp))
            map.put("first_enabled_at", timestamp);
        map.put("number", vehicle_number.getText().toString());
        map.put("body_name", tv_company_name.getText().toString());
        map.put("memo", add_content.getText().toString());

        String day_pricing = tv_quote_day.getText().toString();
        if (!TextUtils.isEmpty(day_pricing))
            map.put("day_pricing", day_pricing.substring(0, day_pricing.lastIndexOf("元")));
        String kilometer_pricing = tv_quote_kilometer.getText().toString();
        if (!TextUtils.isEmpty(kilometer_pricing))
            map.put("kilometer_pricing", kilometer_pricing.substring(0, kilometer_pricing.lastIndexOf("元")));

        NetHelper.bindLifecycel(this).post(SysConstant.host_url + "v1/car/car/edit?access-token=" + Params.getUserToken(mContext))
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String json) {
                        LoadDialog.dismiss(mContext);
                        // editStr still holds its starting review message here, so dismissing this
                        // dialog returns RESULT_OK and closes the screen.
                        showDialog(editStr, 1);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        NToast.shortToast(mContext, "编辑失败");
                        LoadDialog.dismiss(mContext);
                    }
                });
    }

    /**
     * 修改图片
     */
    protected void updateCarPhotoDialog() {
        // Bottom sheet offering camera or gallery; its buttons call back into onClick, which
        // relies on mRequestCode and type having been set before this opens.
        menuDialog = new Dialog(this, R.style.dialog);
        Window dialogWindow = menuDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.myStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View widow = LayoutInflater.from(this).inflate(R.layout.dialog_takephoto, null);
        TextView take_photo = (TextView) widow.findViewById(R.id.takephoto_take);
        TextView select_img = (TextView) widow.findViewById(R.id.takephoto_select);
        TextView cancel = (TextView) widow.findViewById(R.id.alterdialog_cancel);
        take_photo.setVisibility(View.VISIBLE);
        select_img.setVisibility(View.VISIBLE);

        take_photo.setOnClickListener(this);
        select_img.setOnClickListener(this);
        cancel.setOnClickListener(this);

        menuDialog.setContentView(widow);
        menuDialog.show();
        // The window width is applied after show, taken from scW.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = scW;
        dialogWindow.setAttributes(p);
    }

    /**
     * 拍照
     */
    private void takePhoto(int type) {
        // The menu closes first. The target file goes into SysConstant.imageCache when external
        // storage is mounted, otherwise into the app files directory, named by getPhotoName so
        // each slot has its own file.
        menuDialog.dismiss();
        String status = Environment.getExternalStorageState();
        File vFile = new File(SysConstant.imageCache);
        if (!vFile.exists()) {
            vFile.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            photoPath = SysConstant.imageCache + getPhotoName();
        } else {
            photoPath = getFilesDir() + getPhotoName();
        }

        File PhotoImage = new File(photoPath);
        // Removing an old file at the same path matters for the camera: onActivityResult judges
        // success by the file existing, so a leftover would pass for a new shot.
        if (PhotoImage.exists()) {
            PhotoImage.delete();
        }

        // The slot code is passed as the request code, so onActivityResult receives 600, 601, 602
        // or 610.
        if (mSelectType == 1) {
            SetHeadUtil.openGallery(this, type);
        }
        if (mSelectType == 0) {
            SetHeadUtil.takePicture(this, photoPath, type);
        }
    }

    /**
     * 查看大图
     *
     * @param index
     * @param url
     */
    private void startImagePager(int index, String url) {
        // Shows the single photo in the viewer with deletion flagged, under request code 100; a
        // change result from there reopens the picker with type "2".
        if (!canEdit) return;
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        intent.putExtra("is_delete", true);
        startActivityForResult(intent, 100);
    }

    /**
     * File name per slot, e.g. 602 gives "/operateimg602_xx.png" and a car photo at position 2
     * gives "/aboutcarimg2_xx.png"; the leading slash joins it to the directory.
     */
    private String getPhotoName() {
        String photoName = "";
        switch (mRequestCode) {
            case 600:
                photoName = "/carimg1_xx.png";
                break;
            case 601:
                photoName = "/carimg2_xx.png";
                break;
            case 602:
                photoName = "/operateimg" + mRequestCode + "_xx.png";
                break;
            case 610:
                photoName = "/aboutcarimg" + mAboutCarPhotoPosition + "_xx.png";
                break;
        }
        return photoName;
    }

    /**
     * 设置显示的文字和图片
     *
     * @param type
     */
    private void setToast(int type) {
        // 0 means fetch failed, 1 no data, any other value network failure; each reveals the state
        // view with its own icon and text.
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
     * Checks in display order and stops at the first gap with a toast. Registration and licence
     * photos are required only when adding; at least two general car photos are required in both
     * modes.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(vehicle_model_name.getText().toString().trim())) {
            NToast.shortToast(mContext, "请填写车辆类型");
            return false;
        }

        if (TextUtils.isEmpty(tv_vehicle_seats.getText().toString().trim())) {
            NToast.shortToast(mContext, "请填写座位数");
            return false;
        }

        if (TextUtils.isEmpty(vehicle_number.getText().toString().trim())) {
            NToast.shortToast(mContext, "请填写车牌号码");
            return false;
        }

        if (TextUtils.isEmpty(timestamp)) {
            NToast.shortToast(mContext, "请选择首次启用时间");
            return false;
        }

        if (TextUtils.isEmpty(driverPhoto1) && commitType.equals("add")) {
            NToast.shortToast(mContext, "请上传行驶证正面照");
            return false;
        }
        if (TextUtils.isEmpty(driverPhoto2) && commitType.equals("add")) {
            NToast.shortToast(mContext, "请上传行驶证反面照");
            return false;
        }
        if (carImageAdapter == null || carImageAdapter.data.size() < 2) {
            NToast.shortToast(mContext, "车辆相关图片不得少于两张");
            return false;
        }
        if (TextUtils.isEmpty(operateLicensePhoto) && commitType.equals("add")) {
            NToast.shortToast(mContext, "请上传营运证照片");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only successful results are handled; a cancelled picker or sub-screen leaves every field
        // as it was.
        if (RESULT_OK == resultCode) {
            //拍照或相册选择的图片
            if (requestCode == 600
                    || requestCode == 601
                    || requestCode == 602
                    || requestCode == 610) {
                // mSelectType records which source was opened: the camera writes straight to
                // photoPath, while the gallery returns a content URI whose bytes are copied into
                // photoPath, so both continue with a file.
                switch (mSelectType) {
                    case 0:
                        File f = new File(photoPath);
                        if (f.exists()) {
                            setPhoto(requestCode);
                        } else {
                            NToast.shortToast(this, "拍照失败");
                        }
                        break;
                    case 1:
                        try {
                            InputStream is = getContentResolver().openInputStream(intent.getData());
                            try {
                                SetHeadUtil.copyStream(is, new FileOutputStream(new File(photoPath)));
                            } finally {
                                is.close();
                            }
                            setPhoto(requestCode);
                        } catch (Exception e) {
                            NToast.shortToast(this, "选择图片失败");
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // Results from the sub-screens carry their value in the intent extras, so they need a
            // non-null intent.
            if (intent != null) {
                //车辆品牌修改
                if (requestCode == 101) {
                    vehicle_brand_name.setText(intent.getStringExtra("value"));
                }

                if (requestCode == 201) {
                    mCarType = intent.getStringExtra("type_code");
                    // The returned code is parsed as an integer; 3 maps to 其他 (other), which has
                    // no seat list in generateSeatCount.
                    switch (Integer.valueOf(mCarType)) {
                        case 1:
                            vehicle_model_name.setText("大巴");
                            break;
                        case 2:
                            vehicle_model_name.setText("商务车");
                            break;
                        case 3:
                            vehicle_model_name.setText("其他");
                            break;
                        case 4:
                            vehicle_model_name.setText("小轿车");
                            break;
                    }
                }

                //车牌号码
                if (requestCode == 301) {
                    vehicle_number.setText(intent.getStringExtra("value"));
                }
                //座位数
                if (requestCode == 401) {
                    tv_vehicle_seats.setText(intent.getStringExtra("value"));
                }

                //公司名称
                if (requestCode == 501) {
                    tv_company_name.setText(intent.getStringExtra("value"));
                }

                // 车辆照片
                if (requestCode == 200) {
                    // From the car photo viewer: style 1 deletes the tapped photo with type "3",
                    // style 0 reopens the picker with type "2" so the new image replaces the old
                    // one.
                    if (intent.getIntExtra("style", -1) == 1) {// 删除
                        type = "3";
                        deleteImage();
                    } else if (intent.getIntExtra("style", -1) == 0) {// 更换
                        type = "2";
                        updateCarPhotoDialog();
                    }
                }

                // 行驶证正反面照片、营运证照片
                if (requestCode == 100) {
                    if (intent.getIntExtra("style", -1) == 0) {// 更换
                        type = "2";
                        updateCarPhotoDialog();
                    }
                }

                //日包车报价
                if (requestCode == 700) {
                    // The stored label carries the unit with spaces; submission and the draft save
                    // cut it off at the last 元.
                    tv_quote_day.setText(intent.getStringExtra("quote_price") + "元 / 天");
                }
                //公里包车报价
                if (requestCode == 710) {
                    tv_quote_kilometer.setText(intent.getStringExtra("quote_price") + "元 / 公里");
                }
            }
        }
    }

    /**
     * 设置图片
     */
    private void setPhoto(int requestCode) {
        // Routes a finished shot by slot. With type "2" it replaces through changeCarPhoto.
        // Otherwise the registration and licence slots show a downscaled preview at once and, for
        // an existing car, also upload it; a new car photo is uploaded for an existing car and
        // joins the adapter only when the server replies, while in add mode it is added locally as
        // a path-only record.
        if (!TextUtils.isEmpty(photoPath)) {
            switch (requestCode) {
                case 600:
                    if (type.equals("2")) {
                        changeCarPhoto(requestCode);
                    } else {
                        driverPhoto1 = photoPath;
                        bitmap = DeviceUtils.compressBySize(driverPhoto1, photoW, photoH);
                        drivar_img1.setImageBitmap(bitmap);
                        if (commitType.equals("edit"))
                            addPhotoImage(photoPath);
                    }
                    break;
                case 601:
                    if (type.equals("2")) {
                        changeCarPhoto(requestCode);
                    } else {
                        driverPhoto2 = photoPath;
                        bitmap = DeviceUtils.compressBySize(driverPhoto2, photoW, photoH);
                        drivar_img2.setImageBitmap(bitmap);
                        if (commitType.equals("edit"))
                            addPhotoImage(photoPath);
                    }
                    break;
                case 602:    //营运证照片
                    if (type.equals("2")) {
                        changeCarPhoto(requestCode);
                    } else {
                        operateLicensePhoto = photoPath;
                        bitmap = DeviceUtils.compressBySize(operateLicensePhoto, photoW, photoH);
                        iv_operate_license.setImageBitmap(bitmap);
                        if (commitType.equals("edit"))
                            addPhotoImage(photoPath);
                    }
                    break;
                case 610:
                    if (type.equals("2")) {
                        changeCarPhoto(requestCode);
                    } else {
                        // 添加图片
                        if (commitType.equals("edit"))
                            addPhotoImage(photoPath);
                        else {
                            CarInfoBean.PhotoBean photoBean = new CarInfoBean.PhotoBean();
                            photoBean.setPath(photoPath);
                            carImageAdapter.add(photoBean);
                        }
                    }
                    break;
            }


        }
    }

    /**
     * 添加图片
     */
    private void addPhotoImage(String path) {
        // Uploads one new photo for an existing car with type "1" and an empty file_id. A new car
        // photo is named after the next index, e.g. two existing photos give img3.
        LoadDialog.show(mContext);
        ArrayMap<String, String> imgs = new ArrayMap<>();
        if (!TextUtils.isEmpty(path)) {
            if (mRequestCode == 600)
                imgs.put("carimg1", path);
            if (mRequestCode == 601)
                imgs.put("carimg2", path);
            if (mRequestCode == 602)
                imgs.put("taxi", path);
            if (mRequestCode == 610)
                imgs.put("img" + (carImageAdapter.data.size() + 1), path);
        }
        ArrayMap<String, String> fields = new ArrayMap<>();
        // Resets the operation so the next picker run starts as an add unless a viewer result says
        // otherwise.
        type = "1";
        fields.put("car_id", car_id);
        fields.put("file_id", "");
        fields.put("type", type);

        NetHelper.bindLifecycel(this).post(SysConstant.host_url + "v1/car/car/optphoto?access-token=" + Params.getUserToken(mContext))
                .setFile(imgs, fields)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String json) {
                        LoadDialog.dismiss(mContext);
                        EditPhotoBean editPhotoBean = JSON.parseObject(json, EditPhotoBean.class);
                        // The upload counts only when the body's status is 200; then the returned
                        // record is kept so a later change can send its id, and otherwise nothing
                        // is stored.
                        if (editPhotoBean.getStatus() == 200) {
                            NToast.shortToast(mContext, "图片添加成功");
                            CarInfoBean.PhotoBean photoBean = editPhotoBean.getData();
                            if (mRequestCode == 600)
                                driverBean1 = photoBean;
                            if (mRequestCode == 601)
                                driverBean2 = photoBean;
                            if (mRequestCode == 602)
                                operateBean = photoBean;
                            if (mRequestCode == 610)
                                carImageAdapter.add(photoBean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        NToast.shortToast(mContext, "图片添加失败");
                        LoadDialog.dismiss(mContext);
                    }
                });
    }

    /**
     * 更改图片
     */
    private void changeCarPhoto(int requestCode) {
        // Replaces a photo. Adding a car only swaps the local path and preview, or the adapter
        // item. For an existing car the slot's stored server record supplies file_id, the image is
        // uploaded with type "2", and the preview changes only after success.
        if (!TextUtils.isEmpty(photoPath)) {
            if (commitType.equals("add")) {
                if (mRequestCode == 600) {
                    driverPhoto1 = photoPath;
                    Bitmap bitmap = DeviceUtils.compressBySize(driverPhoto1, photoW, photoH);
                    drivar_img1.setImageBitmap(bitmap);
                }
                if (mRequestCode == 601) {
                    driverPhoto2 = photoPath;
                    Bitmap bitmap = DeviceUtils.compressBySize(driverPhoto2, photoW, photoH);
                    drivar_img2.setImageBitmap(bitmap);
                }
                if (mRequestCode == 602) {
                    operateLicensePhoto = photoPath;
                    bitmap = DeviceUtils.compressBySize(operateLicensePhoto, photoW, photoH);
                    iv_operate_license.setImageBitmap(bitmap);
                }
                if (mRequestCode == 610) {
                    CarInfoBean.PhotoBean photoBean = new CarInfoBean.PhotoBean();
                    photoBean.setPath(photoPath);
                    carImageAdapter.replace(mAboutCarPhotoPosition, photoBean);
                }
            } else {
                CarInfoBean.PhotoBean photoBean = null;
                switch (requestCode) {
                    case 600:
                        photoBean = driverBean1;
                        break;
                    case 601:
                        photoBean = driverBean2;
                        break;
                    case 602:
                        photoBean = operateBean;
                        break;
                    case 610:
                        // The record at the tapped strip position, whose id identifies the file to
                        // replace.
                        photoBean = carImageAdapter.data.get(mAboutCarPhotoPosition);
                        break;
                }
                LoadDialog.show(mContext);
                ArrayMap<String, String> imgs = new ArrayMap<>();
                if (mRequestCode == 600)
                    imgs.put("carimg1", photoPath);
                if (mRequestCode == 601)
                    imgs.put("carimg2", photoPath);
                if (mRequestCode == 602)
                    imgs.put("taxi", photoPath);
                // The key uses the one-based position, e.g. position 0 sends img1.
                if (mRequestCode == 610)
                    imgs.put("img" + (mAboutCarPhotoPosition + 1), photoPath);
                ArrayMap<String, String> fields = new ArrayMap<>();
                fields.put("car_id", car_id);
                fields.put("file_id", photoBean.getId());
                fields.put("type", type);      // 类型（1:添加图片 2:更改图片 3:删除图片）

                NetHelper.bindLifecycel(this).post(SysConstant.host_url + "v1/car/car/optphoto?access-token=" + Params.getUserToken(mContext))
                        .setFile(imgs, fields)
                        .resultString(new StringCallback() {
                            @Override
                            public void onSucceed(String json) {
                                LoadDialog.dismiss(mContext);
                                NToast.shortToast(mContext, "更改图片成功");
                                if (mRequestCode == 600) {
                                    driverPhoto1 = photoPath;
                                    Bitmap bitmap = DeviceUtils.compressBySize(driverPhoto1, photoW, photoH);
                                    drivar_img1.setImageBitmap(bitmap);
                                }
                                if (mRequestCode == 601) {
                                    driverPhoto2 = photoPath;
                                    Bitmap bitmap = DeviceUtils.compressBySize(driverPhoto2, photoW, photoH);
                                    drivar_img2.setImageBitmap(bitmap);
                                }
                                if (mRequestCode == 602) {
                                    operateLicensePhoto = photoPath;
                                    bitmap = DeviceUtils.compressBySize(operateLicensePhoto, photoW, photoH);
                                    iv_operate_license.setImageBitmap(bitmap);
                                }
                                if (mRequestCode == 610) {
                                    // For car photos the reply's data is parsed as the new record,
                                    // so the adapter holds the fresh server id for later changes
                                    // or deletion.
                                    Result result = JSON.parseObject(json, Result.class);
                                    CarInfoBean.PhotoBean photoBean1 = JSON.parseObject(result.data.toString(), CarInfoBean.PhotoBean.class);
                                    carImageAdapter.replace(mAboutCarPhotoPosition, photoBean1);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                NToast.shortToast(mContext, "更改图片失败");
                                LoadDialog.dismiss(mContext);
                            }
                        });
            }

        }
    }

    /**
     * 删除关于车辆照片
     */
    private void deleteImage() {
        // Adding a car deletes locally with no count check; checkInput enforces the two-photo
        // minimum at submission. For an existing car deletion is refused below three photos, so at
        // least two remain, and the item leaves the adapter only after the server replies with
        // status 200.
        if (commitType.equals("add")) {
            carImageAdapter.delete(mAboutCarPhotoPosition);
        } else {
            if (carImageAdapter.data.size() < 3) {
                NToast.shortToast(mContext, "车辆相关图片不得少于两张");
            } else {
                CarInfoBean.PhotoBean photoBean = carImageAdapter.data.get(mAboutCarPhotoPosition);
                LoadDialog.show(this);
                ArrayMap<String, String> fields = new ArrayMap<>();
                fields.put("car_id", car_id);
                fields.put("file_id", photoBean.getId());
                fields.put("type", type);       // 类型（1:添加图片 2:更改图片 3:删除图片）
                NetHelper.bindLifecycel(this).post(SysConstant.host_url + "v1/car/car/optphoto?access-token=" + Params.getUserToken(mContext))
                        .setParameters(fields)
                        .resultString(new StringCallback() {
                            @Override
                            public void onSucceed(String json) {
                                LoadDialog.dismiss(mContext);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int status = jsonObject.optInt("status");
                                    if (status == 200) {
                                        carImageAdapter.delete(mAboutCarPhotoPosition);
                                        NToast.shortToast(mContext, "删除图片成功");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                LoadDialog.dismiss(CarsInfoActivity.this);
                                NToast.shortToast(CarsInfoActivity.this, "删除图片失败,请检查网络！");
                            }
                        });
            }
        }
    }

    /**
     * Handles taps in the car photo strip while editing is allowed. The add tile opens the picker
     * with type "1"; an existing photo opens the viewer under request 200, whose result deletes or
     * changes the item at mAboutCarPhotoPosition.
     */
    public class MyRecycleItemClickListener implements CarImageAdapter.OnItemClickListener {
        @Override
        public void OnItemClick(boolean isAddImage, ImageView imageView, int position, CarInfoBean.PhotoBean photoBean) {
            if (!canEdit)
                return;
            mRequestCode = 610;
            mAboutCarPhotoPosition = position;//关于车辆选中照片的position
            if (isAddImage) {//添加照片
                type = "1";//类型（1:添加图片 2:更改图片 3:删除图片）
                updateCarPhotoDialog();
            } else {
                Intent intent = new Intent();
                ArrayList<String> images = new ArrayList<>();
                // getPhotoUrl covers both server records and local path-only ones.
                images.add(getPhotoUrl(photoBean));
                intent.setClass(CarsInfoActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", 0);
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * 首次启用时间
     */
    private void selectFirstEnableTimeDialog() {
        // Full-width bottom date picker starting at today; every wheel change updates mDate, and
        // its confirm and cancel buttons are handled in onClick, where the 1980-to-today rule is
        // checked.
        birthdayDialog = new Dialog(this, R.style.dialog);
        Window dialogWindow = birthdayDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.myStyle);
        birthdayDialog.setCanceledOnTouchOutside(true);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        View widow = LayoutInflater.from(this).inflate(R.layout.select_birthday_dialog, null);
        TextView sure = (TextView) widow.findViewById(R.id.tv_sure);
        CustomDatePicker datePicker = (CustomDatePicker) widow.findViewById(R.id.custom_date_picker);
        Calendar calendar = Calendar.getInstance();
        datePicker.setMy1(1980);
        datePicker.setMy2(calendar.get(Calendar.YEAR) + 1);
        datePicker.setYearCyclic(false);
        datePicker.setDate(calendar);
        datePicker.addChangingListener(new CustomDatePicker.ChangingListener() {
            @Override
            public void onChange(Calendar date) {
                mDate = date.getTime();
            }
        });
        TextView dismiss = (TextView) widow.findViewById(R.id.tv_cancel);
        sure.setOnClickListener(this);
        dismiss.setOnClickListener(this);
        birthdayDialog.setContentView(widow);
        birthdayDialog.show();
    }

    /**
     * 保存用户输入的信息
     */
    private void saveInfoSharedPreferences() {
        // Keys end with driver_id, so each driver has a separate draft; prices are saved without
        // their unit.
        SharedPreferencesUtils.setParam("driver_car_brand" + driver_id, vehicle_brand_name.getText().toString());
        SharedPreferencesUtils.setParam("driver_car_seat" + driver_id, tv_vehicle_seats.getText().toString());
        SharedPreferencesUtils.setParam("driver_car_number" + driver_id, vehicle_number.getText().toString());
        SharedPreferencesUtils.setParam("driver_car_body_name" + driver_id, tv_company_name.getText().toString());
        SharedPreferencesUtils.setParam("driver_car_memo" + driver_id, add_content.getText().toString());
        if (!TextUtils.isEmpty(driverPhoto1))
            SharedPreferencesUtils.setParam("driver_car_driverPhoto1" + driver_id, driverPhoto1);
        if (!TextUtils.isEmpty(driverPhoto2))
            SharedPreferencesUtils.setParam("driver_car_driverPhoto2" + driver_id, driverPhoto2);
        if (!TextUtils.isEmpty(operateLicensePhoto))
            SharedPreferencesUtils.setParam("driver_car_operateLicensePhoto" + driver_id, operateLicensePhoto);
        // Car photo paths are joined with "@@" and the trailing separator cut, e.g. a.png and
        // b.png become "a.png@@b.png"; with no photos nothing is written.
        StringBuffer carBuffer = new StringBuffer();
        int length = carImageAdapter.data.size();
        for (int i = 1; i <= length; i++) {
            carBuffer.append(carImageAdapter.data.get(i - 1).getPath()).append("@@");
        }
        if (!TextUtils.isEmpty(carBuffer))
            SharedPreferencesUtils.setParam("driver_car_about" + driver_id, carBuffer.toString().substring(0, carBuffer.lastIndexOf("@@")));

        String day_pricing = tv_quote_day.getText().toString();
        if (!TextUtils.isEmpty(day_pricing))
            SharedPreferencesUtils.setParam("driver_car_day_pricing" + driver_id, day_pricing.substring(0, day_pricing.lastIndexOf("元")));
        String kilometer_pricing = tv_quote_kilometer.getText().toString();
        if (!TextUtils.isEmpty(kilometer_pricing))
            SharedPreferencesUtils.setParam("driver_car_kilometer_pricing" + driver_id, kilometer_pricing.substring(0, kilometer_pricing.lastIndexOf("元")));
    }

    /**
     * 恢复本地保存的用户输入信息
     */
    private void restoreInfoSharedPreferences() {
        // Refills each text field only when a non-empty draft value exists; prices get their unit
        // suffix back. Car type and first-use time are not in the draft, so they must be chosen
        // again.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_brand" + driver_id, "")))
            vehicle_brand_name.setText(SharedPreferencesUtils.getParam("driver_car_brand" + driver_id, ""));
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_seat" + driver_id, "")))
            tv_vehicle_seats.setText(SharedPreferencesUtils.getParam("driver_car_seat" + driver_id, ""));
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_number" + driver_id, "")))
            vehicle_number.setText(SharedPreferencesUtils.getParam("driver_car_number" + driver_id, ""));
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_body_name" + driver_id, "")))
            tv_company_name.setText(SharedPreferencesUtils.getParam("driver_car_body_name" + driver_id, ""));
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_memo" + driver_id, "")))
            add_content.setText(SharedPreferencesUtils.getParam("driver_car_memo" + driver_id, ""));
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_day_pricing" + driver_id, "")))
            tv_quote_day.setText(SharedPreferencesUtils.getParam("driver_car_day_pricing" + driver_id, "") + "元 / 天");
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam("driver_car_kilometer_pricing" + driver_id, "")))
            tv_quote_kilometer.setText(SharedPreferencesUtils.getParam("driver_car_kilometer_pricing" + driver_id, "") + "元 / 公里");
        restorePhoto();
    }

    /**
     * A stored registration or licence path is used only if it decodes to a bitmap, and car photos
     * are re-added only when their file still exists. Splitting an empty draft gives one empty
     * string, which the isEmpty check skips.
     */
    private void restorePhoto() {
        //行驶证照片1
        String photoPath_1 = SharedPreferencesUtils.getParam("driver_car_driverPhoto1" + driver_id, "");
        //行驶证照片2
        String photoPath_2 = SharedPreferencesUtils.getParam("driver_car_driverPhoto2" + driver_id, "");
        //营运证照片
        String photoPath_3 = SharedPreferencesUtils.getParam("driver_car_operateLicensePhoto" + driver_id, "");
        //关于车辆的照片
        String[] aboutPhotoPath = SharedPreferencesUtils.getParam("driver_car_about" + driver_id, "").split("@@");
        //行驶证正面照
        if (!TextUtils.isEmpty(photoPath_1)) {
            bitmap = DeviceUtils.compressBySize(photoPath_1, photoW, photoH);
            if (bitmap != null) {
                drivar_img1.setImageBitmap(bitmap);
                driverPhoto1 = photoPath_1;
            }
        }
        //行驶证反面照
        if (!TextUtils.isEmpty(photoPath_2)) {
            bitmap = DeviceUtils.compressBySize(photoPath_2, photoW, photoH);
            if (bitmap != null) {
                drivar_img2.setImageBitmap(bitmap);
                driverPhoto2 = photoPath_2;
            }
        }
        //营运证照片
        if (!TextUtils.isEmpty(photoPath_3)) {
            bitmap = DeviceUtils.compressBySize(photoPath_3, photoW, photoH);
            if (bitmap != null) {
                iv_operate_license.setImageBitmap(bitmap);
                operateLicensePhoto = photoPath_3;
            }
        }
        //关于车辆的照片
        for (int i = 0; i < aboutPhotoPath.length; i++) {
            String path = aboutPhotoPath[i];
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    CarInfoBean.PhotoBean photoBean = new CarInfoBean.PhotoBean();
                    photoBean.setPath(path);
                    carImageAdapter.add(photoBean);
                }
            }
        }
    }

    private void setArrowVisibility() {
        // INVISIBLE rather than GONE keeps each row's layout unchanged when the arrows hide.
        if (canEdit) {
            arrow_1.setVisibility(View.VISIBLE);
            arrow_2.setVisibility(View.VISIBLE);
            arrow_3.setVisibility(View.VISIBLE);
            arrow_4.setVisibility(View.VISIBLE);
            arrow_5.setVisibility(View.VISIBLE);
            arrow_6.setVisibility(View.VISIBLE);
            arrow_7.setVisibility(View.VISIBLE);
            arrow_8.setVisibility(View.VISIBLE);
        } else {
            arrow_1.setVisibility(View.INVISIBLE);
            arrow_2.setVisibility(View.INVISIBLE);
            arrow_3.setVisibility(View.INVISIBLE);
            arrow_4.setVisibility(View.INVISIBLE);
            arrow_5.setVisibility(View.INVISIBLE);
            arrow_6.setVisibility(View.INVISIBLE);
            arrow_7.setVisibility(View.INVISIBLE);
            arrow_8.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Server records have a base_url to join; local ones from the add flow carry only a path,
     * which is returned as is.
     */
    private String getPhotoUrl(CarInfoBean.PhotoBean bean) {
        String url = "";
        if (!TextUtils.isEmpty(bean.getBase_url()) && !TextUtils.isEmpty(bean.getPath()))
            url = bean.getBase_url() + bean.getPath();
        else
            url = bean.getPath();
        return url;
    }

    /**
     * 显示座位弹窗
     */
    private void showDialog() {
        // Bottom seat wheel. The list is rebuilt for the current car type on each opening, and a
        // previous choice is re-selected when seat_count is above 1, e.g. 4 scrolls to index 3.
        seatDialog = new Dialog(this, R.style.telDialog);
        Window dialogWindow = seatDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.myStyle);
        seatDialog.setCanceledOnTouchOutside(true);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        View window = getLayoutInflater().inflate(R.layout.seat_count_dialog, null);
        wv_seat_count = (WheelView) window.findViewById(R.id.wv_seat_count);
        confirmText = (TextView) window.findViewById(R.id.tv_ok);
        cancelText = (TextView) window.findViewById(R.id.tv_no);

        wv_seat_count.setVisibleItems(4);
        wv_seat_count.setViewAdapter(new WheelListAdapter(this, generateSeatCount()));
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        if (seat_count > 1) {
            wv_seat_count.setCurrentItem(seat_count - 1);
        }
        seatDialog.setContentView(window);
        seatDialog.show();
    }

    /**
     * 生成座位数
     *
     * @return
     */
    private List generateSeatCount() {
        // Refills the shared seatArrayList, which the confirm button reads by wheel index.
        // mCarType is non-empty here because the seat row refuses to open otherwise. Types 1, 2
        // and 4 take their list from cloudSeatNum; type 3, a missing list or no fetched data
        // leaves it empty, and then a single "无" entry keeps the wheel from being empty.
        seatArrayList.clear();
        if (cloudSeatNum != null) {
            int car_type = Integer.parseInt(mCarType);
            if (car_type == 1 && cloudSeatNum.getBus() != null) { //大巴
                seatArrayList.addAll(cloudSeatNum.getBus());
            }
            if (car_type == 2 && cloudSeatNum.getBussCar() != null) { //商务车
                seatArrayList.addAll(cloudSeatNum.getBussCar());
            }
            if (car_type == 4 && cloudSeatNum.getCar() != null) { //小轿车
                seatArrayList.addAll(cloudSeatNum.getCar());
            }
        }
        if (seatArrayList.size() < 1) seatArrayList.add("无");
        return seatArrayList;
    }

    private void getSeatNum() {
        // Fetches the seat options once per screen; success only stores them, and
        // generateSeatCount reads them when the wheel opens.
        NetWorkManager.create().getSeatNum(Params.getUserToken(this))
                .flatMap(new NetWorkResultFunc2<SeatNumBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SeatNumBean>(mContext, false) {
                    @Override
                    public void onNext(SeatNumBean seatNumBean) {
                        cloudSeatNum = seatNumBean;
                    }
                });
    }
}
