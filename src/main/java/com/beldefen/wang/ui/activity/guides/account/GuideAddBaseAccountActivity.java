/*
 * Runs the shared screen for creating or editing one expense record, which subclasses fill in
 * through the abstract layout, field, parameter and URL hooks. onCreate reads the intent and binds
 * the common views. It then either loads a resource and supplier for a new record or fetches an
 * existing record, and loads the company's currency list alongside. Photos sit in a horizontal
 * adapter whose list ends in a null "add" slot; the camera and album results fill that slot.
 * Saving uploads any local photos first, swaps the server items into the same list positions, then
 * posts the form with the joined file ids. The isSave and isModify flags guard against double
 * submission and unsaved exits.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.beldefen.wang.ui.activity.guides.GuideResourceSupResListActivity;
import com.beldefen.wang.ui.activity.guides.ImagePreviewActivity;
import com.beldefen.wang.ui.activity.guides.ResourceListActivity;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideAccountImageAdapter;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.ResourceDetailBean;
import com.beldefen.wang.ui.bean.guides.SupResListBean;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.CommonUtils;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CommonAttachRemarkView;
import com.beldefen.wang.widget.MsgDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * 记账的基Activity
 */

public abstract class GuideAddBaseAccountActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView tvChang;
    protected ImageView tvChangGong;
    protected ImageView ivType;
    protected TextView tvName;
    protected TextView tvAddress;
    protected TextView tvContactName;
    protected TextView tvContactPhone;
    protected TextView tvSupplier;
    protected TextView tvConsumptionTime;
    protected TextView tvSave;

    protected LinearLayout llSave;

    protected CommonAttachRemarkView attach_remark_view;
    protected RecyclerView pictureRecyclerView;
    protected NestedScrollView scrollView;
    protected GuideAccountImageAdapter mGuideImageAccountAdapter;
    /**
     * Set from the supplier bean, either from the resource detail or from the supplier list
     * result, and passed on when the resource or supplier is changed.
     */
    protected String supplier_id = "";
    protected String cus_sup_id = "";
    protected String mResource_id = "";
    protected String mCompanyId = "";
    protected String mGroupId = "";
    protected String mType = "";
    protected String photoPath = SysConstant.photoPath;
    /**
     * Adapter positions of the local photos in the current upload, in list order; the n-th item
     * the server returns replaces the image at the n-th index stored here.
     */
    protected List<Integer> mLocalList = new ArrayList<>();
    /**
     * Position of the tapped null "add" slot, replaced by the camera result in onActivityResult.
     */
    protected int mSelectPosition;
    /**
     * Set true when a commit starts and reset on every failure path and on success; the save
     * button and the back dialog skip save() while it is true.
     */
    protected boolean isSave = false;  //判断是否还在保存
    protected boolean oval = false;
    protected boolean isEditable = false; //是否编辑状态
    /**
     * Holds the incoming extras plus mfrom=1 and is reused to open both the resource list (300)
     * and the supplier list (400); setClass changes the target each time, and extras put earlier
     * stay in it.
     */
    protected Intent mRLAintent = new Intent();
    public ResourceDetailBean.ResourceBean resource;
    public SupResListBean supplier;
    protected CarAccount mCarAccount; //获取到的记账详情
    /**
     * Filled from the "mSelectedPos" extra and sent with the resource detail request and to both
     * picker screens.
     */
    protected String mWhichDay;
    //币种修改
    private String currencyId = "";    //当前币种id
    private List<CurrencyBean> mCurrencyList;    //当前公司中可用的币种的集合
    protected String COIN = "";
    protected String date;
    protected String from;
    protected LinearLayout ll_currency;
    protected ImageView iv_currency;
    protected TextView tv_currency;
    protected String mId;

    /**
     * Layout passed to setContentView; it must contain every id that initBaseView looks up.
     */
    protected abstract int getLayoutId();

    protected abstract void initView(); //首先初始化界面

    protected abstract void clearData(); //清空已填写的数据

    protected abstract void updateUI(); //界面刷新

    /**
     * Receives 3 when a new record is started (from is "1"), otherwise the loaded record's
     * info.status.
     */
    protected abstract void changeUIStatus(int status);//界面状态的修改

    //设置供应商相关的其他界面内容
    protected abstract void setSupresother();

    /**
     * Must include a "url" entry, which fetchTask uses as the endpoint; the whole map is also sent
     * as the request parameters.
     */
    protected abstract ArrayMap<String, String> fetchParams(); //请求网络的条件封装到一起

    /**
     * Every non-empty entry becomes a form field; the "url" entry also picks the endpoint, and
     * without it nothing is posted.
     */
    protected abstract ArrayMap<String, String> commitParams();  //请求网络的条件封装到一起,这是提交的数据

    /**
     * Endpoint used by delete() together with mId.
     */
    protected abstract String deleteurl();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initBaseView, because the views are looked up in this layout.
        setContentView(getLayoutId());
        if (getIntent() != null) {
            mResource_id = getIntent().getStringExtra("resource_id");
            mCompanyId = getIntent().getStringExtra("company_id");
            mGroupId = getIntent().getStringExtra("group_list_id");
            mType = getIntent().getStringExtra("mType");
            oval = getIntent().getBooleanExtra("oval", false);
            mWhichDay = getIntent().getStringExtra("mSelectedPos");
            date = getIntent().getStringExtra("date");
            from = getIntent().getStringExtra("from");
            mId = getIntent().getStringExtra("id");
            // Copies all incoming extras so the picker screens get the same context, plus mfrom=1.
            mRLAintent.putExtras(getIntent());
            mRLAintent.putExtra("mfrom", "1");
        }
        // Base views and listeners must exist before the subclass initView and before any network
        // callback writes to them.
        initBaseView();
        initBaseListener();
        initView();
        // "1" means a new record: it loads the resource and supplier with isfirst true, so
        // isModify stays false. Any other value loads the existing record through fetchTask.
        if ("1".equals(from)) {
            changeUIStatus(3);
            getGuideresourcedetail(true);
        } else {
            fetchTask();
        }
        // Runs alongside the load above. New records end on the first currency in either order:
        // setSupres uses it if the list has already arrived, and the list callback sets it when
        // from is "1".
        getCurrencyList(0);
    }

    @Override
    public void onClickRightListener() {
        // Asks for confirmation first; only the "删除" button reaches delete().
        MsgDialog msgDialog = new MsgDialog
                (GuideAddBaseAccountActivity.this, "", "删除后不可恢复,确认删除此记账信息吗？", "否",
                        "删除", 0, R.color.delete_btn);
        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
            @Override
            public void onClickNOListener(TextView textView) {
                msgDialog.dismiss();
            }
        });

        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
            @Override
            public void onClickOKListener(TextView textView) {
                msgDialog.dismiss();
                delete();
            }
        });
        msgDialog.show();
    }

    /**
     * Loads the resource and its supplier for mResource_id and clears any entered account data
     * before showing them. isfirst is true only from onCreate, so the first load leaves the screen
     * unmodified. A reload after picking another resource (request 300) marks it modified.
     */
    protected void getGuideresourcedetail(boolean isfirst) {
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .guideresourcedetail(Params.getUserToken(mContext), mResource_id, mGroupId, mCompanyId, mWhichDay)
                .flatMap(new NetWorkResultFunc2<ResourceDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResourceDetailBean>(mContext) {
                    @Override
                    public void onNext(ResourceDetailBean resourceDetailBean) {
                        if (resourceDetailBean != null) {
                            // Wipes the subclass fields before the new resource and supplier are
                            // shown, so data from the old selection is not kept.
                            clearData();
                            if (resourceDetailBean.resource != null) {
                                resource = resourceDetailBean.resource;
                                setResource();
                            }
                            if (resourceDetailBean.supplier != null) {
                                supplier = resourceDetailBean.supplier;
                                cus_sup_id = resourceDetailBean.supplier.cus_sup_id;
                                supplier_id = resourceDetailBean.supplier.supplier_id;
                                setSupres();
                                setSupresother();
                            }
                            // If the response has no supplier, supplier_id and cus_sup_id keep
                            // their previous values.
                            isModify = !isfirst;
                        }
                    }
                });
    }

    protected void setResource() {
        tvName.setText(resource.name);
        // Empty address or contact name shows a fixed placeholder text instead of a blank.
        tvAddress.setText(isEmpty4(resource.address));
        tvContactName.setText(isEmpty(resource.contact_name));
        StringUtils.emptyTogone(tvContactPhone, resource.contact_phone);
    }

    /**
     * Shows the supplier and the date from the intent, with every "-" replaced by "." (a value
     * shaped "YYYY-MM-DD" shows as "YYYY.MM.DD"). It also resets the currency to the first entry
     * of the list when the list is already loaded.
     */
    protected void setSupres() {
        tvSupplier.setText(supplier.name);
        tvConsumptionTime.setText(date.replace("-", "."));
        if (mCurrencyList != null && mCurrencyList.size() > 0) {
            currencyId = mCurrencyList.get(0).id;
            tv_currency.setText(mCurrencyList.get(0).code);
        }
    }


    /*空字符串的判断*/
    protected String isEmpty(String s) {
        return TextUtils.isEmpty(s) ? "无联系人" : s;
    }

    protected String isEmpty4(String s) {
        return TextUtils.isEmpty(s) ? "无地址" : s;
    }


    protected void initBaseView() {
        ivType = (ImageView) findViewById(R.id.iv_type);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvChang = (ImageView) findViewById(R.id.tv_chang);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        tvSupplier = (TextView) findViewById(R.id.tv_supplier);
        tvChangGong = (ImageView) findViewById(R.id.tv_chang_gong);
        tvConsumptionTime = (TextView) findViewById(R.id.tv_consumption_time);
        attach_remark_view = (CommonAttachRemarkView) findViewById(R.id.attach_remark_view);
        // The photo list lives inside the attach/remark widget, so its RecyclerView comes from
        // there rather than from findViewById.
        pictureRecyclerView = attach_remark_view.getAccountRecyclerView();
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        llSave = (LinearLayout) findViewById(R.id.ll_save);
        tvSave = (TextView) findViewById(R.id.tv_save);
        ll_currency = (LinearLayout) findViewById(R.id.ll_currency);
        iv_currency = (ImageView) findViewById(R.id.iv_currency);
        tv_currency = (TextView) findViewById(R.id.tv_currency);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every move event hides the soft keyboard, and the event is still dispatched as normal.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            CommonUtils.hideKeyboard(mContext);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化点击监听和图片适配器
     */
    protected void initBaseListener() {
        tvSave.setOnClickListener(this);
        tvContactPhone.setOnClickListener(this);
        tvChang.setOnClickListener(this);
        tvChangGong.setOnClickListener(this);
        //初始化图片
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向
        pictureRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts from an empty list and adds one null entry, which is the "add photo" slot; a tap
        // on a null item opens the camera/album sheet in setUpImageListener.
        mGuideImageAccountAdapter = new GuideAccountImageAdapter(R.layout.guide_hotel_detail_image_item, new ArrayList<ImageItem>(), false);
        mGuideImageAccountAdapter.setEditable(true);
        mGuideImageAccountAdapter.add(null);
        mGuideImageAccountAdapter.notifyDataSetChanged();
        pictureRecyclerView.setAdapter(mGuideImageAccountAdapter);
        setUpImageListener(mGuideImageAccountAdapter);
        ll_currency.setOnClickListener(this);
    }

    /**
     * 生成新的照片保存路径
     */
    protected String getFilePath() {
        String state = Environment.getExternalStorageState();
        File dir = new File(SysConstant.imageCache);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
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

    protected String getPhotoName() {
        // Millisecond timestamp name with a leading slash, so it can be appended straight to a
        // directory path.
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Camera result: the file written at photoPath replaces the tapped null slot, and a
            // new null slot is appended if none is left. A missing file means the capture failed.
            if (requestCode == 200) {
                File file = new File(photoPath);
                if (file.exists()) {
                    List<ImageItem> list = mGuideImageAccountAdapter.getList();
                    ImageItem item = new ImageItem();
                    //file前缀，必须
                    item.img_url = "file://" + photoPath;
                    list.set(mSelectPosition, item);
                    if (!list.contains(null)) {
                        list.add(null);
                    }
                    isModify = true;
                    mGuideImageAccountAdapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(this, "拍照失败");
                }
            } else if (requestCode == 300) {
                // Resource list result: the new resource id is loaded with isfirst false, so the
                // screen ends up marked modified after the reload.
                mResource_id = data.getStringExtra("resource_id");
                isModify = false;
                getGuideresourcedetail(false);
            } else if (requestCode == 400) {
                isModify = false;
                // Request code 400 comes from the supplier list. clearData runs before the supplier
                // fields are shown, so only entered account data is wiped.
                supplier = (SupResListBean) data.getSerializableExtra("supreslistBean");// 供应商资源
                if (supplier != null) {
                    supplier_id = supplier.supplier_id;
                    cus_sup_id = supplier.cus_sup_id;
                    clearData();
                    setSupres();
                    setSupresother();
                }
            }
        }
        // Album result is handled for any result code as long as data is present. Example: [A,
        // null] plus picked [B, C] gives [A, null, B, C]; removing the first null gives [A, B, C];
        // then a null is appended, giving [A, B, C, null].
        if (requestCode == 201 && data != null) {
            List<ImageItem> list = mGuideImageAccountAdapter.getList();
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    //file前缀，必须
                    if (!images.get(i).img_url.contains("file")) {
                        images.get(i).img_url = "file://" + images.get(i).path;
                    }
                }
                list.addAll(images);
                if (list.contains(null)) {
                    list.remove(null);
                }
                list.add(null);
                isModify = true;
                mGuideImageAccountAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false here, so save() stops at once unless a subclass overrides this to return true.
     */
    protected boolean isEqualPrice() {
        return false;
    }

    /**
     * 是否实际消费总价大于调配总价
     */
    protected boolean isActualPriceGTInfoPrice() {
        return false;
    }

    public void save() {
        if (!isEqualPrice()) {
            return;
        }
        if (isActualPriceGTInfoPrice()) {
            final MsgDialog msgDialog = new MsgDialog(GuideAddBaseAccountActivity.this,
                    "", "实际消费总价超过调配总价，是否继续保存?", "继续编辑", "保存");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView textView) {
                    msgDialog.dismiss();
                }
            });

            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView textView) {
                    msgDialog.dismiss();
                    doCommitTask();
                }
            });
            msgDialog.show();
        } else {
            doCommitTask();
        }
    }


    /**
     * 提示没有保存的
     */
    @Override
    public void onBackPressed() {
        // isModify is changed by photo edits, field focus, and resource or supplier reloads; a
        // clean screen closes with no prompt.
        if (!isModify) {
            finish();
        } else {
            final MsgDialog msgDialog = new MsgDialog(GuideAddBaseAccountActivity.this, "", "您修改了记账信息，是否进行保存", "不保存", "保存");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView textView) {
                    msgDialog.dismiss();
                    finish();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView textView) {
                    msgDialog.dismiss();
                    // A commit already in progress is not started a second time; the dialog still
                    // closes.
                    if (!isSave) {
                        save();
                    }
                }
            });
            msgDialog.show();

        }
    }

    protected void doCommitTask() {
        // Set before any network call so repeated taps on save or back are ignored until a result
        // comes back.
        isSave = true; //先做标记
        mLocalList.clear();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file_type", fileType());
        builder.addFormDataPart("op_type", "1");
        builder.addFormDataPart("company_id", mCompanyId);
        List<ImageItem> imageItemList = mGuideImageAccountAdapter.getList();
        for (int i = 0; i < imageItemList.size(); i++) {
            ImageItem item = imageItemList.get(i);
            if (item != null) {
                if (item.img_url.startsWith("file") && item.img_url.length() > 6) {
                    mLocalList.add(i);
                    // Each local photo goes through PhotoUtils.getThumbFile with a timestamp name,
                    // and the result is sent as a part named "img" plus its list index.
                    File file = PhotoUtils.getThumbFile(item.img_url.substring(7), System.currentTimeMillis() + ".jpg");
                    builder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"img" + i + "\";filename=\"" + file.getName() + "\""),
                            RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
        }
        //上传图片过程
        if (mLocalList.size() > 0) {
            // Only uploads when at least one local photo exists; otherwise the form is committed
            // directly with the current ids.
            NetWorkManager.create().uploadImage(Params.getUserToken(mContext), builder.build().parts())
                    .flatMap(new NetWorkResultFunc2<Object>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Object>(mContext) {
                        @Override
                        public void onNext(Object o) {
                            //获取具体的对应的图片的图片的id
                            try {
                                JSONObject json = new JSONObject(String.valueOf(o));
                                JSONArray array = json.optJSONArray("url");
                                List<ImageItem> image = JSON.parseArray(String.valueOf(array), ImageItem.class);
                                List<ImageItem> leftList = mGuideImageAccountAdapter.getList();
                                if (image != null) {
                                    // A count mismatch only warns; the loop still writes one
                                    // returned item per position. Example: local photos at
                                    // positions 1 and 2 give mLocalList [1, 2], and the returned
                                    // [Y, Z] replace positions 1 and 2.
                                    if (image.size() != mLocalList.size()) {
                                        NToast.shortToast(mContext, "图片可能有上传错误,请稍后查看是否有漏传");
                                    }
                                    for (int i = 0; i < image.size(); i++) {
                                        leftList.set(mLocalList.get(i), image.get(i));
                                    }
                                    mGuideImageAccountAdapter.notifyDataSetChanged();
                                    mLocalList.clear(); //清空数据
                                    // Runs only after the server items are in the list, so
                                    // updateProfile reads their ids.
                                    updateProfile(image);
                                } else {
                                    isSave = false;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                isSave = false;
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isSave = false;
                        }
                    });
        } else {
            updateProfile(null);

        }
    }


    /**
     * Posts the record form. It skips empty parameters, joins the ids of all non-null images, and
     * adds currency and company. On success it returns RESULT_OK and closes the screen; any
     * failure clears isSave.
     */
    private void updateProfile(List<ImageItem> image) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        ArrayMap<String, String> map = commitParams();
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(commitParams().get(key))) {
                System.out.println("key = " + key + "为空");
            } else {
                builder.addFormDataPart(key, commitParams().get(key));
            }
        }

        String fileIdStr = "";
        // Example: images with ids 5 and 9 plus the null slot give "5,9,", and the trailing comma
        // is cut below; no images gives an empty file_id.
        for (int i = 0; i < mGuideImageAccountAdapter.getList().size(); i++) {
            ImageItem item = (ImageItem) mGuideImageAccountAdapter.getList().get(i);
            if (item != null) {
                fileIdStr = fileIdStr + item.id + ",";
            }

        }

        fileIdStr = TextUtils.isEmpty(fileIdStr) ? "" : fileIdStr.substring(0, fileIdStr.length() - 1);
        builder.addFormDataPart("file_id", fileIdStr);
        builder.addFormDataPart("dj_currency_id", currencyId);
        builder.addFormDataPart("company_id", mCompanyId);
        // Without a "url" parameter nothing is posted, and isSave is cleared so the user can try
        // again.
        if (commitParams().get("url") != null) {
            NetWorkManager.create().postAccountData(map.get("url"), Params.getUserToken(mContext), builder.build().parts())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new NetWorkResultFunc2<CarAccount>()).subscribe(new BaseSubscriber<CarAccount>(mContext) {
                @Override
                public void onNext(CarAccount carAccount) {
                    isSave = false;
                    NToast.shortToast(mContext, "保存成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    isSave = false;
                }
            });
        } else {
            isSave = false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 7 is the camera request and 13 the storage request from the photo action sheet; only the
        // first grant result is checked.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSelectCamera();
            } else {
                NToast.shortToast(this, "没有权限就不能拍照");
            }
        }
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSelectPhoto();
            } else {
                NToast.shortToast(this, "没有权限就不能访问相册");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //访问相册获得地址
    protected void onSelectPhoto() {
        // The limit counts the null slot too. Example: two photos plus the slot gives size 3, so
        // at most 3 more can be picked; the result comes back as 201.
        SetHeadUtil.multiSelectImage(this, 6 - mGuideImageAccountAdapter.getList().size(), 201);
    }

    //打开相机
    protected void onSelectCamera() {
        // Clears any file at photoPath and creates a new empty one before SetHeadUtil.takePicture,
        // which targets photoPath with request code 200; onActivityResult checks that the file
        // exists afterwards.
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = new File(SysConstant.imageCache);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        File fileTemp = new File(photoPath);
        if (fileTemp.exists()) {
            try {
                fileTemp.delete();
                fileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(fileTemp);
        openCamera.putExtra("return-data", true);
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        SetHeadUtil.takePicture(this, photoPath, 200);
    }


    /**
     * Sent as file_type on upload and preview, and mapped to the getQDList type code.
     */
    protected abstract String fileType();

    /**
     * Loads an existing record from the "url" in fetchParams. It stores it in mCarAccount, takes
     * its currency, and passes its status to changeUIStatus before updateUI.
     */
    private void fetchTask() {
        ArrayMap<String, String> map = fetchParams();
        NetWorkManager.create().getAccountDetail(map.get("url"), Params.getUserToken(mContext), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NetWorkResultFunc2<CarAccount>())
                .subscribe(new BaseSubscriber<CarAccount>(mContext) {
                    @Override
                    public void onNext(CarAccount carAccount) {
                        mCarAccount = carAccount;
                        currencyId = carAccount.info.currency_id + "";
                        tv_currency.setText(carAccount.info.currency_code);
                        changeUIStatus(carAccount.info.status);
                        updateUI();
                    }
                });
    }

    /**
     * Tapping a photo opens the preview with the whole list. Result code 3000 returns the
     * positions to remove, and each removal marks the screen modified. Tapping the null slot opens
     * the camera/album sheet.
     */
    protected void setUpImageListener(final GuideAccountImageAdapter guideImageAccountAdapter) {
        if (guideImageAccountAdapter == null) return;
        guideImageAccountAdapter.setOnInViewClickListener(R.id.container, new BaseRecyclerAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, final Integer position, Object values) {
                ImageItem onePicture = (ImageItem) guideImageAccountAdapter.getList().get(position);
                if (onePicture != null) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("images", (ArrayList<ImageItem>) guideImageAccountAdapter.getList());
                    intent.putExtra("position", position);
                    intent.putExtra("isEditAble", guideImageAccountAdapter.isEditable());
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // relation_id is only sent for a loaded record, and is empty when it has no
                    // tally.
                    if (mCarAccount != null) {
                        params.put("relation_id", mCarAccount.tally == null ? "" : "" + mCarAccount.tally.id);
                    }
                    // op_type 3 is sent to the preview, while the upload in doCommitTask uses 1.
                    params.put("file_type", fileType());
                    params.put("op_type", "3");
                    params.put("company_id", mCompanyId);
                    intent.putExtra("params", params);
                    RxActivityResult
                            .on(GuideAddBaseAccountActivity.this)
                            .startIntent(intent)
                            .subscribe(new Action1<Result<GuideAddBaseAccountActivity>>() {
                                @Override
                                public void call(Result<GuideAddBaseAccountActivity> result) {
                                    if (result.resultCode() == 3000) {
                                        List<Integer> posiList = result.data().getIntegerArrayListExtra("position");
                                        for (Integer p : posiList) {
                                            isModify = true;
                                            guideImageAccountAdapter.remove(p);
                                        }
                                    }
                                }
                            });
                } else {

                    DialogUtils.showActonSheet(GuideAddBaseAccountActivity.this, Arrays.asList(new String[]{"拍照", "从相册选择", "取消"}),
                            new DialogUtils.ConfirmListener2() {
                                @Override
                                public void onConfirm(Object positionData, Object object) {
                                    Integer data = Integer.valueOf(positionData.toString());
                                    mSelectPosition = position;
                                    // Each sheet choice starts a new timestamped path at the
                                    // external storage root; the camera writes there and the
                                    // result is read back from photoPath.
                                    photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + System.currentTimeMillis() + ".jpg";
                                    // Choice 2 ("取消") has no case and does nothing beyond
                                    // resetting photoPath and mSelectPosition.
                                    switch (data) {
                                        case 0:
                                            if (ContextCompat.checkSelfPermission(GuideAddBaseAccountActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(GuideAddBaseAccountActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                                            } else {
                                                onSelectCamera();
                                            }

                                            break;
                                        case 1:

                                            if (ContextCompat.checkSelfPermission(GuideAddBaseAccountActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(GuideAddBaseAccountActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                                            } else {
                                                onSelectPhoto();
                                            }

                                            break;

                                    }
                                }
                            });
                }
            }
        });


    }

    /**
     * 出现软键盘的适配，绑定这个EditText就可以
     */
    protected void initEditTextListener(EditText editText) {
        // Long press is consumed so it does nothing. Focus changes mark the screen modified, and
        // taps move the cursor as set in the listener classes below.
        if (editText == null) return;
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        editText.setOnFocusChangeListener(new FocusChangeListener());
        editText.setOnClickListener(new FocusClickListener());
    }

    @Override
    public void onClickLeftListener() {
        onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps within the 1000 window checked by BtnUtils are dropped.
        if (BtnUtils.isFastClick(1000)) return;
        switch (v.getId()) {
            case R.id.tv_save:
                if (!isSave) {
                    save();
                }
                break;
            case R.id.tv_contact_phone:
                DeviceUtils.call(mContext, tvContactPhone.getText().toString());
                break;
            // R.id.ll_qd is not registered in initBaseListener, so this branch runs only when a
            // subclass sets this activity as that view's click listener.
            case R.id.ll_qd:
                getQDList();
                break;
            case R.id.tv_chang:
                //更换资源
                final MsgDialog msgDialog = new MsgDialog(GuideAddBaseAccountActivity.this, "", "更换该资源后，供应商会变化，所有记账信息也需要重新记录，确定更换吗？", "否", "更换");
                msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                    @Override
                    public void onClickNOListener(TextView textView) {
                        msgDialog.dismiss();
                    }
                });

                msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                    @Override
                    public void onClickOKListener(TextView textView) {
                        msgDialog.dismiss();
                        // Passes the current supplier, resource and day; the chosen resource
                        // returns through request code 300.
                        mRLAintent.putExtra("supplier_id", supplier_id);
                        mRLAintent.putExtra("resource_id", mResource_id);
                        mRLAintent.putExtra("mSelectedPos", mWhichDay);
                        mRLAintent.setClass(mContext, ResourceListActivity.class);
                        startActivityForResult(mRLAintent, 300);

                    }
                });
                msgDialog.show();
                break;
            case R.id.tv_chang_gong:
                final MsgDialog msgDialogs = new MsgDialog(GuideAddBaseAccountActivity.this, "", "更换该供应商后，所有记账信息也需要重新记录，确定更换吗？", "否", "更换");
                msgDialogs.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                    @Override
                    public void onClickNOListener(TextView textView) {
                        msgDialogs.dismiss();
                    }
                });

                msgDialogs.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                    @Override
                    public void onClickOKListener(TextView textView) {
                        // The chosen supplier returns through request code 400 as
                        // "supreslistBean".
                        mRLAintent.setClass(mContext, GuideResourceSupResListActivity.class);
                        mRLAintent.putExtra("resource_id", mResource_id);
                        mRLAintent.putExtra("supplier_id", supplier_id);
                        mRLAintent.putExtra("mSelectedPos", mWhichDay);
                        startActivityForResult(mRLAintent, 400);
                        msgDialogs.dismiss();
                    }
                });
                msgDialogs.show();
                break;

            case R.id.ll_currency:
                // With no currencies loaded yet it fetches them with mode 1, which opens the
                // dialog once they arrive.
                if (mCurrencyList == null || mCurrencyList.size() < 1) {
                    getCurrencyList(1);
                } else {
                    showCurrencyDialog();
                }
                break;
        }
    }


    /**
     * Deletes the record given by the "id" extra at the subclass's deleteurl(), and closes the
     * screen only on success.
     */
    protected void delete() {
        NetWorkManager
                .create()
                .guideaccountingdel(deleteurl(), Params.getUserToken(mContext), mId)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String s) {
                        finish();
                    }
                });
    }

    /**
     * 获取币种列表
     *
     * @param mode 0只获取，1获取后弹出币种选择
     */
    private void getCurrencyList(final int mode) {
        NetWorkManager.create()
                .getCurrencyList(Params.getUserToken(mContext), mCompanyId)
                .flatMap(new NetWorkResultFunc2<List<CurrencyBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CurrencyBean>>(mContext) {
                    @Override
                    public void onNext(List<CurrencyBean> list) {
                        if (list != null && list.size() > 0) {
                            mCurrencyList = list;
                            // New records default to the first currency; an existing record keeps
                            // the currency fetchTask set.
                            if ("1".equals(from)) {
                                currencyId = list.get(0).id;
                                tv_currency.setText(list.get(0).code);
                            }
                            if (mode == 1) {
                                showCurrencyDialog();
                            }
                        } else {
                            // An empty or null list leaves any earlier currency list as it was.
                            NToast.shortToast(mContext, "没有获取到当前公司可用的币种");
                        }
                    }
                });

    }

    private void showCurrencyDialog() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < mCurrencyList.size(); i++) {
            CurrencyBean currencyBean = mCurrencyList.get(i);
            // Each row reads "ch_name-code-symbol"; the chosen row index maps back to the same
            // position in mCurrencyList.
            list.add(currencyBean.ch_name + "-" + currencyBean.code + "-" + currencyBean.symbol);
        }
        DialogUtils.commonList(mContext, "", list,
                new DialogUtils.ConfirmListener2() {
                    @Override
                    public void onConfirm(Object data, Object object) {
                        int index = (int) data;
                        currencyId = mCurrencyList.get(index).id;
                        tv_currency.setText(mCurrencyList.get(index).code);
                    }
                });
    }

    /**
     * Type code sent is "2" for file type "3", "5" for "4", and "4" for every other type; a
     * non-empty result goes to showQDDialog.
     */
    protected void getQDList() {
        NetWorkManager.create()
                .getQDList(Params.getUserToken(mContext), mCompanyId, mGroupId
                        , "3".equals(fileType()) ? "2" : "4".equals(fileType()) ? "5" : "4")
                .flatMap(new NetWorkResultFunc2<List<CurrencyBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CurrencyBean>>(mContext) {
                    @Override
                    public void onNext(List<CurrencyBean> list) {
                        if (list != null && list.size() > 0) {
                            showQDDialog(list);
                        } else {
                            NToast.shortToast(mContext, "没有获取到可用的签单号");
                        }
                    }
                });

    }

    /**
     * Empty here; subclasses that show the list override it.
     */
    protected void showQDDialog(List<CurrencyBean> list) {
    }

    /**
     * Shows the cursor and puts the selection at the length of the text returned by
     * VdsAgent.trackEditTextSilent, which is the end of the text.
     */
    protected class FocusClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setCursorVisible(true);
                editText.setSelection(VdsAgent.trackEditTextSilent(editText).length());
            }
        }
    }

    /**
     * Any focus change, gained or lost, marks the screen modified. On gaining focus the cursor is
     * hidden, and the view is clicked 100 ms later so FocusClickListener shows it again at the end
     * of the text.
     */
    protected class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            isModify = true;
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    editText.setCursorVisible(false);
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.performClick();
                    }
                }, 100);
            }
        }
    }
}
