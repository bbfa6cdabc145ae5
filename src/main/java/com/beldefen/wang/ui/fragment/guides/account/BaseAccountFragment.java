package com.beldefen.wang.ui.fragment.guides.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.beldefen.wang.ui.activity.guides.account.GuideBaseAccountActivity;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideAccountImageAdapter;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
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
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * 带团导游 - 内宾 - 记账 - 基类
 */
@Instrumented
public class BaseAccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read back in onCreate; the company id is read under the plain key
     * "company_id".
     */
    protected static final String ARG_ORDERID = "order_id";
    protected static final String ARG_ACCOUNT = "account";
    protected static final String ARG_GROUPID = "groupId";
    protected static final String ARG_ISEDITABLE = "isEditable";
    protected static final String ARG_FILETYPE = "fileType";
    /**
     * Both hold the same host activity under two types; onCreateView sets them and onResume sets
     * them again if still null, so the host must cast to both types or the cast throws.
     */
    protected BaseActivity mContext;
    protected GuideBaseAccountActivity mContext2;

    protected String mGroupId;
    /**
     * Decides whether the save bar is shown and whether both image adapters allow edits; stays
     * false when no arguments are given.
     */
    protected boolean isEditAble;
    protected NestedScrollView scrollView;

    protected String mCompanyId = "";
    protected String mOrder_id = "";
    protected CarAccount mCarAccount;
    protected TextView mTvSetZero;
    protected TextView mButton;
    protected TextView mCompanyName;
    /**
     * First Y of the save button that onParentScroll sees as positive; the base for every later
     * shift.
     */
    private float mButtonHeight;  // 保存按钮高度
    /**
     * Filled in doCommitTask and matched by order against the upload reply; cleared at the start
     * of each commit and again after a successful swap.
     */
    protected List<Integer> mLocalList;   // 保存本地图片索引  上传成功后,需要替换
    protected TextView mPayAmount;  // 应付金额
    protected TextView mOrderAmount;    // 签单金额
    protected TextView mOrderNum;   // 签单号

    // CB_ZKCJ 常规控接
    protected TextView mAdults;     // 成人数
    protected TextView mChildren;   // 儿童数
    protected TextView mPhone;      // 电话
    protected TextView mDriver;     // 司陪
    protected TextView staffPhone; // 防止点击无效果


    /**
     * Supplies the layout id, view setup and UI refresh; must be set before onCreateView runs.
     */
    private AccountListener mAccountListener;
    /**
     * Source of the form fields and the post url through commit(); doCommitTask calls it, so it is
     * required for any save.
     */
    private AccountUpdateListener mAccountUpdateListener;
    protected TextView mAddress;        // 地址 - 导购
    protected TextView mPriceEdit;
    protected ImageView ivType;

    protected TextView mContactPhone;
    /**
     * Shared params for subclass rows; onCreateView gives layoutParams a 52dp and p2 a 36dp right
     * margin after initView and before UpdateUi.
     */
    protected LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    protected LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    protected LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
    protected LinearLayout llSave,ll_currency;
    /**
     * Slot in the image list chosen for a camera shot; the camera branch of onActivityResult
     * writes the new item there.
     */
    protected int mSelectPosition;
    protected String fileType;
    /**
     * True from the start of a commit until the post succeeds or a step fails; save clicks check
     * it to avoid a second submission.
     */
    protected boolean isSave= false;
    protected GuideAccountImageAdapter mGuideImageDetailAdapter;
    protected GuideAccountImageAdapter mGuideImageAccountAdapter;
    /**
     * Target file for a camera shot; replaced with a new timestamped path each time the action
     * sheet is confirmed, and by getFilePath.
     */
    protected String photoPath = SysConstant.photoPath;
    protected View line_currency;
    protected TextView tv_currency;
    /**
     * Prefixed to the amounts written back by the sign-bill dialog; empty unless a subclass sets
     * it.
     */
    protected String COIN = "";  // 货币符号
    protected CommonAttachRemarkView attach_remark_view;    //附件、备注控件


    /**
     * Leaves the update listener unset, so saving requires setAccountUpdateListener to be called
     * separately.
     */
    public void init(AccountListener listener) {
        init(listener, null);
    }

    public void init(AccountListener listener, AccountUpdateListener updateListener) {
        // Both adapters start empty and not editable; the second is the list that picking,
        // uploading and file_id all read. A null updateListener keeps any one set earlier.
        mGuideImageDetailAdapter = new GuideAccountImageAdapter(R.layout.guide_deploy_image_item, new ArrayList<>(), false);
        mGuideImageAccountAdapter = new GuideAccountImageAdapter(R.layout.guide_hotel_detail_image_item, new ArrayList<>(), false);
        setUpImageListener(mGuideImageDetailAdapter);
        setUpImageListener(mGuideImageAccountAdapter);
        setAccountListener(listener);
        if (updateListener != null) {
            setAccountUpdateListener(updateListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the strings keep their defaults and mCarAccount stays null, while
        // initBaseView reads mCarAccount.info whenever the layout has a currency view.
        if (getArguments() != null) {
            mOrder_id = getArguments().getString(ARG_ORDERID);
            mCompanyId = getArguments().getString("company_id");
            mCarAccount = (CarAccount) getArguments().getSerializable(ARG_ACCOUNT);
            isEditAble = getArguments().getBoolean(ARG_ISEDITABLE);
            mGroupId = getArguments().getString(ARG_GROUPID);
            fileType = getArguments().getString(ARG_FILETYPE);
        }
        System.out.println("mCompanyId = " + mCompanyId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener chooses the layout, so this throws if init was not called first.
        View view = inflater.inflate(mAccountListener.getLayoutId(), null);
        mContext = (BaseActivity) getActivity();
        mContext2 = (GuideBaseAccountActivity) getActivity();

       System.out.println("BaseAccountFragment.onCreateView");
        // Base views are bound before the subclass's initView so it can rely on them; mOrderNum is
        // not bound here and is only non-null if initView assigns it.
        initBaseView(view);
        System.out.println("mAccountListener = " + mAccountListener);
        mAccountListener.initView(view);
        layoutParams.setMargins(0, 0, DeviceUtils.dip2px(mContext, 52), 0);
        p2.setMargins(0, 0, DeviceUtils.dip2px(mContext, 36), 0);
        if (mOrderNum != null) {
            mOrderNum.setHint(isEditAble ? "请选择签单号" : "无签单号");
        }
        // Edit mode is pushed to the adapters before UpdateUi fills the form.
        mGuideImageDetailAdapter.setEditable(isEditAble);
        mGuideImageAccountAdapter.setEditable(isEditAble);


        mAccountListener.UpdateUi(mCarAccount, isEditAble);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Refills the activity references when they are still null at resume.
        if (mContext == null)
            mContext = ((BaseActivity) getActivity());
        if (mContext2 == null)
            mContext2 = ((GuideBaseAccountActivity) getActivity());
    }

    private void initBaseView(View view) {
        // Any lookup may return null when the subclass layout lacks that id, so each use below is
        // guarded. mLocalList is created here, so it exists only once the view is built.
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        mLocalList = new ArrayList<>();
        llSave = (LinearLayout) view.findViewById(R.id.ll_save);
        mTvSetZero = (TextView) view.findViewById(R.id.tv_set_zero);
        mButton = (TextView) view.findViewById(R.id.button);
        staffPhone = (TextView) view.findViewById(R.id.staffPhone);
        mPhone = (TextView) view.findViewById(R.id.tv_contact_phone);
        attach_remark_view = (CommonAttachRemarkView) view.findViewById(R.id.attach_remark_view);
        ll_currency = (LinearLayout) view.findViewById(R.id.ll_currency);
        line_currency = view.findViewById(R.id.line_currency);
        tv_currency = (TextView) view.findViewById(R.id.tv_currency);

        if (llSave != null) {
            llSave.setVisibility(isEditAble ? View.VISIBLE : View.GONE);
        }
        if (mTvSetZero != null) {
            mTvSetZero.setOnClickListener(BaseAccountFragment.this);
        }
        if (mButton != null) {
            mButton.setOnClickListener(BaseAccountFragment.this);
        }
        // The account's currency code replaces the view text only when it is non-empty;
        // mCarAccount must be non-null at this point.
        if (tv_currency != null && !TextUtils.isEmpty(mCarAccount.info.currency_code)) {
            tv_currency.setText(mCarAccount.info.currency_code);
        }
        if (staffPhone != null) {
            staffPhone.setOnClickListener(BaseAccountFragment.this);
        }
        if (mContactPhone != null) {
            mContactPhone.setOnClickListener(BaseAccountFragment.this);
        }
        if (mPhone != null) {
            mPhone.setOnClickListener(BaseAccountFragment.this);
        }
    }

    private void setUpImageListener(final GuideAccountImageAdapter guideImageAccountAdapter) {
        if (guideImageAccountAdapter != null) {
            // A cell click acts on its list entry: a real image opens the preview, while a null
            // entry, the add placeholder, opens a camera/album action sheet.
            guideImageAccountAdapter.setOnInViewClickListener(R.id.container, new BaseRecyclerAdapter.onInternalClickListener<Object>() {
                @Override
                public void OnClickListener(View parentV, View v, final Integer position, Object values) {
                    if (guideImageAccountAdapter.getList().get(position) != null) {
                        // 查看图片
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        // The whole list, placeholder included, is passed, and the cast needs the
                        // adapter's list to be an ArrayList.
                        intent.putExtra("images", (ArrayList<ImageItem>) guideImageAccountAdapter.getList());
                        intent.putExtra("position", position);
                        intent.putExtra("isEditAble", guideImageAccountAdapter.isEditable());


                        // Parameters for the preview screen: relation_id is the tally id, or empty
                        // when there is no tally, and op_type is fixed at "3".
                        HashMap<String,String> map = new HashMap<>();
                        map.put("relation_id",mCarAccount.tally == null ? "" : mCarAccount.tally.id+"");
                        map.put("file_type",fileType);
                        map.put("op_type","3");
                        map.put("company_id",mCompanyId);
                        intent.putExtra("params",map);

                        RxActivityResult.on(BaseAccountFragment.this)
                                .startIntent(intent)
                                .subscribe(new Action1<Result<BaseAccountFragment>>() {
                                    @Override
                                    public void call(Result<BaseAccountFragment> result) {
                                        // Result code 3000 carries the positions removed in the
                                        // preview; each removal marks the host as modified.
                                        if (result.resultCode() == 3000) {
                                            ArrayList<Integer> listResult = result.data().getIntegerArrayListExtra("position");
                                            for (Integer integer : listResult) {
                                                BaseActivity mContext2 = (BaseActivity) mContext;
                                                mContext2.isModify = true;
                                                guideImageAccountAdapter.remove(integer);
                                            }
                                        }
                                    }
                                });
                    } else {
                        List<String> list = Arrays.asList("拍照", "从相册选择", "取消");
                        DialogUtils.showActonSheet(getActivity(), list, new DialogUtils.ConfirmListener2() {
                            @Override
                            public void onConfirm(Object result, Object result2) {
                                // The sheet returns the chosen row as text: 0 camera, 1 album, 2
                                // cancel, which matches no case.
                                Integer select = Integer.valueOf(result.toString());
                                mSelectPosition = position;
                                // The new path is set before the permission check, so it is still
                                // in place when onRequestPermissionsResult calls onSelectCamera.
                                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + System.currentTimeMillis() + ".jpg";
                                switch (select) {
                                    case 0:
                                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            // Request code 7 leads back to onSelectCamera and 13
                                            // to onSelectPhoto in onRequestPermissionsResult.
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
                                        } else {
                                            onSelectCamera();
                                        }
                                        break;
                                    case 1:
                                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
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
    }

    private void onSelectPhoto() {
        // Caps the pick at 6 minus the list size, placeholder included: two images plus the null
        // slot leave room for 3; the result returns with request code 300.
        SetHeadUtil.multiSelectImage(this, 6 - mGuideImageAccountAdapter.getList().size(), 300);
    }

    private void onSelectCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates the cache directory when storage is mounted and empties any file already at
        // photoPath, then starts the capture through SetHeadUtil with request code 200.
        String sDStateString = Environment.getExternalStorageState();
        //设置sd卡的缓存目录
        if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(SysConstant.imageCache);
            if (!path.exists())
                path.mkdirs();
        }
        File file = new File(photoPath);
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(file);
        intent.putExtra("return-data", true);
        //将路径定位到指定图片上
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        SetHeadUtil.takePicture(this, photoPath, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the shot replaces the chosen slot, normally the placeholder, and a
        // placeholder is appended only when none remains. Example: [a, null] with slot 1 becomes
        // [a, shot], then [a, shot, null].
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            File file = new File(photoPath);
            if (file.exists()) {
                List<ImageItem> list = mGuideImageAccountAdapter.getList();
                ImageItem item = new ImageItem();
                item.img_url = "file://" + photoPath;
                list.set(mSelectPosition, item);
                if (!list.contains(null)) {
                    list.add(null);
                }

                BaseActivity mContext2 = (BaseActivity) mContext;
                mContext2.isModify = true;

                mGuideImageAccountAdapter.notifyDataSetChanged();
            } else {
                NToast.shortToast(getActivity(), "拍照失败");
            }
        } else if (requestCode == 300 && data != null) {
            List<ImageItem> list = (List<ImageItem>) mGuideImageAccountAdapter.getList();
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    if (!(images.get(i).img_url.contains("file"))) {
                        images.get(i).img_url = "file://" + images.get(i).path;
                    }

                }
                // Appending and then removing the first null moves the placeholder to the end: [a,
                // null] plus [x, y] gives [a, null, x, y], then [a, x, y], then [a, x, y, null].
                list.addAll(images);
                if (list != null && list.contains(null)) {
                    list.remove(null);
                }
                list.add(null);
                BaseActivity mContext2 = (BaseActivity) mContext;
                mContext2.isModify = true;

                mGuideImageAccountAdapter.notifyDataSetChanged();
            }
        }
    }

    protected String getFilePath() {
        // Uses the image cache when external storage is mounted, else the app's files directory,
        // giving dir + "/<millis>.jpg"; stores it in photoPath and deletes any file already there.
        String sDStateString = Environment.getExternalStorageState();
        //设置sd卡的缓存目录
        File path = new File(SysConstant.imageCache);
        if (!path.exists())
            path.mkdirs();
        if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
            photoPath = SysConstant.imageCache + getPhotoName();
        } else {
            photoPath = getActivity().getFilesDir() + getPhotoName();
        }
        File file = new File(photoPath);
        if (file.exists()) {
            file.delete();
        }
        return photoPath;
    }

    private String getPhotoName() {
        // The leading slash belongs to the name, so callers join it straight onto a directory.
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    public void onParentScroll(NestedScrollView parent, float scrollOffset) {
        // Shifts the button up by the scroll offset from its first positive Y: a first Y of 800
        // and an offset of 120 place it at 680. Until a positive Y is captured, setY keeps the
        // current value.
        if (mButton != null) {
            if (mButtonHeight <= 0) {
                mButtonHeight = mButton.getY();
            }
            if (mButton.getVisibility() == View.VISIBLE) {
                mButton.setY(mButtonHeight > 0 ? mButtonHeight - scrollOffset : mButtonHeight);
            }
        }
    }

    /**
     * With these defaults a type 1 save stops at the first check in onSave, so a subclass must
     * return true from isEqualPrice for it to proceed.
     */
    protected boolean isEqualPrice() {
        return false;
    }

    /**
     * Returning true makes onSave ask before committing a type 1 save.
     */
    protected boolean isActualPriceGTInfoPrice() {
        return false;
    }

    /**
     * 1 is a normal save and 0 the set-to-zero action; it is sent as is_togo, and the price checks
     * in onSave apply only to 1.
     */
    protected int type = 1;     // 默认是分类保存
    protected void onSave() {
        // Type 0 skips both checks and commits at once; for type 1 the continue-or-edit dialog
        // commits only from its save button.
        if (type == 1 && !isEqualPrice()) {
            return;
        }
        if (type == 1 && isActualPriceGTInfoPrice()) {
            final MsgDialog msgDialog = new MsgDialog(getActivity(), "", "实际消费总价超过调配总价，是否继续保存?", "继续编辑", "保存");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView tv_no) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView tv_ok) {
                    msgDialog.dismiss();
                    doCommitTask();
                }
            });
            // MsgDialog goes through VdsAgent.showDialog when it is a Dialog, otherwise through
            // its own show.
            if (!(msgDialog instanceof Dialog)) {
                msgDialog.show();
            } else {
                VdsAgent.showDialog((Dialog) msgDialog);
            }
        } else {
            doCommitTask();
        }
    }

    protected void doCommitTask() {
        // A null commit() ends the save with no request and isSave untouched. Otherwise each local
        // image becomes a part named img plus its list index; the upload runs only if one was
        // found, else updateProfile posts at once.
        if (mAccountUpdateListener.commit() != null) {
            isSave = true;
            // 清掉上次未成功上传留下的索引
            mLocalList.clear();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("file_type", fileType);
            builder.addFormDataPart("op_type", "1");
            builder.addFormDataPart("company_id", mCompanyId);
            List<ImageItem> list = mGuideImageAccountAdapter.getList();
            for (int i = 0; i < list.size(); i++) {
                ImageItem item = list.get(i);
                if (item != null && item.img_url.startsWith("file") && item.img_url.length() > 6) {
                    //添加文件
                    mLocalList.add(i);
                    File file = PhotoUtils.getThumbFile(item.img_url.substring(7),System.currentTimeMillis()+".jpg");
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"img" + i + "\";filename=\"" + file.getName() + "\""),
                            RequestBody.create(MediaType.parse("image/png"), file));

                }
            }

            if (mLocalList.size() > 0) {
                NetWorkManager.create()
                        .uploadImage(Params.getUserToken(getActivity()), builder.build().parts())
                        .flatMap(new NetWorkResultFunc2())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Object>(getActivity()) {
                            @Override
                            public void onNext(Object o) {
                                try {
                                    // The reply's "url" array becomes ImageItems applied by order,
                                    // the i-th replacing the slot at mLocalList.get(i), so the
                                    // server must answer in part order. A count mismatch only
                                    // warns; a null parse or any exception clears isSave so the
                                    // user can save again.
                                    JSONObject jsonObject = new JSONObject(String.valueOf(o));
                                    JSONArray urls = jsonObject.optJSONArray("url");
                                    String urlStr = String.valueOf(urls);
                                    List<ImageItem> list = JSON.parseArray(urlStr, ImageItem.class);
                                    List<ImageItem> listImg = mGuideImageAccountAdapter.getList();
                                    if (list != null) {
                                        if (list.size() != mLocalList.size()) {
                                            NToast.shortToast(getActivity(), "图片可能有上传错误,请稍后查看是否有漏传");
                                        }
                                        for (int i = 0; i < list.size(); i++) {
                                            listImg.set(mLocalList.get(i), list.get(i));
                                        }
                                        mGuideImageAccountAdapter.notifyDataSetChanged();
                                        mLocalList.clear();
                                        // The swapped-in items carry server ids, which
                                        // updateProfile joins into file_id.
                                        updateProfile(list);
                                    } else {
                                        isSave = false;
                                    }
                                } catch (Exception e) {
                                    isSave = false;
                                    e.printStackTrace();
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
    }

    private void updateProfile(List<ImageItem> no_used) {
        // Second request: each non-empty commit() entry, url included, becomes a form field,
        // followed by file_id, is_togo and company_id.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        ArrayMap<String, String> arrayMap = mAccountUpdateListener.commit();
        // Keys are taken from one commit() call, but values are read from fresh calls. commit()
        // must therefore return the same contents each time. A null or empty value is skipped.
        for (String arrayKey : arrayMap.keySet()) {
            if (TextUtils.isEmpty(mAccountUpdateListener.commit().get(arrayKey))) {
                System.out.println("key = " + arrayKey + "为空");
                continue;
            }
            System.out.println("getClass().getName()+\"------\"+key = " + getClass().getName()+"------"+ arrayKey);
            builder.addFormDataPart(arrayKey, String.valueOf(mAccountUpdateListener.commit().get(arrayKey)));
        }

        // Ids of non-null slots are joined with commas and the trailing comma dropped: ids 5 and 9
        // plus the placeholder give "5,9"; a list of only the placeholder sends an empty file_id.
        String id = "";
        for (int i = 0; i < mGuideImageAccountAdapter.getList().size(); i++) {
            ImageItem imageItem = mGuideImageAccountAdapter.getList().get(i);
            // 拼接图片id, 跳过占位的null
            id = imageItem != null ? id + imageItem.id + "," : id;
        }
        if (!TextUtils.isEmpty(id)) {
            id = id.substring(0, id.length() - 1);
        }
        builder.addFormDataPart("file_id", id);
        builder.addFormDataPart("is_togo", String.valueOf(type));
        builder.addFormDataPart("company_id", mCompanyId);

        // Without a url entry no request is made and isSave is cleared. On success the host
        // finishes with RESULT_OK; on error isSave is cleared so saving can be retried.
        if (mAccountUpdateListener.commit().get("url") != null){
            NetWorkManager.create()
                    .postAccountData(arrayMap.get("url"), Params.getUserToken(getActivity()), builder.build().parts())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new NetWorkResultFunc2())
                    .subscribe(new BaseSubscriber<CarAccount>(getActivity()) {
                        @Override
                        public void onNext(CarAccount account) {
                            isSave = false;
                            NToast.shortToast(getActivity(), "保存成功");
                            mContext.setResult(Activity.RESULT_OK);
                            mContext.finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isSave = false;
                        }
                    });
        }else {
            isSave = false;
        }



    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The whole click is skipped when BtnUtils.isFastClick(1000) returns true.
        if (!BtnUtils.isFastClick(1000)) {
            switch (v.getId()) {
                case R.id.button:
                    // 保存并提交
                    if (!isSave){
                        type = 1;
                        onSave();
                    }
                    break;
                case R.id.ll_qd:
                    getQDList();
                    break;
                case R.id.iv_adult_edit:
                case R.id.iv_child_edit:
                    // One dialog edits both counts; its result lists adults then children, each
                    // written back with the 人 suffix. mAdults and mChildren must be bound by the
                    // subclass.
                    final String adult = mAdults.getText().toString();
                    final String children = mChildren.getText().toString();

                    DialogUtils.adultChildren(mContext2, adult, children, new DialogUtils.ConfirmListener<ArrayList<String>>() {
                        @Override
                        public void onConfirm(ArrayList<String> result) {
                            BaseActivity mContext2 = (BaseActivity) mContext;
                            mContext2.isModify = true;
                            mAdults.setText(result.get(0) + "人");
                            mChildren.setText(result.get(1) + "人");
                        }
                    }, null);
                    break;
                case R.id.iv_qd_edit:
                case R.id.iv_xf_edit:
                    // The dialog gets the five current values and returns payable, signed amount
                    // and signing number in that order; calculate then lets subclasses recompute
                    // totals.
                    String Yifu1 = mPriceEdit.getText().toString(); // 实际消费
                    String Yifu2 = mCarAccount.info.imprest_amount; // 实收定金
                    String Yifu3 = mPayAmount.getText().toString(); // 应付款
                    String Yifu4 = mOrderAmount.getText().toString();  // 签单金额
                    String Yifu5 = mOrderNum.getText().toString();  // 签单号
                    DialogUtils.paySignBill(mContext2, fileType, Yifu1, Yifu2, Yifu3, Yifu4, Yifu5, new DialogUtils.ConfirmListener<ArrayList<String>>() {
                        @Override
                        public void onConfirm(ArrayList<String> result) {
                            BaseActivity mContext2 = (BaseActivity) mContext;
                            mContext2.isModify = true;
                            mPayAmount.setText(COIN + result.get(0));
                            mOrderAmount.setText(COIN + result.get(1));
                            mOrderNum.setText(result.get(2));
                            calculate();
                        }
                    });
                    break;
                case R.id.tv_contact_phone:
                    // Each phone view dials the number shown in its own text.
                    call(mPhone.getText().toString());
                    break;
                case R.id.staffPhone:
                    call(staffPhone.getText().toString());
                    break;
                case R.id.contactPhone:
                    call(mContactPhone.getText().toString());
                    break;
                case R.id.tv_set_zero:
                    // Confirming sets type 0 and saves, which bypasses the price checks in onSave.
                    final MsgDialog msgDialog = new MsgDialog(getActivity(), "", "确定将所有数据计为0？", "取消", "确定");
                    msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                        @Override
                        public void onClickNOListener(TextView tv_no) {
                            msgDialog.dismiss();
                        }
                    });
                    msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                        @Override
                        public void onClickOKListener(TextView tv_ok) {
                            msgDialog.dismiss();
                            if (!isSave){
                                type = 0;
                                onSave();
                            }
                        }
                    });
                    if (!(msgDialog instanceof Dialog)) {
                        msgDialog.show();
                        break;
                    }
                    VdsAgent.showDialog((Dialog) msgDialog);
                    break;
            }
        }
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (!((Object) this instanceof Context)) {
            startActivity(intent);
        } else {
            VdsAgent.startActivity((Context) (Object) this, intent);
        }
    }

    public void onBackPressed() {
        // Leaves at once when the host reports no changes, otherwise asks first. Choosing save
        // runs the normal type 1 save, and the activity finishes only when that post succeeds.
        BaseActivity mActivity = (BaseActivity) mContext;
        if (!mActivity.isModify) {
            getActivity().finish();
        } else {
            final MsgDialog msgDialog = new MsgDialog(getActivity(), "", "您修改了记账信息，是否进行保存", "不保存", "保存");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView tv_no) {
                    msgDialog.dismiss();
                    getActivity().finish();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView tv_ok) {
                    msgDialog.dismiss();
                    // 提交数据的代码, 在保存按钮的点击事件中
                    if (!isSave){
                        type = 1;
                        onSave();
                    }
                }
            });
            if (!(msgDialog instanceof Dialog)) {
                msgDialog.show();
            } else {
                VdsAgent.showDialog((Dialog) msgDialog);
            }
        }
    }

    protected void initEditTextListener(EditText editText) {
        // Consuming long presses keeps text selection and its menu from appearing; the focus and
        // click listeners below manage the cursor.
        if (editText != null) {
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setOnFocusChangeListener(new FocusChangeListener());
            editText.setOnClickListener(new FocusClickListener());
        }

    }

    protected class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // Any focus change, gained or lost, marks the host modified. On gaining focus the
            // cursor is hidden, and 100 ms later a click on the view lets FocusClickListener show
            // it again at the end.
            BaseActivity mActivity = (BaseActivity) mContext;
            mActivity.isModify = true;
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    editText.setCursorVisible(false);
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.performClick();  // 触发点击以显示光标
                    }
                }, 100);
            }
        }
    }

    protected class FocusClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Shows the cursor and places it after the last character, using the length of the
            // text VdsAgent.trackEditTextSilent returns.
            VdsAgent.onClick(this, v);
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setCursorVisible(true);
                editText.setSelection(VdsAgent.trackEditTextSilent(editText).length());
            }
        }
    }

    public void setAccountListener(AccountListener accountListener) {
        // Must run before the view is created; init calls it.
        this.mAccountListener = accountListener;
    }

    public void setAccountUpdateListener(AccountUpdateListener accountUpdateListener) {
        this.mAccountUpdateListener = accountUpdateListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the action-sheet request codes back: 7 resumes the camera and 13 the album when
        // the first result is a grant; a denial shows a toast instead.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSelectCamera();
            } else {
                NToast.shortToast(mContext,"没有权限就不能拍照");
            }
        }// 相机

        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSelectPhoto();

            } else {
                NToast.shortToast(mContext,"没有权限就不能访问相册");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 计算方式
     */
    protected void calculate() {

    }

    /**
     * 获取签单
     */
    protected void getQDList() {
        // The type sent follows fileType: "3" maps to "2", "4" to "5", and any other value, null
        // included, to "4". An empty or null reply shows a toast instead of the picker.
        NetWorkManager.create()
                .getQDList(Params.getUserToken(mContext), mCompanyId, mGroupId,"3".equals(fileType) ? "2" : "4".equals(fileType) ? "5" : "4")
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CurrencyBean>>(mContext) {
                    @Override
                    public void onNext(List<CurrencyBean> obj) {
                        if (obj != null && obj.size() > 0) {
                            showQDDialog(obj);
                        } else {
                            NToast.shortToast(mContext, "没有获取到可用的签单号");
                        }
                    }
                });
    }

    /**
     * 弹出对话框
     */
    private void showQDDialog(final List<CurrencyBean> qdList) {

        // Signing numbers keep reply order, so the chosen index points straight back into qdList.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < qdList.size(); i++) {
            list.add(qdList.get(i).signing_no);
        }

        DialogUtils.commonList(mContext, "", list, new DialogUtils.ConfirmListener2() {
            @Override
            public void onConfirm(Object from, Object result) {
                // The first callback argument is the chosen row index.
                Integer select = (Integer) from;
                mOrderNum.setText(qdList.get(select).signing_no);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // These hooks forward the event to VdsAgent after super, as onPause and setUserVisibleHint
        // do; onResume forwards before super.
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
