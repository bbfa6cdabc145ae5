/*
 * Shows a tour guide's profile, loaded for the company id passed in the launching intent, and lets
 * the user switch into an edit mode to change and resubmit it. onCreate seeds two photo slots per
 * list, initView binds views and adapters, and getGuideInfo fills the screen through setGuideInfo.
 * In edit mode, row clicks open bottom dialogs whose confirm buttons route back to onClick and
 * write into fields that submitDriverInfo later reads. Photo changes go out to the camera or the
 * gallery and crop, come back through onActivityResult, and end in uploadFile. uploadFile writes
 * into the slot chosen by isIdCard and itemPosition, so both must be set in dealWithPicture before
 * the external screen returns.
 */
package com.beldefen.wang.ui.activity.guides;

import android.Manifest;
import android.app.Dialog;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideLicenseAdapter;
import com.beldefen.wang.ui.adapter.guides.IdCardAdapter;
import com.beldefen.wang.ui.bean.guides.GuideDetailInfo;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.ui.view.CustomDatePicker;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CityDialog;
import com.beldefen.wang.widget.GuideLicenseDialog;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelListAdapter;
import com.beldefen.wang.widget.citywheel.WheelView;
import com.yue.customcamera.activity.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 导游概要信息
 */
public class GuideInfoActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener {

    private TextView tv_type;
    private TextView tvSex;
    private String mCompanyId;
    private TextView etTel;
    /**
     * 身份证
     */
    private TextView etIdCard;
    /**
     * 导游身份证
     */
    private TextView tvGuideIdCard;
    /**
     * 是否添加导游证
     */
    private TextView tv_has_picture;
    /**
     * Chooses which list and adapter receive a new photo: true for the ID card, false for the
     * guide license. dealWithPicture sets it, and the permission callback, onActivityResult and
     * uploadFile read it.
     */
    private boolean isIdCard;
    private LinearLayout ll_guide_license;
    private RecyclerView picture_recyclerView;
    private ImageView ivFrontPicture;
    private ImageView ivTailPicture;

    private RecyclerView rcl_guide_license;

    private IdCardAdapter mIdCardAdapter;
    private GuideLicenseAdapter mImageAdapter;
    private ImageView arrow_1;
    private ImageView arrow_2;
    private ImageView arrow_3;
    private ImageView arrow_4;
    private ImageView arrow_5;
    private ImageView arrow_6;
    private ImageView arrow_7;
    private ImageView arrow_8;
    private ImageView arrow_9;

    /**
     * Both lists always hold exactly two slots, index 0 for the front and 1 for the back. A null
     * slot means no picture, and code elsewhere uses set(0/1) and get(0/1) on the assumption that
     * the slots exist.
     */
    private ArrayList<ImageItem> idCardList = new ArrayList<>();
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    private LinearLayout ll_guide_type;
    private EditText et_tel_2;
    private EditText et_tel_3;
    private RelativeLayout rl_picture;
    private TextView etName;
    private TextView tvAge;
    private LinearLayout llSex;
    /**
     * 0 for female and 1 for male, matching setGuideInfo and the sex dialog. It is sent to the
     * server as a string.
     */
    private int sex = 0;
    private LinearLayout llBirthday;
    public static int DEFAULT_YEAR = 1999;
    /**
     * Updated by the date picker listener and used only to compute the displayed age when the
     * birthday is confirmed.
     */
    private int birthYear = DEFAULT_YEAR;
    private Dialog birthdayDialog;
    /**
     * The deprecated Date constructor counts years from 1900, so 99, 0, 1 is 1 January 1999, the
     * same as the birthday default below.
     */
    private Date mDate = new Date(99, 0, 1);
    private Dialog sexDialog;
    /**
     * The yyyy-MM-dd value sent on submit. It is replaced by the server value and again whenever a
     * picker date is confirmed.
     */
    private String birthday ="1999-01-01";
    private LinearLayout llCurrentCity;
    private TextView tvCurrentCity;
    /**
     * Region codes come only from CityDialog. submitDriverInfo sends them only when they are
     * non-empty, so they stay unsent unless the user picks a city.
     */
    private String province_id;
    private String city_id;
    private String town_id;
    private LinearLayout llGuideLevel;
    private Dialog guideLevelDialog;
    /**
     * One wheel view is shared by the level, language and work-years selectors. It is rebuilt on
     * every open and read when tv_ok is clicked.
     */
    private WheelView wv_driving_type;
    /**
     * 0 means level, 1 means language and 2 means work years. It stays -1 until one of those rows
     * is first clicked, and it decides both the option array and the field that tv_ok writes.
     */
    private int dialogType = -1;
    /**
     * Holds the options for whichever selector dialogType names, not only levels.
     */
    private ArrayList<String> guideLevels;
    private LinearLayout llGuideLanguage;
    private LinearLayout llWorkYears;
    /**
     * These three values are 1-based positions in their resource arrays, and 0 means unset. A
     * server value missing from the array gives indexOf -1 + 1 = 0, which submitDriverInfo then
     * leaves out.
     */
    private int guideLevel;
    private int guideLanguage;
    private int guideWorkYears;
    private String photoPath;
    private TextView tvLevel;
    private TextView tvLanguage;
    private TextView tvWorkYears;
    /**
     * The slot, 0 or 1, that the next uploaded photo replaces. It is captured when an action-sheet
     * option is chosen.
     */
    private int itemPosition;
    private LinearLayout llGuideIdCard;
    private GuideLicenseDialog licenseDialog;
    private EditText etRemark;
    private ImageView iv_line_license;
    /**
     * Starts false. Only onClickRightListener changes it, and only to true.
     */
    private boolean isEditStatus; //编辑状态
    /**
     * The server id of the guide, sent as "id" on submit.
     */
    public int guideId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two null entries per list must exist before initView hands the lists to the adapters
        // and before setGuideInfo calls set(0) and set(1); set on an empty ArrayList throws
        // IndexOutOfBoundsException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_guide_info);
        imageList.add(null);
        imageList.add(null);
        idCardList.add(null);
        idCardList.add(null);
        if (getIntent() != null) {
            mCompanyId = getIntent().getStringExtra("company_id");
        }
        initView();
        getGuideInfo();
    }

    /**
     * Requests the guide detail with the user token and company id on the io scheduler and
     * delivers it on the main thread. A null result leaves the screen unfilled.
     */
    private void getGuideInfo() {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guideinfodetail(Params.getUserToken(this),mCompanyId)
                .flatMap(new NetWorkResultFunc2<GuideDetailInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GuideDetailInfo>(this) {
                    @Override
                    public void onNext(GuideDetailInfo info) {
                        if (info != null) setGuideInfo(info);
                    }
                });
    }


    /**
     * Copies server fields into the views and into the index fields that submitDriverInfo sends
     * back. It also places the license and ID-card picture URLs into their fixed slots.
     */
    private void setGuideInfo(GuideDetailInfo info) {
        guideId = info.id;
        etName.setText(info.name);
        if(!TextUtils.isEmpty(info.age))
        tvAge.setText(info.age+"");
        birthday = info.birthday;
        tvSex.setText(info.sex);
        // Any value other than "女" (female), including null, maps to 1.
        sex = "女".equals(info.sex) ? 0:1;

        etTel.setText(info.mobile);
        et_tel_2.setText(info.mobile2);
        et_tel_3.setText(info.mobile3);
        // Commas in the stored address become two spaces, the same separator that showCityDialog
        // writes.
        tvCurrentCity.setText(info.address.replace(",","  "));
        etIdCard.setText(info.id_card);
        tv_type.setText(info.type);

        // For any status other than 1, both title-bar texts are set to null and a toast says a
        // disabled guide cannot be edited.
        if (info.status != 1){
            setLeftOrRightTxt(null,null);
            NToast.shortToast(mContext,"禁用状态无法编辑导游资料！");
        }
        tvLevel.setText(info.level);
        // If info.level is the second entry of guide_level_array, guideLevel becomes 2. The same
        // lookup gives guideLanguage from guide_language.
        guideLevel = Arrays.asList(getResources()
                .getStringArray(R.array.guide_level_array)).indexOf(info.level)+1;
        tvLanguage.setText(info.language);
        guideLanguage = Arrays.asList(getResources()
                .getStringArray(R.array.guide_language)).indexOf(info.language)+1;
        if(!TextUtils.isEmpty(info.work_years)) {
            tvWorkYears.setText(info.work_years + "");
            guideWorkYears = Integer.valueOf(info.work_years);
        }
        tvGuideIdCard.setText(info.guide_id_card);
        etRemark.setText(info.remark);
        //导游执照正副页
        if (!TextUtils.isEmpty(info.front_picture)){
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = info.front_picture;
            imageList.set(0,imageItem);
        }
        if (!TextUtils.isEmpty(info.tail_picture)){
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = info.tail_picture;
            imageList.set(1,imageItem);
        }
         mImageAdapter.setList(imageList);

        //身份证正反页
        if(!TextUtils.isEmpty(info.id_front_path))
            idCardList.set(0,new ImageItem(info.id_front_path));
        if(!TextUtils.isEmpty(info.id_tail_path))
            idCardList.set(1,new ImageItem(info.id_tail_path));
        mIdCardAdapter.setList(idCardList);

        // The picture row and its divider are hidden if either license page is missing. The "已添加"
        // (added) label is shown only when both pages are present.
        if(TextUtils.isEmpty(info.front_picture) || TextUtils.isEmpty(info.tail_picture)){
            rl_picture.setVisibility(View.GONE);
            iv_line_license.setVisibility(View.GONE);
        }else
            tv_has_picture.setText("已添加");
    }

    private void initView() {
        setTitle("导游资料");
        llBirthday = findViewById(R.id.ll_birthday);
        llSex = findViewById(R.id.ll_sex);
        tvSex = findViewById(R.id.tv_sex);
        etName = findViewById(R.id.et_name);
        etTel = findViewById(R.id.et_tel);
        et_tel_2 = findViewById(R.id.et_tel_2);
        et_tel_3 = findViewById(R.id.et_tel_3);
        etIdCard = findViewById(R.id.et_id_card);
        tvAge = findViewById(R.id.tv_age);
        etRemark = findViewById(R.id.et_remark);
        llCurrentCity = findViewById(R.id.ll_current_city);
        tvCurrentCity = findViewById(R.id.tv_current_city);
        ll_guide_type = findViewById(R.id.ll_guide_type);
        tv_type = findViewById(R.id.tv_type);
        llGuideLevel = findViewById(R.id.ll_guide_level);
        tvLevel = findViewById(R.id.tv_level);
        llGuideLanguage = findViewById(R.id.ll_guide_language);
        tvLanguage = findViewById(R.id.tv_language);
        llWorkYears = findViewById(R.id.ll_work_years);
        tvWorkYears = findViewById(R.id.tv_work_years);
        llGuideIdCard = findViewById(R.id.ll__guide_id_card);
        ll_guide_license= findViewById(R.id.ll_guide_license);
        rl_picture = findViewById(R.id.rl_picture);
        tvGuideIdCard = findViewById(R.id.tv_guide_id_card);
        tv_has_picture = findViewById(R.id.tv_has_picture);
        iv_line_license = findViewById(R.id.iv_line_license);
        ivFrontPicture = findViewById(R.id.iv_front_picture);
        ivTailPicture = findViewById(R.id.iv_tail_picture);
        arrow_1 = findViewById(R.id.arrow_1);
        arrow_2 = findViewById(R.id.arrow_2);
        arrow_3 = findViewById(R.id.arrow_3);
        arrow_4 = findViewById(R.id.arrow_4);
        arrow_5 = findViewById(R.id.arrow_5);
        arrow_6 = findViewById(R.id.arrow_6);
        arrow_7 = findViewById(R.id.arrow_7);
        arrow_8 = findViewById(R.id.arrow_8);
        arrow_9 = findViewById(R.id.arrow_9);
        picture_recyclerView = findViewById(R.id.picture_recyclerView);
        rcl_guide_license = findViewById(R.id.rcl_guide_license);

        // The adapters receive the same list objects held in the fields, so later set() calls on
        // those lists change what the adapters show. Both start non-editable.
        mImageAdapter = new GuideLicenseAdapter(R.layout.guide_license_image_item, imageList, false);
        mIdCardAdapter = new IdCardAdapter(R.layout.id_card_image_item,idCardList,false);
        // Each RecyclerView needs its own layout manager, so two horizontal managers are created.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcl_guide_license.setLayoutManager(manager2);
        rcl_guide_license.setAdapter(mIdCardAdapter);
        picture_recyclerView.setLayoutManager(linearLayoutManager);
        picture_recyclerView.setAdapter(mImageAdapter);
        llBirthday.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llCurrentCity.setOnClickListener(this);
        llGuideLevel.setOnClickListener(this);
        llGuideLanguage.setOnClickListener(this);
        llWorkYears.setOnClickListener(this);
        llGuideIdCard.setOnClickListener(this);
        ll_guide_license.setOnClickListener(this);
        ivFrontPicture.setOnClickListener(this);
        ivTailPicture.setOnClickListener(this);
        setAllListener();
        // Applies the initial view-only state: arrows hidden, fields disabled and the right button
        // reading edit.
        setArrowVisibility();

    }


    /**
     * One handler serves both modes. The dialogs' confirm buttons (tv_ok, tv_female, tv_male,
     * tv_sure) are also routed here because the dialogs register this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        // In view mode only the two license image views react. Each opens a read-only preview of
        // imageList at page 0 or 1.
        if (!isEditStatus){
            Intent intent = new Intent(mContext,ImagePreviewActivity.class);
            intent.putExtra("images",imageList);
            intent.putExtra("isEditAble",false);
            switch (v.getId()){
                case R.id.iv_front_picture:
                    //导游证正副页
                    intent.putExtra("position",0);
                    startActivity(intent);
                    break;
                case R.id.iv_tail_picture:
                    intent.putExtra("position",1);
                    startActivity(intent);
                    break;
            }
        }


        if (isEditStatus){
            switch (v.getId()) {
                case R.id.ll_birthday:
                    //出生年月
                    selectBirthdayDialog();
                    break;
                case R.id.ll_sex:
                    //性别
                    sexDialog();
                    break;
                case R.id.tv_ok:
                    //等级
                    if (dialogType == 0) {
                        // The wheel index is 0-based and the stored value is 1-based. Picking the
                        // third entry stores 3 and shows that entry's text.
                        guideLevel = wv_driving_type.getCurrentItem()+1;
                        tvLevel.setText(guideLevels.get(wv_driving_type.getCurrentItem()));
                    }
                    //语言
                    else if (dialogType == 1) {
                        guideLanguage = wv_driving_type.getCurrentItem()+1;
                        tvLanguage.setText(guideLevels.get(wv_driving_type.getCurrentItem()));
                    }
                    //工作年限
                    else if (dialogType == 2) {
                        guideWorkYears = wv_driving_type.getCurrentItem()+1;
                        tvWorkYears.setText(guideLevels.get(wv_driving_type.getCurrentItem())+"");
                    }
                    guideLevelDialog.dismiss();
                    break;
                case R.id.tv_female:
                    //女
                    sex = 0;
                    tvSex.setText("女");
                    sexDialog.dismiss();
                    break;
                case R.id.tv_male:
                    //男
                    sex = 1;
                    tvSex.setText("男");
                    sexDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    // Passes the picked time in seconds. If the picker was never moved, mDate
                    // still holds its last value, which starts at 1 January 1999, the picker's
                    // initial date.
                    birthday = DateUtil.formatDate("yyyy-MM-dd",mDate.getTime()/1000);
                    // Age is the current year minus birthYear, with month and day ignored. An
                    // untouched picker gives the current year minus 1999.
                    tvAge.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - birthYear));
                    birthdayDialog.dismiss();
                    break;
                case R.id.ll_current_city:
                    showCityDialog();
                    break;
                case R.id.ll_guide_level:
                    dialogType = 0;
                    showLevelLanguageWorkYearDialog();
                    break;
                case R.id.ll_guide_language:
                    dialogType = 1;
                    showLevelLanguageWorkYearDialog();
                    break;
                case R.id.ll_work_years:
                    dialogType = 2;
                    showLevelLanguageWorkYearDialog();
                    break;
                case R.id.ll__guide_id_card:
                    showLicenseDialog();
                    break;
                case R.id.ll_guide_license:
                    // Hands the current license slots to GuideLicenseActivity. Its result is
                    // handled under request code 18600 in onActivityResult.
                    Intent intent = new Intent(this,GuideLicenseActivity.class);
                    intent.putExtra("added_picture",imageList);
                    startActivityForResult(intent,18600);
                    break;
            }

        }
    }


    /**
     * Validates the two backup phone numbers, then collects the edited values into a map and posts
     * them. Optional values are sent only when set or in range, and on success a toast is shown
     * and the activity finishes.
     */
    private void submitDriverInfo() {
        String etTel2 = et_tel_2.getText().toString().trim();
        String etTel3 = et_tel_3.getText().toString().trim();
        // A backup number may be empty or exactly 11 characters long. Only the length is checked.
        if (!TextUtils.isEmpty(etTel2) && etTel2.length() != 11) {
            Toast.makeText(this, "备用电话1格式不对", Toast.LENGTH_SHORT).show();
            return;
        }else if (!TextUtils.isEmpty(etTel3) && etTel3.length() != 11){
            Toast.makeText(this, "备用电话2格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("id",guideId);
        params.put("mobile2", et_tel_2.getText());
        params.put("mobile3", et_tel_3.getText());
        params.put("birthday", birthday);
        params.put("sex", String.valueOf(sex));
        params.put("present_address", tvCurrentCity.getText());
        // Level is sent only for 1 to 3. Language 1 to 11 is sent as is, any value of 12 or more
        // becomes 9999 (so 12 is sent as 9999), and 0 is omitted.
        if (guideLevel > 0 && guideLevel < 4)
            params.put("level", guideLevel);
        if (guideLanguage > 0 && guideLanguage < 12)
            params.put("language", guideLanguage);
        else if (guideLanguage >= 12)
            params.put("language", 9999);

        params.put("guide_id_card", tvGuideIdCard.getText());
        if (guideWorkYears > 0)
            params.put("work_years", guideWorkYears);
        params.put("remark", etRemark.getText());
        // A photo is sent only when its slot is non-null and has a non-empty path. A slot holding
        // only img_url, as filled by setGuideInfo, is not sent.
        if(imageList.get(0) != null && !TextUtils.isEmpty(imageList.get(0).path))
            params.put("gic_front_path", imageList.get(0).path);
        if(imageList.get(1) != null && !TextUtils.isEmpty(imageList.get(1).path))
            params.put("gic_tail_path", imageList.get(1).path);
        if(idCardList.get(0) != null && !TextUtils.isEmpty(idCardList.get(0).path))
            params.put("id_front_path", idCardList.get(0).path);
        if(idCardList.get(1) != null && !TextUtils.isEmpty(idCardList.get(1).path))
            params.put("id_tail_path", idCardList.get(1).path);
        if(!TextUtils.isEmpty(province_id))
            params.put("province_id", province_id);
        if(!TextUtils.isEmpty(city_id))
            params.put("city_id", city_id);
        if(!TextUtils.isEmpty(town_id))
            params.put("town_id", town_id);
        NetWorkManager.create().submitGuideInfo(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String results) {
                        NToast.shortToast(mContext, "修改成功");
                        finish();
                    }
                });
    }

    /**
     * Builds a new bottom-anchored, full-width dialog on every open. The picker allows years from
     * 1955 to next year, does not wrap, and always starts at 1 January of DEFAULT_YEAR rather than
     * the last confirmed birthday.
     */
    private void selectBirthdayDialog() {
        birthdayDialog = new Dialog(this, R.style.dialog);
        Window window = birthdayDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        birthdayDialog.setCanceledOnTouchOutside(true);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.select_birthday_dialog, null);
        TextView tvSure = v.findViewById(R.id.tv_sure);
        CustomDatePicker customDatePicker = v.findViewById(R.id.custom_date_picker);
        Calendar c = Calendar.getInstance();
        customDatePicker.setMy1(1955);
        customDatePicker.setMy2(c.get(Calendar.YEAR) + 1);
        c.set(DEFAULT_YEAR, 0, 1);
        customDatePicker.setYearCyclic(false);
        customDatePicker.setDate(c);
        // Each wheel change updates mDate and birthYear at once. Confirming through tv_sure in
        // onClick turns them into birthday and age.
        customDatePicker.addChangingListener(new CustomDatePicker.ChangingListener() {
            @Override
            public void onChange(Calendar calendar) {
                mDate = calendar.getTime();
                birthYear = calendar.get(Calendar.YEAR);
            }
        });
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDialog.dismiss();
            }
        });
        birthdayDialog.setContentView(v);
        birthdayDialog.show();
    }

    /**
     * Builds a new bottom sheet each time. The female and male choices are handled in onClick,
     * which sets sex and the label and then dismisses this dialog.
     */
    private void sexDialog() {
        sexDialog = new Dialog(this, R.style.dialog);
        Window window = sexDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        sexDialog.setCanceledOnTouchOutside(true);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_select_sex_driver_info, null);
        TextView tv_female = v.findViewById(R.id.tv_female);
        TextView tv_male = v.findViewById(R.id.tv_male);
        TextView tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });
        tv_female.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        sexDialog.setContentView(v);
        sexDialog.show();
    }

    /**
     * Stores the province, city and area codes for submit and shows the names separated by two
     * spaces.
     */
    private void showCityDialog() {
        CityDialog cityDialog = new CityDialog(mContext, true);
        cityDialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {

            @Override
            public void onListener(String provinceName, String provinceCode, String cityName, String cityCode, String areaName, String areaCode) {
                province_id = provinceCode;
                city_id = cityCode;
                town_id = areaCode;
                // The province name is dropped when it equals the city name, ignoring case.
                // Province "A", city "A" and area "B" shows "A  B" instead of "A  A  B".
                tvCurrentCity.setText((provinceName.equalsIgnoreCase(cityName) ? "" : provinceName + "  ") + cityName + "  " + areaName);
            }
        });
        cityDialog.show();
    }

    /**
     * Loads the options for dialogType (0 level, 1 language, anything else work years) and shows
     * them on a new three-row wheel. onChanged is empty, so the choice is read only when tv_ok
     * reaches onClick.
     */
    private void showLevelLanguageWorkYearDialog() {
        guideLevels = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(dialogType == 0 ?
                        R.array.guide_level_array: dialogType == 1?R.array.guide_language:
                R.array.guide_work_years)));
        guideLevelDialog = new Dialog(mContext, R.style.telDialog);
        Window window = guideLevelDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        guideLevelDialog.setCanceledOnTouchOutside(true);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View v = getLayoutInflater().inflate(R.layout.driving_type_dialog, null);
        wv_driving_type = v.findViewById(R.id.wv_driving_type);
        TextView tv_ok = v.findViewById(R.id.tv_ok);
        TextView tv_no = v.findViewById(R.id.tv_no);
        wv_driving_type.setVisibleItems(3);
        wv_driving_type.setViewAdapter(new WheelListAdapter<String>(mContext, guideLevels));
        wv_driving_type.addChangingListener(GuideInfoActivity.this);
        tv_ok.setOnClickListener(GuideInfoActivity.this);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLevelDialog.dismiss();
            }
        });
        guideLevelDialog.setContentView(v);
        guideLevelDialog.show();
    }

    /**
     * Formats the entered number and shows it with a "D-" prefix.
     */
    private void showLicenseDialog() {
        licenseDialog = new GuideLicenseDialog(mContext);
        licenseDialog.setOnSureClickListener(new GuideLicenseDialog.onSureClickListener() {
            @Override
            public void onSure(String idCard) {
                StringBuffer sb = new StringBuffer(idCard);
                // The hyphen at 8 is inserted first so the later insert at 4 does not shift it.
                // "123456789012" becomes "12345678-9012", then "1234-5678-9012", shown as
                // "D-1234-5678-9012".
                sb.insert(8,"-");
                sb.insert(4,"-");
                tvGuideIdCard.setText("D-"+sb.toString());
            }
        });
        licenseDialog.show();
    }


    /**
     * Both adapters report clicks on ll_image_item to the same handler. The last argument marks
     * the ID-card list as true and the license list as false.
     */
    private void setAllListener() {
        mIdCardAdapter.setOnInViewClickListener(R.id.ll_image_item, new BaseRecyclerAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                dealWithPicture(parentV, v, position, values,true);
            }
        });
        mImageAdapter.setOnInViewClickListener(R.id.ll_image_item, new BaseRecyclerAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                dealWithPicture(parentV, v, position, values,false);
            }
        });

    }


    /**
     * Records the target list first so later callbacks know where a photo belongs. In view mode it
     * opens a preview; in edit mode it offers camera or gallery.
     */
    private void dealWithPicture(View parentV, View v, final Integer position, Object values,boolean param) {
        isIdCard = param;
        if (!isEditStatus){
            // The preview list holds ID front, ID back, license front and license back in that
            // order, skipping null slots. The clicked item's page is found by matching img_url.
            ArrayList<ImageItem> list = new ArrayList<>();
            ImageItem imageItem;
            if (param)
                imageItem = idCardList.get(position);
            else
                imageItem = imageList.get(position);

            if (idCardList.get(0) != null)
                list.add(idCardList.get(0));

            if (idCardList.get(1) != null)
                list.add(idCardList.get(1));

            if (imageList.get(0) != null)
                list.add(imageList.get(0));

            if (imageList.get(1) != null)
                list.add(imageList.get(1));


           // Clicking an empty slot does nothing. With no ID front, a click on the license front
           // gives the list [ID back, license front, license back] and index 1. If nothing
           // matches, index stays 0.
           if (imageItem != null){
               int index = 0;
               for (int i = 0; i < list.size(); i++) {
                   if (imageItem.img_url.equals(list.get(i).img_url)){
                       index = i;
                   }
               }
               Intent intent = new Intent(mContext,ImagePreviewActivity.class);
               intent.putExtra("images",list);
               intent.putExtra("isEditAble",false);
               intent.putExtra("position",index);
               startActivity(intent);
           }

        }else {
            DialogUtils.showActonSheet(mContext, Arrays.asList("拍照", "从相册选择", "取消"), new DialogUtils.ConfirmListener2() {
                @Override
                public void onConfirm(Object type, Object data) {
                    // The options are 0 camera, 1 gallery and 2 cancel. Cancel falls through the
                    // switch with no action, but itemPosition and photoPath are still updated.
                    Integer choice = Integer.valueOf(type.toString());
                    itemPosition = position;
                    photoPath = SysConstant.filePath + System.currentTimeMillis() + ".jpg";
                    switch (choice) {
                        case 0:
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 请求使用相机的权限
                                ActivityCompat.requestPermissions(GuideInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                            } else {
                                Intent cameraIntent = new Intent(mContext, CameraActivity.class);
                                int idCardType;
                                if (isIdCard) {
                                    // The camera type is 1 for the ID-card front slot, 2 for the
                                    // back slot and 4 for either license slot.
                                    // onRequestPermissionsResult repeats this mapping, so the two
                                    // places must stay in step.
                                    idCardType = itemPosition == 0 ? 1 : 2;
                                } else {
                                    idCardType = 4;
                                }
                                cameraIntent.putExtra("type", idCardType);
                                startActivityForResult(cameraIntent, 200);
                            }
                            break;
                        case 1:
                            // Gallery results come back under request code 100 and are then copied
                            // and cropped.
                            SetHeadUtil.openGallery(GuideInfoActivity.this, 100);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Repeats the camera launch using the isIdCard and itemPosition saved before the permission
     * prompt. A denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(mContext, CameraActivity.class);
                int idCardType;
                if (isIdCard)
                    idCardType = itemPosition == 0 ? 1 : 2;
                else
                    idCardType = 4;
                cameraIntent.putExtra("type", idCardType);
                startActivityForResult(cameraIntent, 200);
            } else {
                NToast.shortToast(mContext, "没有权限就不能拍照");
            }
        }
    }


    /**
     * Creates the cache directory if needed and picks a timestamped file there when external
     * storage is mounted, or under the app's files dir otherwise. It deletes any existing file
     * with that name and both stores the path in photoPath and returns it.
     */
    private String getFilePath() {
        String state = Environment.getExternalStorageState();
        File file = new File(SysConstant.imageCache);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            photoPath = SysConstant.imageCache + getPhotoName();
        } else {
            photoPath = getFilesDir() + getPhotoName();
        }
        File f = new File(photoPath);
        if (f.exists()) {
            f.delete();
        }
        return photoPath;
    }

    private String getPhotoName() {
        return "/" + System.currentTimeMillis() + ".jpg";
    }


    /**
     * Handles three flows: a crop result (result code 1004, request code 10086), gallery and
     * camera results (100 and 200), and the license screen result (18600).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs before the RESULT_OK branch because a crop reports 1004 rather than
        // RESULT_OK. Only the first returned item is uploaded.
        if (resultCode == 1004 && requestCode == 10086) {
            if (data == null)
                return;
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images == null || images.size() <= 0)
                return;
            uploadFile(images.get(0).path);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    try {
                        photoPath = getFilePath();
                        // Copies the picked content URI into a local file so that the cropper gets
                        // a real path. Any failure in copying or starting the crop shows a toast.
                        InputStream is = getContentResolver().openInputStream(data.getData());
                        File file = new File(photoPath);
                        OutputStream os = new FileOutputStream(file);
                        SetHeadUtil.copyStream(is, os);
                        os.close();
                        is.close();
                        // Gallery crops use type 1 for either ID-card side and 4 for the license.
                        int idCardType = isIdCard ? 1 : 4;
                        SetHeadUtil.newCropImage(this, photoPath, 10086, idCardType);
                    } catch (Exception e) {
                        NToast.shortToast(mContext, "选择图片失败");
                        e.printStackTrace();
                    }
                    break;
                case 200:
                    // Camera pictures come back as a path in the IMG_PATH extra and are uploaded
                    // without cropping.
                    photoPath = data.getStringExtra("IMG_PATH");
                    uploadFile(photoPath);
                    break;
                case 18600:
                    UploadImageBean uploadImageBean = (UploadImageBean) data.getSerializableExtra("cloud_picture");
                    ArrayList<ImageItem> pictures = (ArrayList<ImageItem>) uploadImageBean.files;
                    tv_has_picture.setText("已添加");
                    // With fewer than two pictures, only the slot named by the "position" extra
                    // (default 0) is replaced and shown in the matching image view.
                    if (pictures.size()<2){
                        int position = data.getIntExtra("position",0);
                        ((ArrayList<ImageItem>)imageList).set(position,pictures.get(0));
                        imageList.get(position).img_url = pictures.get(0).url;
                        ImageItem imageItem = imageList.get(position);
                        Glide.with(this).load(imageItem.url).placeholder(R.mipmap.default_img2).error(R.mipmap.default_img2)
                                .centerCrop().into(position==0?ivFrontPicture:ivTailPicture);
                    }else {
                        // Otherwise imageList is rebound to the returned list and handed to the
                        // adapter. The first two items get img_url copied from url so that preview
                        // matching by img_url finds them.
                        imageList = pictures;
                        mImageAdapter.setList(imageList);
                        for (int i = 0; i < 2; i++) {
                            imageList.get(i).img_url = imageList.get(i).url;
                            ImageItem imageItem = imageList.get(i);
                            Glide.with(this).load(imageItem.url).placeholder(R.mipmap.default_img2).error(R.mipmap.default_img2)
                                    .centerCrop().into(i==0?ivFrontPicture:ivTailPicture);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Makes a thumbnail with a fresh timestamp name and posts it as a multipart image body. The
     * first returned file then replaces the pending slot.
     */
    private void uploadFile(String photoPath) {
        Map<String, RequestBody> map = new HashMap<>();
        File tempFile = PhotoUtils.getThumbFile(photoPath, System.currentTimeMillis() + ".jpg");
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/png"),
                tempFile);

        // The key closes the part name and adds a filename attribute, so when it is quoted into a
        // form-data header the part reads name file[] with the thumbnail's file name.
        map.put("file[]\"; filename=\"" + tempFile.getName(), fileRequestBody);
        NetWorkManager.create()
                .upLicenseImg("fileStorageDjGuide",Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2<UploadImageBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UploadImageBean>(mContext) {
                    @Override
                    public void onNext(UploadImageBean uploadImageBean) {
                       //保存本地和远程图片的路径
                        ImageItem imageItem = uploadImageBean.files.get(0);
                        // Copying url into img_url lets the preview lookup in dealWithPicture
                        // match the new item. set() on the list the adapter holds, followed by
                        // notifyDataSetChanged, redraws the slot.
                        imageItem.img_url = imageItem.url;
                         (isIdCard ? idCardList : imageList).set(itemPosition, imageItem);
                        (isIdCard ? mIdCardAdapter:mImageAdapter).notifyDataSetChanged();
                    }
                });
    }

    /**
     * Left empty because the wheel's current item is read only when tv_ok is confirmed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * The first press turns on edit mode and redraws the controls, and every later press submits.
     * A successful submit finishes the activity.
     */
    @Override
    public void onClickRightListener() {
        if (isEditStatus)
            submitDriverInfo();
        else {
            isEditStatus = !isEditStatus;
            setArrowVisibility();
        }
    }

    /**
     * Switches the right button between "保存" (save) and "编辑" (edit), and shows arrows 1 to 8 only
     * while editing. It also enables or disables the fields and both photo adapters; arrow_9 is
     * not changed here.
     */
    private void setArrowVisibility() {
        setLeftOrRightTxt(null,isEditStatus?"保存":"编辑");
        arrow_1.setVisibility(isEditStatus?View.VISIBLE:View.GONE);
        arrow_2.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        arrow_3.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        arrow_4.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        arrow_5.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        arrow_6.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        arrow_7.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        arrow_8.setVisibility(isEditStatus? View.VISIBLE :View.GONE);
        et_tel_2.setHint(isEditStatus?"请输入备用手机号码":"未设置");
        et_tel_3.setHint(isEditStatus?"请输入备用手机号码":"未设置");
        et_tel_2.setEnabled(isEditStatus);
        et_tel_3.setEnabled(isEditStatus);
        tvAge.setEnabled(isEditStatus);
        tvSex.setEnabled(isEditStatus);
        tvCurrentCity.setEnabled(isEditStatus);
        tvLevel.setEnabled(isEditStatus);
        tvLanguage.setEnabled(isEditStatus);
        tvWorkYears.setEnabled(isEditStatus);
        tvGuideIdCard.setEnabled(isEditStatus);
        tv_has_picture.setEnabled(isEditStatus);
        etRemark.setEnabled(isEditStatus);
        mImageAdapter.setEditable(isEditStatus);
        mIdCardAdapter.setEditable(isEditStatus);
    }

}
