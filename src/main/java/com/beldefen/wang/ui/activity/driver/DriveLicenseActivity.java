package com.beldefen.wang.ui.activity.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.driver.LicenseImageAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.SysConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriveLicenseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one entry per slot, and null marks an empty slot. The save check reads indexes 0 and
     * 1, so the list needs at least two entries.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();//证件的第一张和第二张
    /**
     * Holds the file for the photo being taken or copied. It is set before the camera or gallery
     * opens and read again in onActivityResult.
     */
    private String photoPath;
    private TextView tvSave;
    private RecyclerView picture_recyclerView;
    private LicenseImageAdapter mImageAdapter;
    /**
     * Records the slot the user last tapped. A returned photo overwrites that slot, and the upload
     * result reports it as "position".
     */
    private int itemPosition;
    /**
     * Holds the external storage root with a trailing separator. Camera photos are written there
     * as "<millis>.jpg".
     */
    private static String fixedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_license);
        setTitle("证件照片");
        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("added_picture");
        // When there is no extra, two null slots are created so that both slots show as empty and
        // the observer can read indexes 0 and 1.
        if (imageList == null) {
            imageList = new ArrayList<>();
            imageList.add(null);
            imageList.add(null);
        }

        picture_recyclerView = (RecyclerView) findViewById(R.id.picture_recyclerView);
        tvSave = (TextView) findViewById(R.id.tv_save);

        mImageAdapter = new LicenseImageAdapter(R.layout.drive_license_image_item, imageList, false);
        // The observer only overrides onChanged, so the save button is re-evaluated only by
        // notifyDataSetChanged calls, as in onActivityResult. Until the first such call, the
        // button keeps the enabled state set in the layout.
        mImageAdapter.registerAdapterDataObserver(dataObserver);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        picture_recyclerView.setLayoutManager(manager2);
        picture_recyclerView.setAdapter(mImageAdapter);
        setAllListener();
    }

    private void setAllListener() {
        tvSave.setOnClickListener(this);
        mImageAdapter.setOnInViewClickListener(R.id.ll_image_item, new BaseRecyclerAdapter.onInternalClickListener<ImageItem>() {
            @Override
            public void OnClickListener(View parentV, View v, final Integer position, ImageItem values) {

                ImageItem item = (ImageItem) mImageAdapter.getList().get(position);
                DialogUtils.showActonSheet(mContext,
                        Arrays.asList("拍照", "从相册选择", "取消"),
                        new DialogUtils.ConfirmListener2() {
                            @Override
                            public void onConfirm(Object object, Object objectOther) {
                                // The value is the index of the chosen action: 0 is the camera and
                                // 1 is the gallery. 2, cancel, matches no case and does nothing
                                // beyond recording the slot and path.
                                Integer integer = Integer.valueOf(object.toString());
                                itemPosition = position;//保存当前选中的哪一条
                                // This path is chosen for both actions, but the gallery branch
                                // later replaces it with getFilePath.
                                photoPath = fixedPath + System.currentTimeMillis() + ".jpg";
                                switch (integer) {
                                    case 0://拍照
                                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//再次请求权限
                                            // Without the camera permission, the camera is not
                                            // opened here. It opens from
                                            // onRequestPermissionsResult under request code 7 once
                                            // permission is granted.
                                            ActivityCompat.requestPermissions(DriveLicenseActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                                        } else {
                                            // Request code 200 is the one onActivityResult treats
                                            // as a camera result.
                                            SetHeadUtil.takePicture(mContext, photoPath, 200);
                                        }
                                        break;
                                    case 1://选择相册
                                        SetHeadUtil.openGallery(DriveLicenseActivity.this, 100);
                                        break;
                                }
                            }
                        });

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 7://有权限的take picture
                // When permission is granted, the capture intent is built here and writes to
                // photoPath. It uses the same request code 200 as the direct SetHeadUtil path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File files = new File(SysConstant.imageCache);
                        if (!files.exists()) {
                            files.mkdirs();
                        }
                    }
                    File f = new File(photoPath);
                    // An existing file at the path is replaced with an empty one, so the camera
                    // writes into a fresh file.
                    if (f.exists()) {
                        try {
                            f.delete();
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Uri u = Uri.fromFile(f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    // Uses the same request code 200 as the direct camera path, so
                    // onActivityResult handles both the same way.
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 200/*PHOTO_REQUEST_TAKEPHOTO*/);
                } else {
                    // A denied permission only shows a toast. The slot and the save button stay as
                    // they were.
                    NToast.shortToast(mContext, "没有权限就不能拍照");
                }
                break;
        }
    }

    /**
     * Builds the path used to copy a gallery image. It uses the image cache directory when
     * external storage is mounted and the app's files directory otherwise, and deletes any file
     * already at that path. For example, with storage mounted the result is SysConstant.imageCache
     * + "/<millis>.jpg". The cache directory is created whatever the storage state.
     */
    private String getFilePath() {
        String filePath = "";
        String state = Environment.getExternalStorageState();
        File files = new File(SysConstant.imageCache);
        if (!files.exists()) {
            files.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            filePath = SysConstant.imageCache + getPhotoFileName();
        } else {
            filePath = getFilesDir() + getPhotoFileName();
        }

        File photoFile = new File(filePath);
        // 删除已存在的文件
        if (photoFile.exists()) {
            photoFile.delete();
        }
        return filePath;
    }

    private String getPhotoFileName() {
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200/*PHOTO_REQUEST_TAKEPHOTO*/) {
                // A camera photo is judged by whether the file exists, because the camera writes
                // to EXTRA_OUTPUT instead of returning the image in the intent.
                File files = new File(photoPath);
                if (files.exists()) {
                    List<ImageItem> tempItems = mImageAdapter.getList();
                    ImageItem item = new ImageItem();
                    item.img_url = "file://" + photoPath;
                    tempItems.set(itemPosition, item);
                    // The notify call reaches dataObserver, which checks again whether both slots
                    // are filled.
                    mImageAdapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, "拍照失败");
                }
            } else if (requestCode == 100/*PHOTO_REQUEST_GALLERY*/) {

                try {
                    // The gallery's content Uri is copied into a local file so the upload step can
                    // read it from a path. Any exception along the way shows a toast and leaves
                    // the slot unchanged.
                    photoPath = getFilePath();
                    Uri uri = data.getData();
                    InputStream is = getContentResolver().openInputStream(uri);
                    /**
                     *
                     * 图片存到指定路径
                     */
                    File files2 = new File(photoPath);
                    try {
                        SetHeadUtil.copyStream(is, new FileOutputStream(files2));
                    } finally {
                        // The finally block closes the input stream even when the copy fails.
                        is.close();
                    }
                    List<ImageItem> tempItems = mImageAdapter.getList();
                    ImageItem item = new ImageItem();
                    item.img_url = "file://" + photoPath;
                    tempItems.set(itemPosition, item);
                    mImageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    NToast.shortToast(mContext, "选择图片失败");
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_save:
                uploadFile();
                break;

        }
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // For example, [item, null] disables the save button and [item, item] enables it.
            boolean isComplete = imageList.get(0) != null && imageList.get(1) != null;
            tvSave.setEnabled(isComplete);
        }
    };

    private void uploadFile() {
        Map<String, RequestBody> map1 = new HashMap<>();
        ArrayList<String> names = new ArrayList<>();

        // Only entries whose URL starts with "file" are uploaded. Empty slots and images that are
        // already remote are skipped.
        List<ImageItem> tempImg = mImageAdapter.getList();
        for (int i = 0; i < tempImg.size(); i++) {
            ImageItem item = tempImg.get(i);
            if (item != null && item.img_url.startsWith("file")) {
                String newStr = item.img_url.substring("file://".length());
                // Each upload gets a name of the form "<millis>_<slot>.jpg", and these names are
                // collected in upload order.
                names.add(System.currentTimeMillis() + "_" + i + ".jpg");
                // Picks the name just added. If both slots are local, slot 0 takes names[0] while
                // the list has size 1, and slot 1 takes names[1] once it has size 2. If only one
                // slot is local, the list has size 1 and index 0 is that slot's own name.
                File files = PhotoUtils.getThumbFile(newStr, names.get(names.size() == 2 ? i : 0));
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"),
                        files);
                // The key carries the file name inside the part's Content-Disposition, and all
                // parts share the field name "file[]".
                map1.put("file[]\"; filename=\"" + files.getName(), requestFile);
            }
        }
        NetWorkManager.create()
                .upLicenseImg("fileStorageDjDriver", Params.getUserToken(mContext), map1)
                .flatMap(new NetWorkResultFunc2<UploadImageBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UploadImageBean>(mContext) {
                    @Override
                    public void onNext(UploadImageBean uploadImageBean) {
                        // 按上传时的文件名恢复两张证件照的顺序
                        if (uploadImageBean.files.size() > 1 && !uploadImageBean.files.get(0).name.equalsIgnoreCase(names.get(0))) {
                            ImageItem item = uploadImageBean.files.get(0);
                            uploadImageBean.files.set(0, uploadImageBean.files.get(1));
                            uploadImageBean.files.set(1, item);
                        }

                        Intent intent = new Intent();
                        intent.putExtra("cloud_picture", uploadImageBean);
                        // The position is the last slot tapped, not a count of the uploaded files.
                        intent.putExtra("position", itemPosition);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
