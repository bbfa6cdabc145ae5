/*
 * Lets the user create, view, edit or delete one custom account entry. The entry is either an
 * expense or an income and holds a project name, cash amount, date, supplier, currency, signing
 * receipt and pictures. When an id arrives in the intent, the entry is fetched and updateUI fills
 * the form, deciding from its status whether it stays editable; otherwise a blank expense form is
 * shown. Pictures live in the image adapter's list, which keeps a trailing null as the add slot;
 * camera, gallery and preview results all edit that list. Saving runs doSave, then uploadFile for
 * local pictures, then submitAccount. isSave blocks overlapping saves, and isModify decides
 * whether leaving first asks to save.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.guides.ImagePreviewActivity;
import com.beldefen.wang.ui.activity.guides.SupplierListActivity;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideAccountImageAdapter;
import com.beldefen.wang.ui.bean.guides.CurrencyBean;
import com.beldefen.wang.ui.bean.guides.account.AddAccountDetail;
import com.beldefen.wang.ui.bean.guides.account.UploadImageBean;
import com.beldefen.wang.ui.view.CustomDatePicker;
import com.beldefen.wang.utils.BtnUtils;
import com.beldefen.wang.utils.CommonUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SetHeadUtil;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CommonAttachRemarkView;
import com.beldefen.wang.widget.MsgDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * Registers itself as the click listener for the pay-type tabs, the save button, the date field,
 * the supplier and currency rows and the date dialog's confirm button, so onClick dispatches all
 * of them by view id.
 */
public class CustomAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCashOut, mCashIn;
    private LinearLayout mBottomLayout;
    private String mId;
    protected NestedScrollView scrollView;
    private TextView tv_save;

    private LinearLayout ll_edit_info, ll_no_edit_info, ll_sign_no, ll_sign;
    private ImageView iv_type;
    private TextView tv_type, tv_name, tv_out_time, tv_out_type,
            tv_xianfu, tv_qiandan, tv_danhao;

    /**
     * Starts true so a new entry is editable; updateUI recomputes it from the loaded status and
     * setCanEdit applies it to the views.
     */
    private boolean isEditable = true;
    /**
     * Read from the "oval" extra only when an id is passed; it alone decides editability for
     * entries in status 8 or 5.
     */
    private boolean isRejected = false;
    /**
     * Set by focus changes, picture edits, supplier picks and date confirms; onBackPressed uses it
     * to decide whether to ask about saving before leaving.
     */
    private boolean isModify = false;
    /**
     * mWhichDay comes from the "mSelectedPos" extra and is sent as which_day; a value of "0" also
     * makes submitAccount send type 1, any other value type 0.
     */
    private String mCompanyId, mWhichDay;
    private String mGroupId;

    private GuideAccountImageAdapter mImageAdapter;
    private RecyclerView picture_recyclerView;

    /**
     * Adapter position of the slot tapped to add a picture; the camera and single-pick results
     * replace the item at this position.
     */
    private int mPosition;

    /**
     * calendar holds the committed date that the picker opens on; tempCalendar receives each
     * change the picker reports and becomes calendar only when the dialog's confirm button is
     * clicked.
     */
    private Calendar calendar = Calendar.getInstance();
    private Calendar tempCalendar = Calendar.getInstance();
    private Dialog birthdayDialog;
    /**
     * Loaded entry, null for a new one; its tally id goes out as relation_id and id, and its
     * item_name is the baseline for the back-press change check.
     */
    private AddAccountDetail ticketDetailInfo;
    /**
     * True from the start of uploadFile until the upload or submit fails, the upload returns no
     * urls, or the submit succeeds; both save paths skip doSave while it is set.
     */
    protected boolean isSave = false;
    private String date;
    /**
     * Sent as cus_sup_id and dj_currency_id; filled from the loaded entry, the supplier picker,
     * the first fetched currency for new entries, or the currency dialog.
     */
    private String supplierId = "", currencyId = "";
    private LinearLayout ll_select_supplier, ll_select_currency;
    private LinearLayout ll;
    private TextView tv_supplier_name, tv_currency_name,tv_time_title;
    private ImageView supplier_arrow, currency_arrow;
    /**
     * Null until getCurrencyList gets a non-empty list; while it is null or empty, the currency
     * row fetches again instead of opening the dialog.
     */
    private List<CurrencyBean> mCurrencyList;
    private EditText etReceiptNo, etReceiptAmount;
    private CommonAttachRemarkView attach_remark_view;
    private EditText et_project_name;
    private EditText et_by_crash;
    private TextView tvPayType;
    /**
     * Amount prefix: the focus listener and updateUI prepend it to amounts, and doSave and
     * submitAccount strip it with replace before use.
     */
    protected String COIN = "";
    private TextView tv_supplier, tv_currency,tv_pay_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_account);
        // All extras are read before initView, because initView shows the passed date and the
        // branch below depends on mId.
        mId = getIntent().getStringExtra("id");
        mGroupId = getIntent().getStringExtra("group_list_id");
        mCompanyId = getIntent().getStringExtra("company_id");
        mWhichDay = getIntent().getStringExtra("mSelectedPos");
        date = getIntent().getStringExtra("date");
        initView();
        setAllListener();
        // A non-empty id means an existing entry: the right title button becomes delete and the
        // form waits for getAccountInfo; otherwise the form starts as an editable expense with one
        // empty add-picture slot.
        if (!TextUtils.isEmpty(mId)) {
            isRejected = getIntent().getBooleanExtra("oval", false);
            setLeftOrRightTxt("", "删除");
            getAccountInfo();
        } else {
            //默认支出
            onClick(mCashOut);
            setLeftOrRightTxt("", "");
            attach_remark_view.setEditable(true);
            // This null is the add slot that the picture click listener turns into the camera or
            // gallery sheet.
            mImageAdapter.add(null);
        }
        // Fetched in both cases with type 0, so no dialog opens; for a new entry the reply also
        // fills in the default currency.
        getCurrencyList(0);
    }

    private void initView() {
        setTitle("自定义记账");
        // Today's date as year.month.day without zero padding; Calendar.MONTH is zero-based, so 1
        // is added, turning index 2 into 3.
        String payTime = "";
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        payTime = year + "." + month + "." + day;

        tvPayType = findViewById(R.id.tv_pay_type);
        ll = findViewById(R.id.ll);
        etReceiptNo = findViewById(R.id.et_receipt_no);
        etReceiptAmount = findViewById(R.id.et_receipt_amount);
        attach_remark_view = findViewById(R.id.attach_remark_view);
        tv_time_title = findViewById(R.id.tv_time_title);
        et_project_name = findViewById(R.id.et_project_name);
        et_by_crash = findViewById(R.id.et_by_crash);
        picture_recyclerView = attach_remark_view.getAccountRecyclerView();

        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_save = findViewById(R.id.tv_save);
        // A passed date in dash form is shown with dots instead, matching the format the date
        // dialog writes.
        tv_pay_time.setText(TextUtils.isEmpty(date) ? payTime : date.replace("-", "."));

        // Shared by the four text fields: any focus change marks the form modified, gaining focus
        // puts the cursor after the text read through VdsAgent.trackEditTextSilent, and an amount
        // field that loses focus is prefixed with COIN unless its text already contains it.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isModify = true;
                if (v instanceof EditText && hasFocus) {
                    ((EditText) v).setSelection(VdsAgent.trackEditTextSilent(((EditText) v)).length());
                }
                if (v instanceof EditText) {
                    if (v.getId() == R.id.et_receipt_amount || v.getId() == R.id.et_by_crash) {
                        if (!hasFocus) {
                            if (!VdsAgent.trackEditTextSilent(((EditText) v)).toString().contains(COIN)) {
                                ((EditText) v).setText(COIN + VdsAgent.trackEditTextSilent(((EditText) v)));
                            }
                        }
                    }
                }
            }
        };

        scrollView = findViewById(R.id.scroll_view);
        ll_select_supplier = findViewById(R.id.ll_select_supplier);
        ll_select_currency = findViewById(R.id.ll_select_currency);
        supplier_arrow = findViewById(R.id.supplier_arrow);
        currency_arrow = findViewById(R.id.currency_arrow);
        tv_supplier_name = findViewById(R.id.tv_supplier_name);
        tv_currency_name = findViewById(R.id.tv_currency_name);

        etReceiptNo.setOnFocusChangeListener(listener);
        etReceiptAmount.setOnFocusChangeListener(listener);
        et_project_name.setOnFocusChangeListener(listener);
        et_by_crash.setOnFocusChangeListener(listener);
        tv_pay_time.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        ll_select_supplier.setOnClickListener(this);
        ll_select_currency.setOnClickListener(this);

        // The adapter's list is the picture model used everywhere below; it scrolls horizontally
        // inside the attach/remark view's recycler.
        mImageAdapter = new GuideAccountImageAdapter(R.layout.guide_hotel_detail_image_item, new ArrayList<>(), false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picture_recyclerView.setLayoutManager(linearLayoutManager);
        picture_recyclerView.setAdapter(mImageAdapter);

        mCashOut = (TextView) findViewById(R.id.cashOut);
        mCashOut.setOnClickListener(this);
        mCashIn = findViewById(R.id.cashIn);
        mCashIn.setOnClickListener(this);
        mBottomLayout = findViewById(R.id.bottomLayout);

        ll_edit_info = findViewById(R.id.ll_edit_info);
        ll_no_edit_info = findViewById(R.id.ll_no_edit_info);
        ll_sign = findViewById(R.id.ll_sign);
        ll_sign_no = findViewById(R.id.ll_sign_no);
        iv_type = findViewById(R.id.iv_type);
        tv_type = findViewById(R.id.tv_type);
        tv_name = findViewById(R.id.tv_name);
        tv_out_time = findViewById(R.id.tv_out_time);
        tv_out_type = findViewById(R.id.tv_out_type);
        tv_xianfu = findViewById(R.id.tv_xianfu);
        tv_qiandan = findViewById(R.id.tv_qiandan);
        tv_danhao = findViewById(R.id.tv_danhao);
        tv_supplier = findViewById(R.id.tv_supplier);
        tv_currency = findViewById(R.id.tv_currency);
    }

    @Override
    public void onClickLeftListener() {
        onBackPressed();
    }

    @Override
    public void onClickRightListener() {
        // Nothing happens when BtnUtils.isFastClick(1000) reports a recent click; deletion itself
        // runs only from the dialog's OK button.
        if (!BtnUtils.isFastClick(1000)) {
            final MsgDialog msgDialog = new MsgDialog(this, "", "确定删除此记账信息吗？", "取消", "删除", 0, R.color.delete_btn);
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView tv) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView tv) {
                    msgDialog.dismiss();
                    deleteAccount();
                }
            });
            VdsAgent.showDialog(msgDialog);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every move event hides the keyboard before the touch is dispatched normally, so
        // scrolling the form closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            CommonUtils.hideKeyboard(mContext);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // When no other edit has set isModify, only the project name is compared: against the
        // loaded item_name for an existing entry, or against empty for a new one.
        if (!isModify) {
            if (ticketDetailInfo != null && ticketDetailInfo.tally != null) {
                isModify = !VdsAgent.trackEditTextSilent(et_project_name).toString().equals(ticketDetailInfo.tally.item_name);
            } else {
                isModify = !TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_project_name).toString());
            }
        }
        if (!isModify) {
            finish();
        } else {
            final MsgDialog msgDialog = new MsgDialog(this, "", "您修改了记账信息，是否进行保存", "不保存", "保存");
            msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                @Override
                public void onClickNOListener(TextView tv) {
                    msgDialog.dismiss();
                    finish();
                }
            });
            msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                @Override
                public void onClickOKListener(TextView tv) {
                    msgDialog.dismiss();
                    // Saving from here runs the same validation as the save button; if a check
                    // fails, a toast shows and the activity stays open.
                    if (!isSave)
                        doSave();
                }
            });
            VdsAgent.showDialog(msgDialog);
        }
    }

    /**
     * 获得详情
     */
    private void getAccountInfo() {
        // Fetches the entry by id, company, group and day on an io thread, unwraps it with
        // NetWorkResultFunc2 and applies it on the main thread; the detail is stored before
        // updateUI so later saves reuse its tally id.
        NetWorkManager.create()
                .getCustomAccountInfo(Params.getUserToken(mContext), mId, mCompanyId, mGroupId, mWhichDay)
                .flatMap(new NetWorkResultFunc2<AddAccountDetail>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AddAccountDetail>(mContext) {
                    @Override
                    public void onNext(AddAccountDetail detail) {
                        ticketDetailInfo = detail;
                        updateUI(detail);
                    }
                });

    }

    private void updateUI(AddAccountDetail detail) {

        // Without a detail only the add slot is shown, leaving the form as for a new entry.
        if (detail == null) {
            mImageAdapter.add(null);
            return;
        }

        AddAccountDetail.TallyBean tally = detail.tally;
        if (tally != null) {
            et_project_name.setText(tally.item_name);
            et_by_crash.setText(COIN + StringUtils.emptyTozero(tally.cash_payment));
            tv_pay_time.setText(tally.day);
            supplierId = StringUtils.emptyTokong(tally.cus_sup_id);
            tv_supplier_name.setText(tally.sup_name);
            currencyId = tally.currency_id + "";
            tv_currency_name.setText(tally.currency_code);
            etReceiptNo.setText(tally.signing_no);
            etReceiptAmount.setText(COIN + StringUtils.emptyTozero(tally.signing_amount));
            // Editability is whether the status text occurs in "3,4,8": for example "4" gives true
            // and "5" gives false. After that, statuses 8 and 5 are overridden by isRejected.
            isEditable = "3,4,8".contains(tally.status);
            //状态8和5只有在以驳回方式打开时才可修改
            if ("8".equals(tally.status) || "5".equals(tally.status))
                isEditable = isRejected;
            attach_remark_view.setEditable(isEditable);
            attach_remark_view.setMemo(StringUtils.emptyTokong(tally.memo));
            // setCanEdit must follow the isEditable decision, and the pay-type tab is chosen
            // afterwards: pay_type "1" selects expense, anything else income.
            setCanEdit();
            onClick("1".equalsIgnoreCase(tally.pay_type) ? mCashOut : mCashIn);
        }

        // The list is rebuilt from the server pictures, and the add slot is appended only when the
        // entry is editable, so a read-only entry offers no way to add pictures.
        mImageAdapter.clear();
        List<ImageItem> imgs = detail.imgs;
        if (imgs != null && imgs.size() > 0)
            mImageAdapter.addAll(imgs);
        if (isEditable)
            mImageAdapter.add(null);
        attach_remark_view.setHasPicture(imgs != null && imgs.size() > 0);

        // A read-only entry swaps the form for the plain text panel; for income the panel changes
        // its labels and colour and hides both signing rows.
        if (tally != null && !isEditable) {
            ll_edit_info.setVisibility(View.GONE);
            ll_no_edit_info.setVisibility(View.VISIBLE);
            if ("1".equalsIgnoreCase(tally.pay_type)) {
                tv_type.setText("支出");
            } else {
                tv_xianfu.setTextColor(getResources().getColor(R.color.wd_3fb768));
                tv_out_type.setText("导游现收");
                tv_type.setText("游客现收");
                ll_sign.setVisibility(View.GONE);
                ll_sign_no.setVisibility(View.GONE);
            }
            tv_name.setText(tally.item_name);//消费项目
            tv_supplier.setText(tally.sup_name);
            tv_currency.setText(tally.currency_code);
            tv_out_time.setText(tally.day);
            tv_xianfu.setText(COIN + StringUtils.emptyTozero(tally.cash_payment));
            tv_qiandan.setText(COIN + StringUtils.emptyTozero(tally.signing_amount));
            tv_danhao.setText(tally.signing_no);

        }
    }

    /**
     * 设置能不能修改
     */
    private void setCanEdit() {
        System.out.println("isEditable = " + isEditable);
        // INVISIBLE hides delete but keeps the right title area's space, while save and the bottom
        // layout use GONE instead.
        rightLayout.setVisibility(isEditable ? View.VISIBLE : View.INVISIBLE);
        tv_save.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // Every input, the image adapter and the bottom bar follow the same flag, and the right
        // title text is the delete label only while editable.
        et_project_name.setEnabled(isEditable);
        et_by_crash.setEnabled(isEditable);
        tv_pay_time.setEnabled(isEditable);
        etReceiptNo.setEnabled(isEditable);
        etReceiptAmount.setEnabled(isEditable);
        mImageAdapter.setEditable(isEditable);
        mBottomLayout.setVisibility(!isEditable ? View.GONE : View.VISIBLE);
        setLeftOrRightTxt("", isEditable ? "删除" : "");
    }

    /**
     * 设置所有的监听
     */
    private void setAllListener() {
        // Handles taps on an item's container: a picture with a url opens the preview, and the
        // null add slot opens the camera/gallery sheet.
        mImageAdapter.setOnInViewClickListener(R.id.container, new BaseRecyclerAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View v, View parentV, final Integer position, Object values) {
                // position indexes the adapter list, which may end with the null add slot, so file
                // can be null here.
                final ImageItem file = mImageAdapter.getList().get(position);
                if (file != null && !TextUtils.isEmpty(file.img_url)) {
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    intent.putExtra("images", (ArrayList<ImageItem>) mImageAdapter.getList());
                    intent.putExtra("position", position);
                    intent.putExtra("isEditAble", isEditable);
                    HashMap<String, String> params = new HashMap<>();
                    // relation_id is the loaded tally id when editing and empty for a new entry;
                    // file_type 9 and op_type 3 are passed to the preview as given.
                    params.put("relation_id", TextUtils.isEmpty(mId) ? "" : "" + ticketDetailInfo.tally.id);
                    params.put("file_type", "9");
                    params.put("op_type", "3");
                    params.put("company_id", mCompanyId);
                    intent.putExtra("params", params);
                    RxActivityResult.on(CustomAccountActivity.this).startIntent(intent)
                            .subscribe(new Action1<Result<CustomAccountActivity>>() {
                                @Override
                                public void call(Result<CustomAccountActivity> hotelAccountActivityResult) {
                                    System.out.println("GuideHotelAccountActivity.call");
                                    // Result code 3000 carries the positions the preview removed;
                                    // each one is removed from the adapter in the order received
                                    // and marks the form modified.
                                    if (hotelAccountActivityResult.resultCode() == 3000) {
                                        for (Integer integer : hotelAccountActivityResult.data().getIntegerArrayListExtra("position")) {
                                            isModify = true;
                                            mImageAdapter.remove(integer);
                                        }
                                    }
                                }
                            });
                }
                if (file == null) {
                    DialogUtils.showActonSheet(mContext,
                            Arrays.asList("拍照", "从相册选择", "取消"),
                            new DialogUtils.ConfirmListener2() {
                                @Override
                                public void onConfirm(Object item, Object item2) {
                                    // The sheet reports the chosen index as its first argument: 0
                                    // takes a photo, 1 picks from the gallery, and anything else
                                    // does nothing.
                                    Integer ss = Integer.valueOf(item.toString());
                                    // The tapped slot and a new timestamped photo path in the
                                    // external storage root are stored before branching, since the
                                    // camera result reads both in onActivityResult.
                                    mPosition = position;
                                    SysConstant.photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + System.currentTimeMillis() + ".jpg";
                                    switch (ss) {
                                        case 0:
                                            // Without the camera permission, the request goes out
                                            // with code 7 and onRequestPermissionsResult launches
                                            // the camera once it is granted.
                                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(CustomAccountActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                                                return;
                                            } else
                                                SetHeadUtil.takePicture(mContext, SysConstant.photoPath, 200);
                                            break;
                                        case 1:
                                            // The limit passed is 6 minus the list size, and the
                                            // size includes the add slot: with two pictures plus
                                            // the slot the size is 3, so 3 is passed. Results come
                                            // back under request code 100.
                                            SetHeadUtil.multiSelectImage(CustomAccountActivity.this, 6 - mImageAdapter.getList().size(), 100);
                                            break;
                                        default:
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
        // Code 7 follows the camera permission request: it builds the capture intent itself and
        // starts it with code 200, so the result is handled like the direct camera path.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                String state = Environment.getExternalStorageState();
                // The image cache directory is created only while external storage is mounted.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(SysConstant.imageCache);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                File file = new File(SysConstant.photoPath);
                // An existing file at the photo path is replaced by an empty one before the camera
                // writes to it; an IO failure is only printed.
                if (file.exists()) {
                    try {
                        file.delete();
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The file Uri goes in EXTRA_OUTPUT so the camera writes to SysConstant.photoPath,
                // which onActivityResult then checks for existence.
                Uri uri = Uri.fromFile(file);
                cameraIntent.putExtra("return-data", true);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, 200);
            } else {
                NToast.shortToast(mContext, "没有权限就不能拍照");
            }
        }
        // Code 13 grants gallery access and opens the same multi-select as the sheet, with the
        // same 6-minus-list-size limit and result code 100.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SetHeadUtil.multiSelectImage(this, 6 - mImageAdapter.getList().size(), 100);
            } else {
                NToast.shortToast(mContext, "没有权限就不能选择照片");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取图片存入路径
     */
    private String getFilePath() {
        // Creates the cache directory, then picks the cache path when external storage is mounted
        // or the app files directory otherwise. It stores the choice in SysConstant.photoPath and
        // deletes any old file there so the copy starts empty.
        String state = Environment.getExternalStorageState();
        File dir = new File(SysConstant.imageCache);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            SysConstant.photoPath = SysConstant.imageCache + getPhotoName();
        } else {
            SysConstant.photoPath = getFilesDir() + getPhotoName();
        }
        File file = new File(SysConstant.photoPath);
        if (file.exists()) {
            file.delete();
        }
        return SysConstant.photoPath;
    }

    /**
     * 存储拍照相片的名字
     */
    private String getPhotoName() {
        // The leading slash joins the name onto a directory path, and the millisecond timestamp
        // keeps names apart between calls.
        return "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onClick(View v) {
        // Clicks that BtnUtils.isFastClick(1000) reports as too close to the previous one are
        // dropped before any branch runs.
        if (BtnUtils.isFastClick(1000))
            return;
        switch (v.getId()) {
            case R.id.tv_save:
                if (!isSave)
                    doSave();
                break;
            // Expense: the selected tab makes submitAccount send pay_type 1, the signing section
            // ll stays visible and the amount is shown in the expense colour.
            case R.id.cashOut://支出out
                tvPayType.setText("导游现付");
                tv_time_title.setText("支出时间");
                mCashIn.setSelected(false);
                mCashOut.setSelected(true);
                ll.setVisibility(View.VISIBLE);
                et_by_crash.setTextColor(getResources().getColor(R.color.wd_ff4558));
                break;
            // Income: pay_type 2, the signing section is hidden and the amount uses the income
            // colour; the signing fields are still read and sent on save.
            case R.id.cashIn://收入in
                tvPayType.setText("导游现收");
                tv_time_title.setText("收取时间");
                mCashOut.setSelected(false);
                mCashIn.setSelected(true);
                ll.setVisibility(View.GONE);
                et_by_crash.setTextColor(getResources().getColor(R.color.wd_3fb768));
                break;
            case R.id.ll_select_supplier:
                Intent intent = new Intent(mContext, SupplierListActivity.class);
                intent.putExtra("company_id", mCompanyId);
                // Request code 123 brings supplier_id and supplier_name back to onActivityResult.
                startActivityForResult(intent, 123);
                break;
            case R.id.tv_pay_time:
                selectBirthdayDialog();
                break;
            case R.id.ll_select_currency:
                // With no currencies loaded yet, fetching with type 1 opens the dialog once the
                // list arrives.
                if (mCurrencyList == null || mCurrencyList.size() < 1) {
                    getCurrencyList(1);
                } else showCurrencyDialog();
                break;
            case R.id.delete:
                final MsgDialog msgDialog = new MsgDialog(this, "", "确定删除此记账信息吗？", "取消", "删除", 0, R.color.delete_btn);
                msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                    @Override
                    public void onClickNOListener(TextView tv) {
                        msgDialog.dismiss();
                    }
                });
                msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                    @Override
                    public void onClickOKListener(TextView tv) {
                        msgDialog.dismiss();
                        deleteAccount();
                    }
                });
                VdsAgent.showDialog(msgDialog);
                break;
            // Confirm button of the date dialog, routed here because selectBirthdayDialog
            // registers this activity as its listener; it commits the picked date and writes it as
            // year.month.day with the month made one-based.
            case R.id.tv_sure:
                isModify = true;
                // After this, both fields reference the same Calendar until the picker reports
                // another change.
                calendar = tempCalendar;
                tv_pay_time.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE));
                birthdayDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 底部弹出选择生日的dialog
     */
    private void selectBirthdayDialog() {
        // A new bottom-anchored, full-width dialog is built on every open; birthdayDialog keeps
        // the latest one so the confirm branch in onClick can dismiss it.
        birthdayDialog = new Dialog(this, R.style.dialog);
        Window window = birthdayDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        birthdayDialog.setCanceledOnTouchOutside(true);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View v = LayoutInflater.from(this).inflate(R.layout.select_birthday_dialog, null);
        TextView sureTv = (TextView) v.findViewById(R.id.tv_sure);
        CustomDatePicker customDatePicker = (CustomDatePicker) v.findViewById(R.id.custom_date_picker);
        final Calendar c = Calendar.getInstance();
        // Years 2000 and 2050 are passed to setMy1 and setMy2, the year wheel is not cyclic, and
        // the picker opens on the committed date.
        customDatePicker.setMy1(2000);
        customDatePicker.setMy2(2050);
        customDatePicker.setYearCyclic(false);
        customDatePicker.setDate(calendar);
        customDatePicker.addChangingListener(new CustomDatePicker.ChangingListener() {
            @Override
            public void onChange(Calendar selecteDate) {
                // Each change only updates tempCalendar, so cancelling leaves calendar and the
                // shown date untouched.
                tempCalendar = selecteDate;
            }
        });
        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayDialog.dismiss();
            }
        });

        birthdayDialog.setContentView(v);
        VdsAgent.showDialog(birthdayDialog);
    }

    /**
     * 保存
     */
    private void doSave() {
        // The cash amount is read with COIN removed; project name, amount and date must all be
        // non-empty before anything is uploaded, and a failing check shows a toast and returns.
        String projectName = VdsAgent.trackEditTextSilent(et_project_name).toString().trim();
        String by_crash = VdsAgent.trackEditTextSilent(et_by_crash).toString().replace(COIN, "").trim();
        String pay_time = tv_pay_time.getText().toString().trim();

        if (TextUtils.isEmpty(projectName)) {
            Toast.makeText(this, "请输入项目名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(by_crash)) {
            Toast.makeText(this, "请输入现付金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pay_time)) {
            Toast.makeText(this, "请选择支出时间", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadFile();
    }

    /**
     * 上传文件
     */
    private void uploadFile() {
        // Set first so a second save cannot start while pictures upload; each failure path below
        // clears it.
        isSave = true;
        ArrayMap<String, String> params = new ArrayMap<>();
        // Upload parameters: file_type 9 and op_type 1 as given, plus the tally id as relation_id
        // when an existing entry is being edited.
        params.put("file_type", "9");
        params.put("op_type", "1");
        params.put("company_id", mCompanyId);
        if (ticketDetailInfo != null && ticketDetailInfo.tally != null)
            params.put("relation_id", "" + ticketDetailInfo.tally.id);
        Map<String, RequestBody> body = new HashMap<>();
        final List<Integer> localPosList = new ArrayList<>();
        final List<ImageItem> datas = mImageAdapter.getList();
        for (int i = 0; i < datas.size(); i++) {
            ImageItem path = datas.get(i);
            if (path != null && path.img_url.startsWith("file") && path.img_url.length() > 6) {
                File file = PhotoUtils.getThumbFile(path.img_url.substring(7), System.currentTimeMillis() + ".jpg");
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                // The part key begins with img and the list index, then a quote, semicolon and
                // filename= with the thumbnail's name; the same index is recorded in localPosList
                // in upload order.
                body.put("img" + i + "\"; filename=\"" + file.getName(), requestFile);
                localPosList.add(i);
            }
        }
        // With no local pictures, the entry is submitted directly with no file ids.
        if (body.size() < 1)
            submitAccount(null);
        else
            NetWorkManager.create()
                    .uploadImage(Params.getUserToken(mContext), params, body)
                    .flatMap(new NetWorkResultFunc2<UploadImageBean>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<UploadImageBean>(mContext) {

                        @Override
                        public void onNext(UploadImageBean images) {
                            if (images != null && images.url != null) {
                                // A count mismatch only shows a warning; the returned items then
                                // replace the local ones at the recorded list positions, in order,
                                // before submitting.
                                if (images.url.size() != localPosList.size())
                                    NToast.shortToast(mContext, "图片可能有上传错误,请稍后查看是否有漏传");
                                for (int i = 0; i < images.url.size(); i++) {
                                    int position = localPosList.get(i);
                                    datas.set(position, images.url.get(i));
                                }

                                submitAccount(images);
                            } else {
                                // A reply without urls clears isSave without submitting, so the
                                // user can save again.
                                isSave = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isSave = false;
                        }
                    });
    }

    /**
     * 提交记账
     */
    private void submitAccount(UploadImageBean images) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("group_list_id", mGroupId);
        params.put("company_id", mCompanyId);
        if (ticketDetailInfo != null && ticketDetailInfo.tally != null)
            params.put("id", ticketDetailInfo.tally.id);
        // type is 1 when mWhichDay is "0" and 0 otherwise; pay_type is 1 for the expense tab and 2
        // for income.
        params.put("type", mWhichDay.equals("0") ? 1 : 0);
        params.put("pay_type", mCashOut.isSelected() ? 1 : 2);
        params.put("day", tv_pay_time.getText().toString());
        params.put("which_day", mWhichDay);
        params.put("item_name", VdsAgent.trackEditTextSilent(et_project_name).toString());
        // Both amounts are sent with COIN removed, and the signing amount also passes through
        // StringUtils.emptyTozero.
        params.put("cash_payment", VdsAgent.trackEditTextSilent(et_by_crash).toString().replace(COIN,"").trim());
        params.put("memo", attach_remark_view.getMemo());
        params.put("signing_no", VdsAgent.trackEditTextSilent(etReceiptNo).toString().trim());
        params.put("signing_amount", StringUtils.emptyTozero(VdsAgent.trackEditTextSilent(etReceiptAmount).toString().replace(COIN,"").trim()));
        // file_id joins only the ids returned by this upload with commas and drops the trailing
        // comma, so ids 11 and 12 give "11,12"; with no upload it is empty.
        StringBuffer buffer = new StringBuffer();
        if (images != null && images.url != null) {
            for (int i = 0; i < images.url.size(); i++) {
                buffer.append(images.url.get(i).id).append(",");
            }
        }
        params.put("file_id", !TextUtils.isEmpty(buffer) ? buffer.substring(0, buffer.length() - 1) : "");
        params.put("cus_sup_id", supplierId);
        params.put("dj_currency_id", currencyId);
        NetWorkManager.create()
                .submitCustomAccount(Params.getUserToken(mContext), params)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String json) {
                        // Success clears the flag, reports RESULT_OK to the caller and closes; a
                        // failure clears the flag and keeps the form open.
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
    }

    private void deleteAccount() {
        // Deletes by the intent id and closes on success without setting a result.
        NetWorkManager.create()
                .deleteCustomAccount(Params.getUserToken(mContext), mId)
                .flatMap(new NetWorkResultFunc2<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(mContext) {
                    @Override
                    public void onNext(String json) {
                        NToast.shortToast(mContext, "删除成功");
                        finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera (200), single pick (300) and supplier (123) results are used only with RESULT_OK;
        // the multi-select (100) branch below checks data instead.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // The camera wrote to SysConstant.photoPath; if the file exists, it replaces the
                // add slot at mPosition and a new slot is appended.
                File file = new File(SysConstant.photoPath);
                if (file.exists()) {
                    List<ImageItem> datas = mImageAdapter.getList();
                    ImageItem item = new ImageItem();
                    item.img_url = "file://" + SysConstant.photoPath;
                    datas.set(mPosition, item);
                    datas.add(null);
                    isModify = true;
                    mImageAdapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, "拍照失败");
                }
            } else if (requestCode == 300) {
                try {
                    // A single picked image is copied from its content Uri into a fresh file from
                    // getFilePath, then fills the slot the same way; any failure shows a toast.
                    SysConstant.photoPath = getFilePath();
                    InputStream is = getContentResolver().openInputStream(data.getData());
                    File file = new File(SysConstant.photoPath);
                    System.out.println("file.length() = " + file.length());
                    FileOutputStream fos = new FileOutputStream(file);
                    SetHeadUtil.copyStream(is, fos);
                    fos.close();
                    is.close();
                    System.out.println("file = " + file.length());
                    List<ImageItem> datas = mImageAdapter.getList();
                    ImageItem item = new ImageItem();
                    item.img_url = ("file://" + SysConstant.photoPath);
                    datas.set(mPosition, item);
                    datas.add(null);
                    mImageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    NToast.shortToast(mContext, "选择图片失败");
                    e.printStackTrace();
                }
            } else if (requestCode == 123) {
                // The picked supplier's id is kept for cus_sup_id and its name is shown.
                supplierId = data.getStringExtra("supplier_id");//供应商id
                String supplierName = data.getStringExtra("supplier_name");//供应商名字
                isModify = true;
                tv_supplier_name.setText(supplierName);
            }
        }
        if (requestCode == 100) {
            if (data != null) {
                List<ImageItem> datas = mImageAdapter.getList();
                ArrayList<ImageItem> list2 = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (list2 != null && list2.size() > 0) {
                    for (int i = 0; i < list2.size(); i++) {
                        if (!list2.get(i).img_url.contains("file")) {
                            list2.get(i).img_url = "file://" + list2.get(i).path;
                        }
                    }
                    datas.addAll(list2);
                    if (datas.contains(null)) {
                        datas.remove(null);
                    }
                    datas.add(null);
                    isModify = true;
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取币种列表
     * type:是够需要直接弹出dialog
     */
    private void getCurrencyList(final int type) {
        // type 1 opens the currency dialog once the list arrives; type 0 only loads it.
        NetWorkManager.create()
                .getCurrencyList(Params.getUserToken(mContext), mCompanyId)
                .flatMap(new NetWorkResultFunc2<List<CurrencyBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CurrencyBean>>(mContext) {
                    @Override
                    public void onNext(List<CurrencyBean> currencyBeanList) {
                        if (currencyBeanList != null && currencyBeanList.size() > 0) {
                            mCurrencyList = currencyBeanList;
                            // Only a new entry takes the first currency as its default; an
                            // existing entry keeps the currency from its detail.
                            if (TextUtils.isEmpty(mId)) {
                                currencyId = currencyBeanList.get(0).id;
                                tv_currency_name.setText(currencyBeanList.get(0).code);
                            }
                            if (type == 1)
                                showCurrencyDialog();
                        } else {
                            // An empty or null reply leaves mCurrencyList unchanged, so the next
                            // tap on the currency row fetches again.
                            NToast.shortToast(mContext, "没有获取到当前公司可用的币种");
                        }
                    }
                });
    }

    /**
     * 选择币种
     */
    private void showCurrencyDialog() {
        // Each row reads ch_name-code-symbol in list order, so the index the dialog returns points
        // straight into mCurrencyList.
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < mCurrencyList.size(); i++) {
            CurrencyBean bean = mCurrencyList.get(i);
            codes.add(bean.ch_name + "-" + bean.code + "-" + bean.symbol);
        }
        DialogUtils.commonList(mContext, "", codes, new DialogUtils.ConfirmListener2() {
            @Override
            public void onConfirm(Object item, Object item2) {
                // The first callback argument is the chosen row index; the currency id is stored
                // and its code shown.
                int which = (int) item;
                currencyId = mCurrencyList.get(which).id;
                tv_currency_name.setText(mCurrencyList.get(which).code);
            }
        });
    }
}
