/*
 * Collects three license photos for a car: the driving-license main page, its secondary page and
 * the operating permit. When the order is not yet checked, each slot starts empty and is filled
 * from the camera or from the gallery followed by cropping. itemPosition records which slot the
 * current pick fills. Confirm uploads the local images as multipart parts. The server's returned
 * names are then mapped back to slots, the locations are saved with a second request, and the
 * updated order is returned to the caller.
 */
package com.beldefen.wang.ui.activity.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.guides.ImagePreviewActivity;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseViewHolder;
import com.beldefen.wang.ui.bean.guides.Order;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.SysConstant;
import com.yue.customcamera.activity.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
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
 * 行驶证、营运证2
 * <p>
 */
public class DriverLicense2Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TextView mConfirm;
    private LicenseImageAdapter mImageAdapter;
    private String photoPath;
    /**
     * This is the external storage root with a trailing separator. The photoPath built from it in
     * the action sheet is replaced by the camera's or gallery's path before it is used.
     */
    private static String fixedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    private Order mOrder;
    private String mCompanyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license2);
        // mOrder.car must be present, because the slot images are read from it and the upload
        // writes the new URLs back into it.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        mCompanyId = getIntent().getStringExtra("company_id");
        initView();
    }

    private void initView() {
        setTitle("证件照片");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
        mImageAdapter = new LicenseImageAdapter(R.layout.item_driver_license_adapter, new ArrayList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mImageAdapter);
        // A check_licence of 0 gives three empty slots to fill. Any other value shows the stored
        // URLs with confirm hidden, so tapping a slot only previews it.
        if (mOrder.check_licence == 0) {
            mImageAdapter.add(null);
            mImageAdapter.add(null);
            mImageAdapter.add(null);
        } else {
            mConfirm.setVisibility(View.GONE);
            mImageAdapter.add(new ImageItem(mOrder.car.d_licence_m));
            mImageAdapter.add(new ImageItem(mOrder.car.d_licence_s));
            mImageAdapter.add(new ImageItem(mOrder.car.taxi_license));
        }
        // This observer reacts to notifyDataSetChanged, which both result handlers call after
        // filling a slot. Confirm is enabled and clickable only while no slot is null.
        mImageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mConfirm.setEnabled(!mImageAdapter.getList().contains(null));
                mConfirm.setClickable(!mImageAdapter.getList().contains(null));
            }
        });
        mImageAdapter.setOnInViewClickListener(R.id.container, new BaseRecyclerAdapter.onInternalClickListener<ImageItem>() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, ImageItem values) {
                //点击预览
                ImageItem item = mImageAdapter.getList().get(position);
                if (item != null && !TextUtils.isEmpty(item.img_url)) {
                    Intent intent = new Intent(DriverLicense2Activity.this, ImagePreviewActivity.class);
                    ArrayList<ImageItem> list = (ArrayList<ImageItem>) mImageAdapter.getList();
                    // The preview receives only the filled slots, so its indexes can differ from
                    // slot positions. For example, slots [A, null, C] and a tap on C give data [A,
                    // C] and p = 1. If two slots share a URL, the later match wins.
                    ArrayList<ImageItem> data = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if ( list.get(i) != null) {
                            data.add(list.get(i));
                        }
                    }
                    int p = 0;
                    for (int i = 0; i < data.size(); i++) {
                        if (item.img_url.equals(data.get(i).img_url)) {
                            p = i;
                        }
                    }
                    intent.putExtra("images", data);
                    intent.putExtra("isEditAble", false);
                    intent.putExtra("position", p);
                    VdsAgent.startActivity(DriverLicense2Activity.this, intent);
                }
                //选择照片
                if (item == null) {
                    DialogUtils.showActonSheet(mContext, Arrays.asList("拍照", "从相册选择", "取消"), new DialogUtils.ConfirmListener2() {
                        @Override
                        public void onConfirm(Object o, Object o2) {
                            Integer index = Integer.valueOf(o.toString());
                            // This records the slot that the picked photo fills. Both result
                            // handlers write into this position, so it must be set before either
                            // picker starts.
                            itemPosition = position;
                            photoPath = fixedPath + System.currentTimeMillis() + ".jpg";
                            // Index 2 (cancel) matches no case and starts nothing.
                            switch (index) {
                                case 0:
                                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 7 links the permission answer to
                                        // onRequestPermissionsResult, which opens the camera
                                        // itself once permission is granted.
                                        ActivityCompat.requestPermissions(DriverLicense2Activity.this,
                                                new String[]{Manifest.permission.CAMERA}, 7);
                                    } else {
                                        Intent intent3 = new Intent(mContext, CameraActivity.class);
                                        intent3.putExtra("type", 3);
                                        startActivityForResult(intent3, 200);
                                    }

                                    break;
                                case 1:
                                    SetHeadUtil.openGallery(DriverLicense2Activity.this, 100);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请成功，可以拍照
                // This launch is the same as the one in the action sheet, and its photo also comes
                // back under request code 200.
                Intent intent3 = new Intent(mContext, CameraActivity.class);
                intent3.putExtra("type", 3);
                startActivityForResult(intent3, 200);
            } else {
                NToast.shortToast(mContext, "没有权限就不能拍照");
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check comes before the RESULT_OK branch because the crop step reports resultCode
        // 1004 rather than RESULT_OK. Request code 10086 is the one passed to newCropImage below.
        // Only the first returned item is used.
        if (resultCode == 1004 && requestCode == 10086 && data != null) {
            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (list != null && list.size() > 0) {
                List<ImageItem> imageList = mImageAdapter.getList();
                ImageItem itme = new ImageItem();
                itme.img_url = "file://" + list.get(0).path;
                imageList.set(itemPosition, itme);
                mImageAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                //拍照结果
                photoPath = data.getStringExtra("IMG_PATH");
                File file = new File(photoPath);
                if (file.exists()) {
                    List<ImageItem> imageList = mImageAdapter.getList();
                    ImageItem itme = new ImageItem();
                    itme.img_url = "file://" + photoPath;
                    imageList.set(itemPosition, itme);
                    mImageAdapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, "拍照失败");
                }
            } else if (requestCode == 100) {
                try {
                    // For a gallery pick, the chosen content is first copied into a fresh local
                    // file, and that file is handed to the crop screen. The crop result arrives in
                    // the first branch above.
                    photoPath = getFilePath();
                    Uri uri = data.getData();
                    InputStream is = getContentResolver().openInputStream(uri);
                    File file = new File(photoPath);
                    try {
                        SetHeadUtil.copyStream(is, new FileOutputStream(file));
                    } finally {
                        // The input stream is closed even when the copy throws.
                        is.close();
                    }
                    SetHeadUtil.newCropImage(this, photoPath, 10086, 3);
                } catch (Exception e) {
                    NToast.shortToast(mContext, "选择图片失败");
                    e.printStackTrace();

                }
            }
        }
    }

    //获取文件路径
    private String getFilePath() {
        // The cache directory is created in every case, but it is used only when external storage
        // is mounted; otherwise the app's files directory is used. Any existing file at the chosen
        // path is deleted so that the copy starts from nothing.
        String state = Environment.getExternalStorageState();
        //获取缓存目录
        File cacheDir = new File(SysConstant.imageCache);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //有sd卡
            photoPath = SysConstant.imageCache + getPhotoName();
        } else {
            photoPath = getFilesDir() + getPhotoName();
        }
        File file = new File(photoPath);
        if (file.exists()) {
            file.delete();
        }
        return photoPath;
    }

    private String getPhotoName() {
        // Callers append this name directly to a directory path, so the leading slash supplies the
        // separator, giving <dir>/<millis>.jpg.
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.confirm:
                uploadFile();
                break;
        }
    }

    /**
     * This is the slot being filled by the current camera or gallery flow. The click handler sets
     * it, and onActivityResult reads it.
     */
    private int itemPosition;

    private void uploadFile() {
        Map<String, RequestBody> params = new HashMap<>();
        List<ImageItem> list = mImageAdapter.getList();
        final List<String> fileNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageItem item = list.get(i);
            // Only local images are uploaded. Slots that already hold server URLs are skipped.
            if (item != null && item.img_url.startsWith("file")) {
                File file = PhotoUtils.getThumbFile(item.img_url.substring(7), System.currentTimeMillis() + "_" + i + ".jpg");
                RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                // The key closes the part name early and appends a filename attribute, so each
                // part is sent as file[] carrying its thumbnail's name.
                params.put("file[]\"; filename=\"" + file.getName(), body);
                // fileNames keeps list order. Editing starts with all three slots empty, and each
                // is filled with a local file, so a name's index here equals its slot position.
                fileNames.add(file.getName());
            }
        }
        System.out.println("fileNames = " + fileNames);
        // Two requests are chained: the files are uploaded first, then the returned locations are
        // saved against the car. Each request runs on an io thread and delivers its result on the
        // main thread.
        NetWorkManager.create().upLicenseImg("fileStorageDjCar", Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2<UploadImageBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UploadImageBean>(mContext) {
                    @Override
                    public void onNext(UploadImageBean httpResult) {
                        final Map<String, String> params = new HashMap<>();
                        params.put("id", mOrder.car.id);
                        params.put("company_id", mCompanyId);
                        List<ImageItem> files = httpResult.files;
                        for (int i = 0; i < files.size(); i++) {
                            ImageItem img = files.get(i);
                            String name = img.name;
                            String base_url = img.base_url;
                            String path = img.path;
                            // Returned files are matched back by name: indexes 0, 1 and 2 map to
                            // the main page, the secondary page and the operating permit. A name
                            // not found (index -1) is ignored. The order object is updated as
                            // well, so the caller receives the new full URLs.
                            if (fileNames.indexOf(name) == 0) {
                                params.put("d_licence_m_base_url", base_url);
                                params.put("d_licence_m_path", path);
                                mOrder.car.d_licence_m = base_url + path;
                            } else if (fileNames.indexOf(name) == 1) {
                                params.put("d_licence_s_base_url", base_url);
                                params.put("d_licence_s_path", path);
                                mOrder.car.d_licence_s = base_url + path;
                            } else if (fileNames.indexOf(name) == 2) {
                                params.put("taxi_license_base_url", base_url);
                                params.put("taxi_license_path", path);
                                mOrder.car.taxi_license = base_url + path;
                            }
                        }
                        // The activity finishes only from this save's onNext, so the updated order
                        // reaches the caller only after both requests succeed.
                        NetWorkManager.create().saveLicense(Params.getUserToken(mContext), params)
                                .flatMap(new NetWorkResultFunc2())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<Object>(mContext) {
                                    @Override
                                    public void onNext(Object httpResult) {
                                        Intent intent=new Intent();
                                        intent.putExtra("order",mOrder);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Binds one slot per row, with the label and the sample image chosen by position 0, position
     * 1, or any later position. A null item shows its sample image and label. A filled item loads
     * its URL with Glide and hides the label.
     */
    public class LicenseImageAdapter extends BaseRecyclerAdapter<ImageItem> {

        public LicenseImageAdapter(int item, List<ImageItem> data) {
            super(item, data);
        }

        @Override
        public void onBindView(BaseViewHolder holder, int position) {
            ImageView iv = (ImageView) holder.get(holder.itemView, R.id.imageView);
            TextView title = (TextView) holder.get(holder.itemView, R.id.title);
            title.setText(position == 0 ? "行驶证主页" : position == 1 ? "行驶证副页" : "营运证");
            ImageItem item = getList().get(position);
            if (item == null) {
                title.setVisibility(View.VISIBLE);
                iv.setImageResource(position == 0 ? R.mipmap.driver_license_main : position == 1 ? R.mipmap.driver_license_minor : R.mipmap.taxi_license);
            } else {
                String url = item.img_url;
                // INVISIBLE keeps the label's space in the layout, so filled and empty rows stay
                // aligned.
                title.setVisibility(View.INVISIBLE);
                Glide.with(DriverLicense2Activity.this.mContext).load(url)
                        .placeholder(R.mipmap.default_img)
                        .error(R.mipmap.default_img).into(iv);
            }
        }
    }
}
