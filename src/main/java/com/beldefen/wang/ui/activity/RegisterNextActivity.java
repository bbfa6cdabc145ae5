/*
 * Lets a newly registered user fill in a profile: avatar, nickname, gender and area. Each row
 * click opens a dialog or another screen, and each choice is sent to the server on its own. The
 * avatar takes the longest path. The photo menu leads to takePhoto, which opens the gallery or
 * camera. onActivityResult copies or checks the photo file and starts cropping. The cropped file
 * is decoded and uploaded by UploadUtil, and onUploadDone hands the result to mHandler, which
 * shows the image and calls setPhoto to save the avatar address. Shared state is photoPath,
 * filesBean, the two dialogs and the saved sex value.
 */
package com.beldefen.wang.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.mine.EditPersonInfoAct;
import com.beldefen.wang.ui.bean.UploadPictureBean;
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

/**
 * Implements the upload listener so UploadUtil can report back here; results are passed through
 * mHandler, created with the activity, before any view is touched.
 */
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    private RelativeLayout mLeftLayout;
    private CircleImageView mUserIcon;
    private TextView mUserName;
    private LinearLayout mLinear1;
    private TextView mNickName;
    private LinearLayout mLinear2;
    private TextView mSexTxt;
    private LinearLayout mLinear4;
    private TextView mAreaTxt;
    private LinearLayout mLinear6;
    private TextView mButton;
    /**
     * Comes from the "mobile" intent extra; initView takes its last two characters, so it must be
     * non-null and at least two characters long.
     */
    private String mMobile;
    /**
     * Starts at 2, which matches neither 0 (female) nor 1 (male), so the first pick of either
     * gender always sends a request.
     */
    private int sex = 2;

    /**
     * Set by onUploadDone from the first file in the upload response, then read by mHandler and
     * setPhoto.
     */
    private UploadPictureBean.DataBean.FilesBean filesBean;
    private Bitmap bitmap;
    /**
     * Built by updateHeadIcon; takePhoto and the cancel button dismiss it, so takePhoto can run
     * only after the photo menu has been shown.
     */
    private Dialog menuDialog;
    // 拍照保存的绝对路径
    private String photoPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separatorChar;

    /**
     * Request codes passed to SetHeadUtil and matched again in onActivityResult to tell gallery,
     * camera and crop results apart.
     */
    private final int REQUEST_CODE_GALLERY = 0x6;
    private final int REQUEST_CODE_TAKE_PICTURE = 0x7;
    private final int REQUEST_CODE_CROP_IMAGE = 0x8;


    /**
     * Saves the uploaded avatar's base_url and path on the server. It reads filesBean, so it must
     * run only after onUploadDone has set it; mHandler checks for null before calling it.
     */
    private void setPhoto() {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .setAvatarUrl(Params.getUserToken(mContext), filesBean.getBase_url(), filesBean.getPath())
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>(mContext) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a true result sets RESULT_OK for the caller; false shows the
                        // failure toast and leaves the result unchanged.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);
        // Read before initView, which needs it for the initials label.
        mMobile = getIntent().getStringExtra("mobile");
        initView();
    }

    private void initView() {
        setTitle("完善资料");
        leftLayout.setVisibility(View.GONE);
        mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        mUserIcon = (CircleImageView) findViewById(R.id.user_icon);
        mUserName = (TextView) findViewById(R.id.tv_short_name);
        mLinear1 = (LinearLayout) findViewById(R.id.linear1);
        mLinear1.setOnClickListener(this);
        mNickName = (TextView) findViewById(R.id.nick_txt);
        mLinear2 = (LinearLayout) findViewById(R.id.linear2);
        mLinear2.setOnClickListener(this);
        mSexTxt = (TextView) findViewById(R.id.sex_txt);
        mLinear4 = (LinearLayout) findViewById(R.id.linear4);
        mLinear4.setOnClickListener(this);
        mAreaTxt = (TextView) findViewById(R.id.area_txt);
        mLinear6 = (LinearLayout) findViewById(R.id.linear6);
        mLinear6.setOnClickListener(this);
        mButton = (TextView) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        // Picks one of five color resources as the placeholder avatar; nextInt(5) gives an index
        // from 0 to 4.
        int[] colors = new int[]{R.color.wd_ff3b2f, R.color.main_theme_color, R.color.orange, R.color.delete_btn, R.color.wd_60b5f6};
        Random random = new Random();
        mUserIcon.setImageResource(colors[random.nextInt(colors.length)]);
        // Shows the last two digits as the avatar label, e.g. "13800001234" gives "34"; the label
        // is cleared once an uploaded avatar is shown.
        mUserName.setText(mMobile.substring(mMobile.length() - 2));
    }

    // 拍照或从相册选择
    private void takePhoto(int i) {
        // Closes the photo menu first, then fixes photoPath: the image cache folder when external
        // storage is mounted, otherwise the app's private files folder.
        menuDialog.dismiss();
        String sdStatus = Environment.getExternalStorageState();
        File file = new File(SysConstant.imageCache);
        // The cache folder is created whatever the storage state, even though it is used only when
        // storage is mounted.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
        } else {
            photoPath = getFilesDir() + "/user_keeper_photo.jpg";
        }
        File file1 = new File(photoPath);
        // An old file is removed because the camera branch of onActivityResult treats an existing
        // file as a new photo; a leftover would be cropped instead.
        if (file1.exists()) {
            file1.delete();
        }
        // 1 opens the gallery; any other value starts the camera, writing to photoPath.
        if (i == 1) {
            //从相册选择图片
            SetHeadUtil.openGallery(mContext, REQUEST_CODE_GALLERY);
        } else {
            //拍照获取图片路径
            SetHeadUtil.takePicture(mContext, photoPath, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves the main rows and the buttons inside both dialogs: tv_female and
        // tv_male come from sexDialog, the takephoto ids from menuDialog.
        switch (v.getId()) {
            case R.id.button:
                // Moves on to MainActivity; profile rows left untouched are simply not sent.
                startActivity(new Intent(mContext, MainActivity.class));
                break;
            case R.id.linear1:
                updateHeadIcon();
                break;
            case R.id.linear2:
                // The nickname is edited on another screen, which gets the current text; its
                // answer returns with request code 10.
                Intent intent = new Intent();
                intent.setClass(this, EditPersonInfoAct.class);
                intent.putExtra("do_what", 10);
                intent.putExtra("send_data", mNickName.getText().toString().trim());
                startActivityForResult(intent, 10);
                break;
            case R.id.linear4:
                showDialog();
                break;
            case R.id.linear6:
                showCityDialog();
                break;
            case R.id.tv_female://设置女
                sexDialog.dismiss();
                // Skips the request when this gender is already saved; a repeat tap only closes
                // the dialog.
                if (sex != 0) {
                    changeSex(0);
                }
                break;
            case R.id.tv_male://设置男
                sexDialog.dismiss();
                if (sex != 1) {
                    changeSex(1);
                }
                break;
            case R.id.takephoto_take:
                // Only the camera needs a permission check; picking from the gallery goes straight
                // ahead.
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

    private void showCityDialog() {
        CityDialog dialog = new CityDialog(mContext, true);
        dialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {
            /**
             * 点击确定
             *
             * @param provinceName 省名称
             * @param provinceId   省id
             * @param cityName     市名称
             * @param cityId       市id
             * @param areaName     县区名称
             * @param areaId       县区id
             */
            @Override
            public void onListener(String provinceName, String provinceId, String cityName, String cityId, String areaName, String areaId) {
                // The label shows province, city and area names joined with no separator, but only
                // areaId is sent. The text changes before the server replies, so it stays even if
                // the request fails.
                mAreaTxt.setText(provinceName + cityName + areaName);
                changeAddress(areaId);
            }
        });
        dialog.show();
    }

    private void changeAddress(String areaId) {
        // The area id is sent under the "city_id" key, and it is the only field in this request.
        ArrayMap map = new ArrayMap<String, String>();
        map.put("city_id", areaId);
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .changePersonInfo(Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object object) {
                        NToast.shortToast(mContext, "修改信息成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "提交信息失败！");
                    }
                });
    }

    private Dialog sexDialog;

    /**
     * Builds a new bottom sheet on each call and stores it in sexDialog, which onClick dismisses
     * when a gender is picked.
     */
    private void showDialog() {
        sexDialog = new Dialog(this, R.style.dialog);
        Window window = sexDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        sexDialog.setCanceledOnTouchOutside(true);
        // Zero padding plus MATCH_PARENT width lets the sheet span the whole screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = android.app.ActionBar.LayoutParams.MATCH_PARENT;
        wl.height = android.app.ActionBar.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        View v = LayoutInflater.from(this).inflate(
                R.layout.dialog_select_sex_driver_info, null);
        TextView mFemaleTxt = (TextView) v.findViewById(R.id.tv_female);
        TextView mMaleTxt = (TextView) v.findViewById(R.id.tv_male);
        TextView mCancelTxt = (TextView) v.findViewById(R.id.tv_cancel);
        mCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });
        // The gender buttons go to this activity's onClick, while cancel only closes the sheet.
        mFemaleTxt.setOnClickListener(this);
        mMaleTxt.setOnClickListener(this);

        sexDialog.setContentView(v);
        sexDialog.show();
    }

    /**
     * Builds a new photo menu on each call, so menuDialog always refers to the one now shown.
     */
    protected void updateHeadIcon() {
        menuDialog = new Dialog(mContext, R.style.dialog);
        Window window = menuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_takephoto, null);
        TextView take = (TextView) v.findViewById(R.id.takephoto_take);
        TextView select = (TextView) v.findViewById(R.id.takephoto_select);
        TextView cancel = (TextView) v.findViewById(R.id.alterdialog_cancel);
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancel.setOnClickListener(this);
        menuDialog.setContentView(v);
        menuDialog.show();
        // The width is set to scW after show(), once the window is in use.
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = scW;
        window.setAttributes(wl);
    }

    /**
     * Sends gender as "0" or "1". The field and label change only in onNext, so a failed request
     * keeps the previous value. The parameter hides the field, hence the
     * RegisterNextActivity.this.sex write.
     */
    private void changeSex(final int sex) {
        ArrayMap map = new ArrayMap<String, String>();
        map.put("gender", String.valueOf(sex));
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .changePersonInfo(Params.getUserToken(mContext), map)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(mContext) {
                    @Override
                    public void onNext(Object object) {
                        NToast.shortToast(mContext, "修改成功！");
                        RegisterNextActivity.this.sex = sex;
                        if (sex == 0) {
                            mSexTxt.setText("女");
                        }
                        if (sex == 1) {
                            mSexTxt.setText("男");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        NToast.shortToast(mContext, "修改失败！");
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results arrive with result code 1004, not RESULT_OK, so they are handled here and
        // never reach the switch below. Only the first returned ImageItem is used.
        if (resultCode == 1004 && requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    //裁剪了返回
                    Uri uri = Uri.fromFile(new File(images.get(0).path));
                    ContentResolver resolver = getContentResolver();
                    try {
                        // Recycles the previous bitmap to free its pixel memory before decoding
                        // the new crop.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        InputStream in = resolver.openInputStream(uri);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // Closes the stream even if decoding throws.
                            in.close();
                        }
                        // Uploads the cropped file under the "avatar" field, with the user token
                        // in the query string; the result arrives through onUploadDone.
                        UploadUtil uploadUtil = UploadUtil.getInstance();
                        uploadUtil.setOnUploadProcessListener(this);
                        ArrayMap<String, String> params = new ArrayMap<String, String>();
                        uploadUtil.uploadFile(uri.getPath(), "avatar", SysConstant.host_url + "v1/personal/avatar-upload?fileparam=avatar&access-token=" + Params
                                .getUserToken(mContext), params);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // The gallery, camera, nickname and 168 results are handled only on RESULT_OK; a cancelled
        // pick changes nothing.
        if (resultCode == RESULT_OK) {
            String sdStatus;
            switch (requestCode) {
                case 168:
                    String result = data.getStringExtra("send_data");
                    mSexTxt.setText(result);
                    break;
                case REQUEST_CODE_GALLERY:
                    try {
                        InputStream is = getContentResolver().openInputStream(
                                data.getData());
                        // Copies the picked content into photoPath, because the cropper takes a
                        // file path rather than a content URI.
                        FileOutputStream fos = new FileOutputStream(new File(photoPath));
                        SetHeadUtil.copyStream(is, fos);
                        // The streams are closed only after a successful copy; on an exception the
                        // catch shows the failure toast.
                        fos.close();
                        is.close();
                        SetHeadUtil.newCropImage(mContext, photoPath, REQUEST_CODE_CROP_IMAGE, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DeviceUtils.toastShowCenter(this, "获取头像失败！");
                    }
                    break;

                case REQUEST_CODE_TAKE_PICTURE:

                    // Works out photoPath again with the same rule as takePhoto, so the check
                    // below looks at the file the camera was told to write, even if the field has
                    // its starting value.
                    sdStatus = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                        photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
                    } else {
                        photoPath = getFilesDir() + "/user_keeper_photo.jpg";
                    }
                    File file = new File(photoPath);
                    // A missing file means the camera saved nothing, because takePhoto deleted any
                    // earlier one.
                    if (file.exists()) {
                        //截取图片
                        SetHeadUtil.newCropImage(this, photoPath, REQUEST_CODE_CROP_IMAGE, 0);
                    } else {
                        DeviceUtils.toastShowCenter(this, "获取头像失败！");
                    }
                    break;
                case 10:
                    //修改昵称
                    String nickName = data.getStringExtra("send_data");
                    mNickName.setText(nickName);
                    // Marks the caller's result as OK once the nickname has changed.
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        if (responseCode == 1) {
            UploadPictureBean uploadPictureBean = JSON.parseObject(message, UploadPictureBean.class);
            UploadPictureBean.DataBean dataBean = uploadPictureBean.getData();
            filesBean = dataBean.getFiles().get(0);
            Message message1 = new Message();
            // 0x80 and 0x81 are the only message codes mHandler acts on: success and failure of
            // the avatar upload.
            message1.what = 0x80;
            mHandler.sendMessage(message1);
        } else {
            Message message1 = new Message();
            message1.what = 0x81;
            mHandler.sendMessage(message1);
        }
    }

    /**
     * Upload progress is not shown; the screen reacts only to onUploadDone.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Loads the avatar from base_url, "/" and path joined, e.g. "a" and "b.jpg" give "a/b.jpg". It
     * falls back to the default contact image on error, clears the initials label, then calls
     * setPhoto.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x80:
                    if (filesBean != null) {
                        Glide.with(mContext).load(filesBean.getBase_url() + "/" + filesBean.getPath())
                                .dontAnimate().placeholder(R.mipmap.img_contact_default).error(R.mipmap.img_contact_default).into(mUserIcon);
                        mUserName.setText("");
                        setPhoto();
                    }
                    break;

                case 0x81:
                    NToast.shortToast(mContext, "修改头像失败!");
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
