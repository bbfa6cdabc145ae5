/*
 * Lets a guide fill two licence photo slots, shown in a horizontal RecyclerView, by taking a
 * picture or picking one from the gallery. It then uploads the new local images and returns the
 * server's result to the caller. Slots come from the added_picture extra or start as two nulls.
 * itemPosition records the slot the action sheet was opened for and photoPath where its image file
 * lives; both are read again when the camera or gallery result arrives. Request code 7 is the
 * camera permission, 200 the camera and 100 the gallery, and Save stays disabled until both slots
 * hold an image.
 */
package com.beldefen.wang.ui.activity.guides;

import android.Manifest;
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

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideLicenseAdapter;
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

/**
 * 证件照片页面
 */
public class GuideLicenseActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView picture_recyclerView;
    private GuideLicenseAdapter mImageAdapter;
    private TextView tvSave;

    /**
     * Slot index chosen in the action sheet; onActivityResult and the upload result both read it,
     * so it must be set before any camera or gallery request.
     */
    private int itemPosition;

    /**
     * Root of external storage plus a separator; camera shots are written here under a timestamp
     * name.
     */
    private static String fixedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    /**
     * Image path for the current request: set when an option is picked, replaced by getFilePath
     * for gallery picks, and read in onActivityResult.
     */
    private String photoPath;

    private ArrayList<ImageItem> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_license);
        setTitle("证件照片");

        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("added_picture");

        // Two null entries stand for two empty slots; the Save check and the upload both treat
        // null as empty.
        if (imageList == null) {
            imageList = new ArrayList<>();
            imageList.add(null);
            imageList.add(null);
        }

        picture_recyclerView = (RecyclerView) findViewById(R.id.picture_recyclerView);
        tvSave = (TextView) findViewById(R.id.tv_save);

        mImageAdapter = new GuideLicenseAdapter(R.layout.drive_license_image_item, imageList,false);
        // Registered before any change, so every notifyDataSetChanged re-checks whether Save is
        // enabled.
        mImageAdapter.registerAdapterDataObserver(dataObserver);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        picture_recyclerView.setLayoutManager(manager);
        picture_recyclerView.setAdapter(mImageAdapter);

        setAllListener();
    }

    private void setAllListener() {
        tvSave.setOnClickListener(this);

        // 选择证件照片
        mImageAdapter.setOnInViewClickListener(R.id.ll_image_item, new BaseRecyclerAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(final View parentV, View v, final Integer position, Object values) {
                ImageItem imageItem = mImageAdapter.getList().get(position);
                DialogUtils.showActonSheet(mContext, Arrays.asList("拍照", "从相册选择", "取消"), new DialogUtils.ConfirmListener2() {
                    @Override
                    public void onConfirm(Object type, Object items) {
                        // type is the index of the chosen option: 0 camera, 1 gallery; 2, cancel,
                        // falls to default and does nothing.
                        Integer url = Integer.valueOf(type.toString());
                        itemPosition = position;
                        // A new timestamped path for each choice, so a new shot does not reuse an
                        // earlier file name.
                        photoPath = fixedPath + System.currentTimeMillis() + ".jpg";
                        switch (url) {
                            case 0:
                                // Without camera permission, the request goes out with code 7 and
                                // the shot is started from onRequestPermissionsResult instead.
                                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(GuideLicenseActivity.this, new String[]{Manifest.permission.CAMERA},
                                            7);
                                    return;
                                }
                                SetHeadUtil.takePicture(mContext, photoPath, 200);
                                break;
                            case 1:
                                SetHeadUtil.openGallery(GuideLicenseActivity.this, 100);
                                break;
                            default:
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
            case 7:
                // Only the first result is checked because a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String sdStatus = Environment.getExternalStorageState();
                    // Creates the image cache directory when external storage is mounted; the
                    // photo itself goes to the photoPath chosen in the action sheet.
                    if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                        File file = new File(SysConstant.imageCache);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    File file = new File(photoPath);
                    // An existing file at photoPath is replaced by an empty one, so the camera
                    // writes into a fresh file.
                    if (file.exists()) {
                        //如果文件存在
                        try {
                            file.delete();
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra("return-data", true);
                    // EXTRA_OUTPUT makes the camera app save the full image to this Uri;
                    // onActivityResult then checks that this file exists.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 200);
                } else {
                    NToast.shortToast(mContext, "没有权限就不能拍照");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks a new timestamped path for a copied gallery image: the image cache when storage is
     * mounted, otherwise the app's internal files directory. Any old file at that path is deleted,
     * and photoPath is overwritten as a side effect.
     */
    private String getFilePath() {
        String sdStatus = Environment.getExternalStorageState();
        File file = new File(SysConstant.imageCache);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            photoPath = getFilesDir() + getPhotoName();
        } else {
            photoPath = SysConstant.imageCache + getPhotoName();
        }
        File files = new File(photoPath);
        if (files.exists())
            files.delete();
        return photoPath;
    }

    private String getPhotoName() {
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // Success is judged by the output file existing, not by the returned Intent.
                if (new File(photoPath).exists()) {//如果文件存在
                    List<ImageItem> imageList = mImageAdapter.getList();
                    ImageItem e = new ImageItem();
                    e.img_url = "file://" + photoPath;
                    imageList.set(itemPosition, e);
                    mImageAdapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, "拍照失败");
                }
            } else if (requestCode == 100) {
                InputStream is = null;
                try {
                    // 生成保存图片的本地路径
                    photoPath = getFilePath();
                    // Gallery Uris may not be plain files, so the content is copied through the
                    // ContentResolver into a local file that can be uploaded.
                    Uri originalUri = data.getData();
                    // 使用ContentProvider通过URI获取原始图片
                    is = getContentResolver().openInputStream(originalUri);
                    // 新建文件用来接收复制的图片
                    File file = new File(photoPath);
                    FileOutputStream out = new FileOutputStream(file);
                    SetHeadUtil.copyStream(is, out);
                    out.close();
                    is.close();
                    List<ImageItem> imageList = mImageAdapter.getList();
                    ImageItem e = new ImageItem();
                    e.img_url = "file://" + photoPath;
                    imageList.set(itemPosition, e);
                    mImageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    NToast.shortToast(mContext, "选择图片失败");
                    e.printStackTrace();
                } finally {
                    // Closes the input stream again in case the copy threw before is.close() ran.
                    SetHeadUtil.closeQuietly(is);
                }
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                //上传图片数据
                uploadFile();
                break;
        }
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Save is enabled only when both of the first two slots are non-null; the list must
            // have at least two entries.
            tvSave.setEnabled(imageList.get(0) != null && imageList.get(1) != null);
        }
    };

    /**
     * Builds one multipart part for each slot whose img_url starts with "file"; slots that hold
     * other URLs are not sent again.
     */
    private void uploadFile() {

        SysConstant.host_url.replace("api", "i");
        Map<String, RequestBody> files = new HashMap<>();
        final List<String> names = new ArrayList<>();
        List<ImageItem> list = mImageAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            ImageItem cloudImageBean = list.get(i);
            if (cloudImageBean != null) {
                if (cloudImageBean.img_url.startsWith("file")) {
                    String substring = cloudImageBean.img_url.substring(7);
                    names.add(System.currentTimeMillis() + "" + i + ".jpg");
                    // The index always picks the name just added. With both slots local, names has
                    // 1 and then 2 entries and indices 0 then 1 are used; with only one local
                    // slot, names has one entry and index 0 is that name.
                    File file = PhotoUtils.getThumbFile(substring, names.get(names.size() == 2 ? i : 0));
                    final RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                    // The key closes the part name's quote and appends a filename, so each part is
                    // named file[] and carries its own file name.
                    files.put("file[]\"; filename=\"" + file.getName(), requestBody);
                }
            }
        }

        NetWorkManager.create()
                .upLicenseImg("fileStorageDjGuide", Params.getUserToken(mContext), files)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UploadImageBean>(mContext) {
                    @Override
                    public void onNext(UploadImageBean uploadImageBean) {
                        // When two files come back and the first does not match the first uploaded
                        // name, the pair is swapped so the order follows the slots.
                        if (uploadImageBean.files.size() > 1) {
                            if (!uploadImageBean.files.get(0).name.equalsIgnoreCase(names.get(0))) {
                                ImageItem imageBean = uploadImageBean.files.get(0);
                                uploadImageBean.files.set(0, uploadImageBean.files.get(1));
                                uploadImageBean.files.set(1, imageBean);
                            }
                        }
                        // The caller receives the uploaded file list and the last chosen slot
                        // index.
                        Intent intent = new Intent();
                        intent.putExtra("cloud_picture", uploadImageBean);
                        intent.putExtra("position", itemPosition);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
    }

}
