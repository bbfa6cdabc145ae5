/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, region, ID, email,
 * signature and a company list. GetPersonInfo fetches the profile through an Rx network call and
 * refreshUI fills the views from it. Edits take three routes: some open an edit screen and come
 * back through onActivityResult, some pick from a bottom dialog and post straight to the server,
 * and the avatar goes through a longer pipeline. That pipeline runs camera or gallery, then crop,
 * then a file upload via UploadUtil, then a handler message, then a second call that stores the
 * uploaded path. State shared along these routes lives in fields: photoPath, filesBean,
 * pendingArea and sex.
 */
package com.beldefen.wang.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.MyCompanyAdapter;
import com.beldefen.wang.ui.bean.PersonDetailInfoBean;
import com.beldefen.wang.ui.bean.UploadPictureBean;
import com.beldefen.wang.ui.view.guide.CustomListView;
import com.beldefen.wang.utils.CommonUtils;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.utils.UploadUtil;
import com.beldefen.wang.widget.CircleImageView;
import com.beldefen.wang.widget.CityDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * Mirrors the gender last known from the server. refreshUI sets it, and changeSex updates it
     * only after the server accepts the change. onClick compares against it so that picking the
     * current gender sends no request.
     */
    private int sex = 2;//1男性  0女性  2未知
    private ScrollView sv_root;
    private LinearLayout headLinear, nickLinear, sexLinear, areaLinear;
    private Dialog menuDialog, sexDialog;
    private CircleImageView headImg;
    private TextView tv_short_name, nickTxt, sexTxt, areaTxt;
    private LinearLayout ll_wei_ding;
    private LinearLayout ll_email;
    private TextView tv_wd_id;
    private TextView tv_email;
    private TextView tv_signature;
    private RelativeLayout rl_signature;
    private LinearLayout mQrcodeImage;
    private CustomListView clv_my_company;
    /**
     * Request codes for the three avatar steps. The crop step is matched together with result code
     * 1004 in onActivityResult, not with RESULT_OK.
     */
    private final int REQUEST_CODE_GALLERY = 6;//调用图库的requestCode
    private final int REQUEST_CODE_TAKE_PICTURE = 7;//调用相机的requestCode
    private final int REQUEST_CODE_CROP_IMAGE = 8;//剪切图片的requestCode
    /**
     * Placeholder only: takePhoto overwrites it before any picker is launched. Both the gallery
     * copy and the camera capture write the image to this path, and the crop step reads it from
     * there.
     */
    private String photoPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separatorChar;
    /**
     * Holds the last decoded cropped image; onActivityResult recycles the previous one before
     * decoding a new one.
     */
    private Bitmap bitmap;
    /**
     * Avatar URL from the profile; an empty value makes refreshUI draw a coloured initials badge,
     * and it is forwarded to the QR screen.
     */
    private String photo = "";
    /**
     * Region text chosen in the city dialog, kept aside and shown only once the server accepts the
     * change.
     */
    private String pendingArea = "";
    /**
     * 个人上传的图片信息
     */
    private UploadPictureBean.DataBean.FilesBean filesBean;

    /**
     * Colour resource ids for the avatar background when no photo exists; one is picked at random
     * on each refresh.
     */
    private int[] colors = new int[]{R.color.wd_ff3b2f, R.color.main_theme_color, R.color.orange, R.color.delete_btn, R.color.wd_60b5f6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findLayout looks up views, and findLayout must run before
        // initData attaches listeners to them.
        setContentView(R.layout.activity_personal_info);
        findLayout();
        initData();
    }

    private void findLayout() {
        sv_root = (ScrollView) findViewById(R.id.sv_root);
        headLinear = (LinearLayout) findViewById(R.id.linear1);
        headImg = (CircleImageView) findViewById(R.id.user_icon);
        nickLinear = (LinearLayout) findViewById(R.id.linear2);
        nickTxt = (TextView) findViewById(R.id.nick_txt);
        mQrcodeImage = (LinearLayout) findViewById(R.id.linear3);//找到二维码
        sexLinear = (LinearLayout) findViewById(R.id.linear4);
        sexTxt = (TextView) findViewById(R.id.sex_txt);
        areaLinear = (LinearLayout) findViewById(R.id.linear6);
        areaTxt = (TextView) findViewById(R.id.area_txt);
        ll_wei_ding = (LinearLayout) findViewById(R.id.ll_wei_ding);
        tv_wd_id = (TextView) findViewById(R.id.tv_wd_id);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        tv_email = (TextView) findViewById(R.id.tv_email);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_short_name = (TextView) findViewById(R.id.tv_short_name);
        clv_my_company = (CustomListView) findViewById(R.id.clv_my_company);
    }

    private void initData() {
        // The fetch is asynchronous, so the listeners below are attached and active before the
        // profile arrives.
        GetPersonInfo();
        setTitle("个人资料");
        setLeftOrRightTxt("", "");
        headLinear.setOnClickListener(this);
        nickLinear.setOnClickListener(this);

        mQrcodeImage.setOnClickListener(this);

        sexLinear.setOnClickListener(this);
        areaLinear.setOnClickListener(this);
        ll_wei_ding.setOnClickListener(this);
        ll_email.setOnClickListener(this);
        rl_signature.setOnClickListener(this);
        sv_root.smoothScrollTo(0, 0);
    }

    /***
     * 获取个人信息
     */
    private void GetPersonInfo() {

        // Builds the API client, requests the profile with the stored token, and unwraps the
        // result with NetWorkResultFunc2. The work runs on an IO thread and the result is
        // delivered on the main thread, where views can be touched.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .getDetailInfo(Params.getUserToken(mContext))
                .flatMap(new NetWorkResultFunc2<PersonDetailInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PersonDetailInfoBean>(mContext) {
                    @Override
                    public void onNext(PersonDetailInfoBean personDetailInfoBean) {
                        refreshUI(personDetailInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog is closed and the fields stay as they were
                        // laid out.
                        dismissDialog();
                        NToast.shortToast(mContext, "获取个人资料失败！");
                    }
                });
    }

    private void refreshUI(PersonDetailInfoBean personDetailInfoBean) {
        photo = personDetailInfoBean.getAvatar();
        sex = personDetailInfoBean.getGender();
        // A non-empty avatar URL is loaded with Glide, using the default contact image as
        // placeholder and error image, and the initials overlay is cleared.
        if (!TextUtils.isEmpty(photo)) {
            Glide.with(mContext).load(photo).dontAnimate().placeholder(R.mipmap.img_contact_default)
                    .error(R.mipmap.img_contact_default).into(headImg);
            tv_short_name.setText("");
        } else {
            //取随机色
            Random random = new Random();
            // With no avatar, the badge gets a random colour and the username's last two
            // characters. For example, username "user1234" shows "34"; a username shorter than two
            // characters makes substring throw.
            headImg.setImageResource(colors[random.nextInt(colors.length)]);
            tv_short_name.setText(personDetailInfoBean.getUsername().substring(personDetailInfoBean.getUsername().length() - 2));
        }
        nickTxt.setText(personDetailInfoBean.getNickname());
        // Codes outside 0 and 1, including the initial 2, all show as unknown.
        if (sex == 0) {//0是女性1是男性
            sexTxt.setText("女");
        } else if (1 == sex) {
            sexTxt.setText("男");
        } else {
            sexTxt.setText("未知");
        }
        // Null parts are skipped and the others are joined with no separator; province "A", city
        // null and area "C" give "AC".
        String address = "";
        if (personDetailInfoBean.getProvince() != null) {
            address += personDetailInfoBean.getProvince();
        }
        if (personDetailInfoBean.getCity() != null) {
            address += personDetailInfoBean.getCity();
        }
        if (personDetailInfoBean.getArea() != null) {
            address += personDetailInfoBean.getArea();
        }
        areaTxt.setText(address);
        tv_wd_id.setText(personDetailInfoBean.getUsername());
        tv_email.setText(personDetailInfoBean.getEmail());
        tv_signature.setText(personDetailInfoBean.getNote());
        // The company list is rebuilt from scratch with a new adapter on every refresh.
        clv_my_company.setAdapter(new MyCompanyAdapter(PersonInfoActivity.this, personDetailInfoBean.getMy_company()));
        sv_root.smoothScrollTo(0, 0);
    }

    protected void updateHeadIcon() {
        // A new bottom-sheet dialog is built on each tap, and menuDialog always points at the
        // newest one, which takePhoto and the cancel button dismiss.
        menuDialog = new Dialog(this, R.style.dialog);
        Window dialogWindow = menuDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.myStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_takephoto, null);
        TextView photoCamera = (TextView) view.findViewById(R.id.takephoto_take);
        TextView gallery = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancel = (TextView) view.findViewById(R.id.alterdialog_cancel);
        // All three buttons route into this activity's onClick by view id.
        photoCamera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        cancel.setOnClickListener(this);
        menuDialog.setContentView(view);
        if (menuDialog instanceof Dialog) {
            VdsAgent.showDialog(menuDialog);
        } else {
            menuDialog.show();
        }
        // The width is applied after the dialog is shown, setting it to scW.
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = scW; // 宽度设置为屏幕
        dialogWindow.setAttributes(p);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            // Each text edit passes its current value as send_data. The do_what code equals the
            // request code, so the result lands in the matching onActivityResult case.
            case R.id.rl_signature:
                intent = new Intent();
                intent.setClass(PersonInfoActivity.this, EditPersonInfoAct.class);
                intent.putExtra("do_what", 40);
                intent.putExtra("send_data", tv_signature.getText().toString().trim());
                startActivityForResult(intent, 40);
                break;
            case R.id.linear1:
                updateHeadIcon();
                break;
            case R.id.linear2://昵称
                intent = new Intent();
                intent.setClass(PersonInfoActivity.this, EditPersonInfoAct.class);
                intent.putExtra("do_what", 10);
                intent.putExtra("send_data", nickTxt.getText().toString().trim());
                startActivityForResult(intent, 10);
                break;
            case R.id.linear3://找到条码图标
                // Opens the QR card with the current avatar URL, nickname and ID, and sets from to
                // "1" to mark entry from this screen.
                intent = new Intent(this, QrCardActivity.class);
                intent.putExtra("photo", photo);
                intent.putExtra("name", nickTxt.getText().toString().trim());
                intent.putExtra("weiding", tv_wd_id.getText().toString().trim());
                intent.putExtra("from", "1"); //1在个人资料ui上进入二维码ui
                if (this instanceof Context) {
                    VdsAgent.startActivity((Context) this, intent);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.linear4://性别
                showDialog();
                break;
            case R.id.linear6://地区
                showCityDialog();
                break;
            case R.id.ll_email://email
                intent = new Intent();
                intent.setClass(PersonInfoActivity.this, EditPersonInfoAct.class);
                intent.putExtra("do_what", 30);
                intent.putExtra("send_data", tv_email.getText().toString().trim());
                startActivityForResult(intent, 30);
                break;
            // These ids belong to the gender dialog's buttons. Each dismisses it and sends a
            // request only if the choice differs from sex.
            case R.id.tv_female:
                sexDialog.dismiss();
                if (sex != 0) {
                    changeSex(0);
                }
                break;
            case R.id.tv_male:
                sexDialog.dismiss();
                if (sex != 1) {
                    changeSex(1);
                }
                break;
            case R.id.takephoto_take://拍照
                // The camera is opened only when the camera permission is already held; the
                // gallery path performs no such check.
                if (CommonUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
                    takePhoto(0);
                } else {
                    NToast.shortToast(mContext, "请打开相机权限！");
                }
                break;
            case R.id.takephoto_select:
                takePhoto(1);
                break;
            case R.id.alterdialog_cancel:
                menuDialog.dismiss();
                break;
        }
    }

    //0相机1图库
    private void takePhoto(int type) {
        // Picks internal storage when external storage is not mounted. It then deletes any old
        // file at the path so that the camera result check sees only a new capture.
        menuDialog.dismiss();
        String status = Environment.getExternalStorageState();
        File dir = new File(SysConstant.imageCache);
        // The cache directory is created even when the internal path is chosen below.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
        } else {
            photoPath = getFilesDir() + "/user_keeper_photo.jpg";
        }
        File phoFile = new File(photoPath);
        if (phoFile.exists()) {
            phoFile.delete();
        }
        if (type == 1) {
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {
            SetHeadUtil.takePicture(this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop confirmation arrives with result code 1004, not RESULT_OK. This branch is handled
        // first, and the later RESULT_OK switch does not match it.
        if (resultCode == 1004 && requestCode == REQUEST_CODE_CROP_IMAGE) {//点击了确认按钮
            if (data != null) {
                // Only the first picked item is used; a null or empty list ends the step silently.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images!=null && images.size()>0) {
                    //用来解析出bitmap
                    Uri uri = Uri.fromFile(new File(images.get(0).path));
                    ContentResolver resolver = getContentResolver();
                    try {
                        // The previous bitmap is recycled before the new decode replaces it; the
                        // stream is closed in finally even if decoding fails.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        InputStream cropStream = resolver.openInputStream(uri);
                        try {
                            bitmap = BitmapFactory.decodeStream(cropStream);
                        } finally {
                            cropStream.close();
                        }
                        //上传用已经裁剪的头像文件路径
                        UploadUtil uploadUtil = UploadUtil.getInstance();
                        uploadUtil.setOnUploadProcessListener(this);
                        ArrayMap<String, String> params = new ArrayMap<>();
                        // The upload sends the cropped file from its path, not the decoded bitmap,
                        // under the form key "avatar", with the access token in the URL. Progress
                        // and completion come back through this activity's UploadUtil listener
                        // methods.
                        uploadUtil.uploadFile(uri.getPath(), "avatar", SysConstant.host_url + "v1/personal/avatar-upload?fileparam=avatar&access-token=" + Params.getUserToken(mContext), params);//参数1为路径，参数2为服务器接收的key
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // Copies the picked gallery image into photoPath so the crop step works on
                        // a local file. Any failure, including missing result data, ends in the
                        // failure toast.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(photoPath));
                        SetHeadUtil.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        SetHeadUtil.newCropImage(this, photoPath, REQUEST_CODE_CROP_IMAGE, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DeviceUtils.toastShowCenter(this, "获取头像失败！");
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // Recomputes the same path rule as takePhoto, so the capture is looked up
                    // where the camera was told to write it.
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
                    } else {
                        photoPath = getFilesDir() + "/user_keeper_photo.jpg";
                    }
                    File phoFile = new File(photoPath);
                    // The file exists only if the camera wrote a new one, because takePhoto
                    // deleted the old file beforehand.
                    if (phoFile.exists()) {//调用裁剪功能、
                        SetHeadUtil.newCropImage(this, photoPath, REQUEST_CODE_CROP_IMAGE, 0);
                    } else {
                        DeviceUtils.toastShowCenter(this, "获取头像失败！");
                    }
                    break;
                // Nickname and signature edits also mark this activity's own result as OK; the
                // other text edits only update their view.
                case 10: {
                    String nickname = data.getStringExtra("send_data");
                    nickTxt.setText(nickname);
                    setResult(RESULT_OK);
                }
                break;
                // Cases 20 and 168 copy the returned text into the ID and gender views.
                case 20: {
                    String weiding_id = data.getStringExtra("send_data");
                    tv_wd_id.setText(weiding_id);
                }
                break;
                case 30: {
                    String mail = data.getStringExtra("send_data");
                    tv_email.setText(mail);
                }
                break;
                case 40: {
                    String signature = data.getStringExtra("send_data");
                    tv_signature.setText(signature);
                    setResult(RESULT_OK);
                }
                break;
                case 168: {
                    String sexText = data.getStringExtra("send_data");
                    sexTxt.setText(sexText);
                }
                break;
            }
        }
    }


    @Override
    public void onClickLeftListener() {
        finish();
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // A response code of 1 means success. The response JSON is parsed and only its first file
        // entry is kept. Either outcome is posted to mHandler as message 128 or 129.
        if (responseCode == 1) {//成功
            UploadPictureBean uploadPictureBean = JSON.parseObject(message, UploadPictureBean.class);
            filesBean = uploadPictureBean.getData().getFiles().get(0);
            Message msg = new Message();
            msg.what = 128;
            mHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 129;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Created as a field during construction, this Handler is bound to the main thread's looper.
     * Upload results posted here therefore update views on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128://保存头像成功
                    // Shows the uploaded image from base_url plus "/" plus path, clears the
                    // initials, then tells the server to use this path as the avatar.
                    if (filesBean != null) {
                        Glide.with(mContext).load(filesBean.getBase_url()+"/"+filesBean.getPath()).dontAnimate().placeholder(R.mipmap.img_contact_default)
                                .error(R.mipmap.img_contact_default).into(headImg);
                        tv_short_name.setText("");
                        setPhoto();
                    }
                    break;
                case 129:
                    NToast.shortToast(PersonInfoActivity.this, "修改头像失败!");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 修改头像传入服务器地址
     */
    private void setPhoto() {
        // Second step of the avatar change: it stores the uploaded file's base URL and path on the
        // profile. Only a true result marks the activity result as OK.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .setAvatarUrl(Params.getUserToken(mContext), filesBean.getBase_url(), filesBean.getPath())
                .flatMap(new NetWorkResultFunc2<Boolean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>(mContext) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            setResult(RESULT_OK);
                            NToast.shortToast(mContext, "修改头像成功!");
                        } else {
                            NToast.shortToast(mContext, "修改头像失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "修改头像失败！");
                    }
                });
    }

    private void showDialog() {
        // Builds a new gender sheet on each call and replaces sexDialog. Zero decor padding
        // together with MATCH_PARENT width makes it span the full screen width.
        sexDialog = new Dialog(this, R.style.dialog);
        Window dialogWindow = sexDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.myStyle);
        sexDialog.setCanceledOnTouchOutside(true);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_sex_driver_info, null);
        TextView tv_female = (TextView) view.findViewById(R.id.tv_female);
        TextView tv_male = (TextView) view.findViewById(R.id.tv_male);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Cancel is handled locally, while female and male go through the activity's onClick so
        // they can call changeSex.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                sexDialog.dismiss();
            }
        });
        tv_female.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        sexDialog.setContentView(view);
        if (sexDialog instanceof Dialog) {
            VdsAgent.showDialog(sexDialog);
        } else {
            sexDialog.show();
        }
    }

    private void showCityDialog() {
        // The dialog hands back names and codes for the chosen province, city and county.
        CityDialog cityDialog = new CityDialog(mContext, true);
        cityDialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {
            @Override
            public void onListener(String province, String provinceCode, String city, String cityCode, String county, String countyCode) {
                //弹出地址数据
                pendingArea = province + city + county;
                changeAddress(countyCode);
            }
        });
        if (cityDialog instanceof Dialog) {
            VdsAgent.showDialog(cityDialog);
        } else {
            cityDialog.show();
        }
    }

    /**
     * 修改地址
     *
     * @param countyCode 地址编码
     */
    private void changeAddress(String countyCode) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The county code is sent under the key city_id.
        map.put("city_id", countyCode);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .changePersonInfo(Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object aBoolean) {
                        // The area view changes only on success, so a failed request leaves the
                        // old region showing.
                        areaTxt.setText(pendingArea);
                        NToast.shortToast(mContext, "修改信息成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "提交信息失败！");
                    }
                });
    }

    /**
     * 改变性别
     * 0是女性  1是男性
     */
    private void changeSex(final int tempSex) {
        // Sends the gender as the string "0" or "1". sex and the label change only after the
        // server accepts it; on error both stay as they were.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("gender", String.valueOf(tempSex));
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .changePersonInfo(Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object o) {
                        NToast.shortToast(mContext, "修改成功！");
                        sex = tempSex;
                        if (tempSex == 0) sexTxt.setText("女");
                        if (tempSex == 1) sexTxt.setText("男");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "修改失败！");
                    }
                });
    }
}
