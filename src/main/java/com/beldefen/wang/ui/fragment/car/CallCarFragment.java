/*
 * Collects a car-hire request (vehicle type, start and end times, start, end and via addresses,
 * seat count, contact, remark and travel photos) and posts it as a multipart form to the
 * "v1/callcar/car/add" endpoint. Click handlers open pickers and sibling activities, and their
 * results return through onActivityResult under request codes 130 to 134. Submitting runs
 * inputValid, then compressionPhoto builds thumbnails and sends COMPRESSION to compressHandler,
 * which calls callCar; callCar runs the blocking request on a new thread and sends failure text
 * back to the same handler as COMPRESSION_FAIL. With an order map, reUseOrder prefills the form
 * and resolves city names from a cached city list; otherwise the default city ids may be replaced
 * from the device location. Times are held in epoch seconds, and a value above 1000 counts as
 * chosen.
 */
package com.beldefen.wang.ui.fragment.car;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.car.AddActivity;
import com.beldefen.wang.ui.activity.car.CallCarAddressActivity;
import com.beldefen.wang.ui.activity.car.CallCarUserActivity;
import com.beldefen.wang.ui.activity.car.RemarkCallCarActivity;
import com.beldefen.wang.ui.activity.car.TravelDetailActivity;
import com.beldefen.wang.ui.adapter.ViaAddressAdapter;
import com.beldefen.wang.ui.bean.CitylistBean;
import com.beldefen.wang.ui.bean.car.CallCarBean;
import com.beldefen.wang.ui.bean.car.NewCallCarBean;
import com.beldefen.wang.ui.bean.car.SeatNumBean;
import com.beldefen.wang.ui.view.guide.CustomListView;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.PhotoUtils;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.ClearEditText;
import com.beldefen.wang.widget.LoadDialog;
import com.beldefen.wang.widget.citywheel.OnWheelChangedListener;
import com.beldefen.wang.widget.citywheel.WheelListAdapter;
import com.beldefen.wang.widget.citywheel.WheelView;
import com.beldefen.wang.widget.pickerview.TimePickerDialog;
import com.beldefen.wang.widget.pickerview.config.DefaultConfig;
import com.beldefen.wang.widget.pickerview.data.Type;
import com.beldefen.wang.widget.pickerview.listener.OnDateSetListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every form row and for the seat dialog buttons, and as the
 * change listener of the seat wheel.
 */
@Instrumented
public class CallCarFragment extends Fragment implements View.OnClickListener, OnWheelChangedListener {

    public static final String DETAIL_DATA = "detail_data";
    /**
     * Message codes for compressHandler: COMPRESSION starts callCar, and COMPRESSION_FAIL carries
     * a String in obj that is shown as a toast.
     */
    private static final int COMPRESSION = 0;
    private static final int COMPRESSION_FAIL = 1000;
    /**
     * These values are stored in car_model and sent as the car_model form field; reUseOrder maps
     * the same numbers 1, 2 and 4 back to the three buttons.
     */
    private final static int BUS = 1;    // 大巴
    private final static int BUSINESS_CAR = 2;    // 商务车
    private final static int CAR = 4;    // 轿车
    private String[] seatList = new String[]{"3个座位", "4个座位", "5个座位",
            "6个座位", "7个座位", "8个座位"};
    /**
     * 订单倒入 继续下单数据
     */
    private HashMap<String, Object> mOrderMap;
    /**
     * 出发地点
     */
    private TextView tv_start_point, tv_end_point, tv_start_point_detail, tv_end_point_detail;
    /**
     * Shown again by mDataSetObserver and hidden in onClick once the via list holds more than 9
     * entries, which caps the list at 10 entries.
     */
    private ImageView iv_add_via;
    private CustomListView clv_via_address;
    /**
     * 出发时间
     */
    private TextView tv_start_time, tv_end_time;
    /**
     * 座位信息
     */
    private EditText tv_seat_need;
    private ClearEditText tv_budget;

    /**
     * Both are epoch seconds, and 0 means unset; the code treats values above 1000 as chosen, and
     * inputValid rejects values below 1000.
     */
    private long startTime, endTime;
    /**
     * 用车人信息
     */
    private TextView tv_user_info, tv_travel_info;
    /**
     * Shows the first travel photo as a circle; its container rl_travel_photo is made invisible
     * when there are no photos.
     */
    private ImageView iv_first_picture;
    private RelativeLayout rl_travel_photo;
    private TextView tv_user_hint, tv_call_car;
    /**
     * 车型选择
     */
    private TextView tv_car, tv_bus, tv_business_car;
    /**
     * Built anew by showDialog each time; its tv_ok and tv_no buttons are handled in this
     * fragment's onClick.
     */
    private Dialog seatDialog;
    /**
     * 滚轮相关
     */
    private WheelView wv_seat_count;
    private TextView confirmText, cancelText;
    /**
     * Backs the seat wheel, so wheel position i is read as seatArrayList.get(i); generateSeatCount
     * refills it for the current car model.
     */
    private ArrayList<String> seatArrayList = new ArrayList<>();
    private LinearLayout ll_start_time, ll_end_time, ll_start_point, ll_end_point;
    private LinearLayout ll_seat_need, ll_budget, ll_user_info, ll_travel_info, ll_user_hint;
    /**
     * Set from the wheel position plus one, parsed by SeatCountWatcher and set by reUseOrder;
     * changeSelectCar resets it to 0, and inputValid requires 1 to 70.
     */
    private int seat_count = 0;
    /**
     * Province id, city id and city name for each end of the trip; they are sent to
     * CallCarAddressActivity as "pid,cid,city,address", replaced from its result, and may be
     * overwritten by setLocationCityCode.
     */
    private String startPid = "6";
    private String startCid = "77";
    private String startCity = "深圳";
    private String endPid = "6";
    private String endCid = "77";
    private String endCity = "深圳";
    /**
     * Read from the arguments and overwritten by reUseOrder; it is sent only when non-empty and is
     * forwarded to AddActivity.
     */
    private String from_company_id;
    /**
     * Filled by getSeatNum; while null, generateSeatCount offers only the "无" placeholder.
     */
    private SeatNumBean cloudSeatNum;
    /**
     * Starts at 0, matching no model, so the first changeSelectCar(R.id.tv_bus) in setOnClick is
     * not cut short by its early return.
     */
    private int car_model;
    private ViaAddressAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private TimePickerDialog mDialogAll;
    /**
     * True when the picked end time has a non-zero hour; inputValid applies the 15-minute gap rule
     * only in that case.
     */
    private boolean isEndTimeShowHour = false;
    private String needSeatNum;

    private SeatCountWatcher mTextWatcher;
    /**
     * images holds only local photos after a 134 result and is the source for compressFiles;
     * netImages and netImgList hold entries whose path contains "http", and netImgList is joined
     * into order_image_files.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    private ArrayList<File> compressFiles = new ArrayList<>();
    private ArrayList<ImageItem> netImages = new ArrayList<>();
    private ArrayList<String> netImgList = new ArrayList<>();
    /**
     * Bound to the application's main looper, so messages sent from callCar's worker thread are
     * handled on the main thread; it also runs compressionPhoto's delayed task there.
     */
    private Handler compressHandler = new Handler(WeiLvApplication.getApplication().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPRESSION:
                    callCar();
                    break;
                case COMPRESSION_FAIL:
                    // The obj of a COMPRESSION_FAIL message is always a String: the server message
                    // or the fixed network error text.
                    NToast.shortToast(WeiLvApplication.getApplication(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param company_id 企业company_id
     * @param orderMap   继续下单订单时数据
     */
    public static CallCarFragment newInstance(String company_id, @Nullable HashMap<String, Object> orderMap) {
        CallCarFragment fragment = new CallCarFragment();
        Bundle args = new Bundle();
        args.putString("from_company_id", company_id);
        if (orderMap != null) {
            args.putSerializable("order_map", orderMap);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast relies on "order_map" having been stored as a HashMap by newInstance.
        if (getArguments() != null) {
            from_company_id = getArguments().getString("from_company_id");
            mOrderMap = (HashMap<String, Object>) getArguments().getSerializable("order_map");
        }
        // The device-location lookup runs only for a fresh form; a reused order resolves its city
        // names later through reUseOrder.
        if (mOrderMap == null) {
            setLocationCityCode(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_car, container, false);
        ll_start_time = view.findViewById(R.id.ll_start_time);
        ll_end_time = view.findViewById(R.id.ll_end_time);
        ll_start_point = view.findViewById(R.id.ll_start_point);
        ll_end_point = view.findViewById(R.id.ll_end_point);
        ll_seat_need = view.findViewById(R.id.ll_seat_need);
        ll_budget = view.findViewById(R.id.ll_budget);
        ll_user_info = view.findViewById(R.id.ll_user_info);
        ll_travel_info = view.findViewById(R.id.ll_travel_info);
        ll_user_hint = view.findViewById(R.id.ll_user_hint);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_start_point = view.findViewById(R.id.tv_start_point);
        tv_start_point_detail = view.findViewById(R.id.tv_start_point_detail);
        clv_via_address = view.findViewById(R.id.clv_via_address);
        iv_add_via = view.findViewById(R.id.iv_add_via);
        tv_end_point = view.findViewById(R.id.tv_end_point);
        tv_end_point_detail = view.findViewById(R.id.tv_end_point_detail);
        tv_seat_need = view.findViewById(R.id.tv_seat_need);
        tv_budget = view.findViewById(R.id.tv_budget);
        tv_user_info = view.findViewById(R.id.tv_user_info);
        tv_travel_info = view.findViewById(R.id.tv_travel_info);
        iv_first_picture = view.findViewById(R.id.iv_first_picture);
        rl_travel_photo = view.findViewById(R.id.rl_travel_photo);
        tv_user_hint = view.findViewById(R.id.tv_user_hint);
        tv_call_car = view.findViewById(R.id.tv_call_car);
        tv_bus = view.findViewById(R.id.tv_bus);
        tv_business_car = view.findViewById(R.id.tv_business_car);
        tv_car = view.findViewById(R.id.tv_car);
        // Keeps the "name,phone" form that callCar splits on the comma; the name falls back to
        // "自己" and the phone to an empty string.
        tv_user_info.setText(SharedPreferencesUtils.getParam("call_car_user_name", "自己")
                + "," + SharedPreferencesUtils.getParam("loginphone", ""));
        mAdapter = new ViaAddressAdapter(getContext());
        mTextWatcher = new SeatCountWatcher();
        // Shows the add button again whenever the adapter reports a change while its list holds 9
        // or fewer entries.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mAdapter.addressList.size() <= 9) {
                    iv_add_via.setVisibility(View.VISIBLE);
                }
            }
        };
        clv_via_address.setAdapter(mAdapter);
        // The detail lines stay hidden until an address result or a reused order supplies detail
        // text.
        tv_start_point_detail.setVisibility(View.GONE);
        tv_end_point_detail.setVisibility(View.GONE);
        // Must run before reUseOrder: it selects the bus model first, registers the observer and
        // attaches the seat watcher, so values prefilled by reUseOrder pass through them.
        setOnClick();
        if (mOrderMap != null) {
            reUseOrder(mOrderMap);
        }
        return view;
    }

    /**
     * Wires every clickable view to onClick, selects the bus model by default, and hooks the
     * adapter observer and the seat text watcher.
     */
    private void setOnClick() {
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        ll_start_point.setOnClickListener(this);
        ll_end_point.setOnClickListener(this);
        ll_seat_need.setOnClickListener(this);
        ll_budget.setOnClickListener(this);
        ll_user_info.setOnClickListener(this);
        ll_travel_info.setOnClickListener(this);
        ll_user_hint.setOnClickListener(this);
        tv_call_car.setOnClickListener(this);
        tv_bus.setOnClickListener(this);
        tv_business_car.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        iv_add_via.setOnClickListener(this);
        changeSelectCar(R.id.tv_bus);
        mAdapter.registerDataSetObserver(mDataSetObserver);
        // After this, every setText on tv_seat_need, including the ones made in code, goes through
        // SeatCountWatcher.
        tv_seat_need.addTextChangedListener(mTextWatcher);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Each click is handed to VdsAgent before the switch acts on it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_no:
                seatDialog.dismiss();
                break;
            case R.id.tv_ok:
                // "无" is the single placeholder item used when no seat data exists; confirming it
                // only shows a toast, and the dialog is still dismissed.
                if ("无".equals(seatArrayList.get(wv_seat_count.getCurrentItem()))) {
                    NToast.shortToast(getContext(), "平台暂无该种车型的车主入驻，请换一种车型！");
                } else {
                    // seat_count comes from the wheel position, not from the label: the third item
                    // gives 3, whatever text that item shows.
                    seat_count = wv_seat_count.getCurrentItem() + 1;
                    needSeatNum = seatArrayList.get(wv_seat_count.getCurrentItem());
                    // This setText fires SeatCountWatcher, but the "需…个座位" text does not parse as
                    // an integer, so the seat_count set above stands.
                    tv_seat_need.setText("需" + seatArrayList.get(wv_seat_count.getCurrentItem()) + "个座位");
                }
                seatDialog.dismiss();
                break;
            case R.id.tv_bus:
                changeSelectCar(R.id.tv_bus);
                break;
            case R.id.tv_business_car:
                changeSelectCar(R.id.tv_business_car);
                break;
            case R.id.tv_car:
                changeSelectCar(R.id.tv_car);
                break;
            case R.id.tv_call_car:
                if (inputValid()) {
                    // Validation runs before any photo work; the upload itself starts only after
                    // compressionPhoto posts COMPRESSION.
                    compressionPhoto();
                }
                break;
            case R.id.ll_start_time:
                // The earliest start comes from dealWithTime; at 10:50, for example, it is 11:15.
                updateTime(tv_start_time, true, dealWithTime(System.currentTimeMillis()));
                break;
            case R.id.ll_end_time:
                // The earliest end is 14 minutes after the chosen start, which is converted from
                // seconds to milliseconds, or 14 minutes after now when no start is set; a start
                // of 10:00 gives 10:14.
                updateTime(tv_end_time, false, startTime > 1000 ? startTime * 1000 + 14 * 60 * 1000 : System.currentTimeMillis() + 14 * 60 * 1000);
                break;
            case R.id.ll_start_point: {
                Intent intent = new Intent(getActivity(), CallCarAddressActivity.class);
                // Request code 130 marks the start address and 131 the end; onActivityResult
                // splits the returned string in the same comma order.
                intent.putExtra("address", startPid + "," + startCid + "," + startCity + "," + tv_start_point.getText().toString());
                startActivityForResult(intent, 130);
                break;
            }
            case R.id.ll_end_point: {
                Intent intent = new Intent(getActivity(), CallCarAddressActivity.class);
                intent.putExtra("address", endPid + "," + endCid + "," + endCity + "," + tv_end_point.getText().toString());
                startActivityForResult(intent, 131);
                break;
            }
            case R.id.iv_add_via:
                // Adds an empty via entry; the eleventh tap would reach 11 entries, so the button
                // hides at 10, when the size first exceeds 9.
                mAdapter.add("");
                if (mAdapter.addressList.size() > 9) {
                    iv_add_via.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.ll_user_info: {
                // Request codes: 132 is the user info, 134 the travel photos and 133 the remark;
                // the photo screen receives both the local and the remote lists.
                Intent intent = new Intent(getActivity(), CallCarUserActivity.class);
                intent.putExtra("user_info", tv_user_info.getText().toString());
                startActivityForResult(intent, 132);
                break;
            }
            case R.id.ll_travel_info: {
                Intent intent = new Intent(getActivity(), TravelDetailActivity.class);
                intent.putExtra("travel_info", images);
                intent.putExtra("travel_net_img", netImages);
                startActivityForResult(intent, 134);
                break;
            }
            case R.id.ll_user_hint: {
                Intent intent = new Intent(getActivity(), RemarkCallCarActivity.class);
                intent.putExtra("user_hint", tv_user_hint.getText().toString());
                startActivityForResult(intent, 133);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        // RESULT_OK is the static Activity constant (-1), read here through the instance.
        if (resultCode == activity.RESULT_OK) {
            String detail_data = null;
            if (requestCode != 134) {
                detail_data = data.getStringExtra("detail_data");
            } else {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("detail_data");
            }
            switch (requestCode) {
                case 130: {
                    // The result has the form "pid,cid,city,...,name_detail". Only the last comma
                    // part is split on "_": "p,c,n,A_B" sets the address to "A" and the detail to
                    // "B". With no detail part, the detail view is left as it was.
                    String[] address = detail_data.split(",");
                    startPid = address[0];
                    startCid = address[1];
                    startCity = address[2];
                    String[] detail = address[address.length - 1].split("_");
                    tv_start_point.setText(detail[0]);
                    if (detail.length > 1 && !TextUtils.isEmpty(detail[1])) {
                        tv_start_point_detail.setVisibility(View.VISIBLE);
                        tv_start_point_detail.setText(detail[1]);
                    }
                    break;
                }
                case 131: {
                    String[] address = detail_data.split(",");
                    endPid = address[0];
                    endCid = address[1];
                    endCity = address[2];
                    String[] detail = address[address.length - 1].split("_");
                    tv_end_point.setText(detail[0]);
                    if (detail.length > 1 && !TextUtils.isEmpty(detail[1])) {
                        tv_end_point_detail.setVisibility(View.VISIBLE);
                        tv_end_point_detail.setText(detail[1]);
                    }
                    break;
                }
                case 132:
                    tv_user_info.setText(detail_data);
                    break;
                case 134: {
                    if (images.size() > 0) {
                        rl_travel_photo.setVisibility(View.VISIBLE);
                        String imgUrl = images.get(0).path;
                        Glide.with(getContext())
                                .load(imgUrl.contains("http") ? imgUrl : "file://" + imgUrl)
                                .asBitmap().into(new BitmapImageViewTarget(iv_first_picture) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_first_picture.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    } else {
                        rl_travel_photo.setVisibility(View.INVISIBLE);
                    }
                    // Splits the returned list: an item with "http" in its path goes to netImages
                    // and netImgList, and the rest stays in images. One remote and one local path
                    // leave one entry in each, so only local files are compressed and uploaded.
                    netImages.clear();
                    netImgList.clear();
                    ArrayList<ImageItem> imageLocalList = new ArrayList<>();
                    for (ImageItem item : images) {
                        if (item.path.contains("http")) {
                            netImages.add(item);
                            netImgList.add(item.path);
                        } else {
                            imageLocalList.add(item);
                        }
                    }
                    images.clear();
                    images.addAll(imageLocalList);
                    break;
                }
                case 133:
                    tv_user_hint.setText(detail_data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds and shows the picker for start or end. The start uses 15-minute steps and a maximum
     * of now plus 90 days; the end uses 1-minute steps, shows month, day and hour, and allows up
     * to start plus 30 days. The callback stores the pick in seconds.
     */
    private void updateTime(TextView textView, boolean isSatrtTime, long minDate) {
        long time;
        if (isSatrtTime) {
            // The trailing L makes the last multiplication long: 90*24*60*60 is 7,776,000 as an
            // int, then times 1000L gives 7,776,000,000 ms, which an int could not hold.
            time = 90 * 24 * 60 * 60 * 1000L;
        } else {
            time = 30 * 24 * 60 * 60 * 1000L;
        }
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (isSatrtTime) {
                            // Milliseconds from the picker become seconds, the unit used by the
                            // form and by inputValid.
                            startTime = millseconds / 1000;
                            textView.setText(DateUtil.formatDate("MM月dd日  HH点mm分", startTime));
                            // A new start later than an already chosen end clears that end, so it
                            // has to be picked again.
                            if (endTime > 1000 && startTime > endTime) {
                                tv_end_time.setText("");
                                endTime = 0;
                            }
                        } else {
                            endTime = millseconds / 1000;
                            Date date = new Date(millseconds);
                            // Date.getHours reads local time. An end at midnight is shown as a
                            // date only and clears isEndTimeShowHour, which switches off the
                            // 15-minute check in inputValid.
                            if (date.getHours() == 0) {
                                isEndTimeShowHour = false;
                                textView.setText(DateUtil.formatDate("MM月dd日", endTime));
                            } else {
                                isEndTimeShowHour = true;
                                textView.setText(DateUtil.formatDate("MM月dd日  HH点", endTime));
                            }
                        }
                    }
                }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间")
                .setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(minDate)
                .setThemeColor(Color.parseColor("#00cc99"))
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setWheelItemTextNormalColor(Color.parseColor("#b5b5b5"))
                .setWheelItemTextSelectorColor(Color.parseColor("#2f2f2f"))
                .setWheelItemTextSize(12);
        if (isSatrtTime) {
            builder.setMinuteInterval(15);
            // Opens on the chosen start if there is one, otherwise one hour past minDate; a
            // minDate of 11:15 opens the picker at 12:15.
            builder.setCurrentMillseconds(startTime > 1000 ? startTime * 1000 : minDate + 1 * 60 * 60 * 1000);
            builder.setType(Type.MONTH_DAY_HOUR_MIN);
            builder.setMaxMillseconds(time + System.currentTimeMillis());
        } else {
            builder.setMinuteInterval(1);
            // Opens on the chosen end if there is one, otherwise on minDate, the earliest allowed
            // end.
            builder.setCurrentMillseconds(endTime > 1000 ? endTime * 1000 : minDate);
            builder.setType(Type.MONTH_DAY_HOUR);
            builder.setmAddLine(DefaultConfig.HOUR);
            if (startTime > 1000) {
                // Limits the end to 30 days after the chosen start, and falls back to now plus 30
                // days when no start is set.
                builder.setMaxMillseconds(time + startTime * 1000);
            } else {
                builder.setMaxMillseconds(time + System.currentTimeMillis());
            }
        }
        // The built dialog is kept in mDialogAll and shown on the activity's support
        // FragmentManager under the tag "all".
        mDialogAll = builder.build();

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        VdsAgent.showDialogFragment(mDialogAll, supportFragmentManager, "all");
    }

    /**
     * Shows the seat wheel as a full-width dialog pinned to the bottom. Its items come from
     * generateSeatCount for the current car model, and its buttons report back through onClick.
     */
    private void showDialog() {
        seatDialog = new Dialog(getActivity(), R.style.telDialog);
        Window window = seatDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myStyle);
        seatDialog.setCanceledOnTouchOutside(true);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View view = getActivity().getLayoutInflater().inflate(R.layout.seat_count_dialog, null);
        wv_seat_count = view.findViewById(R.id.wv_seat_count);
        confirmText = view.findViewById(R.id.tv_ok);
        cancelText = view.findViewById(R.id.tv_no);
        wv_seat_count.setVisibleItems(4);
        wv_seat_count.setViewAdapter(new WheelListAdapter<>(getActivity(), generateSeatCount()));
        wv_seat_count.addChangingListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Restores the earlier choice: seat_count 5 selects item 4; 0 or 1 leaves the wheel on its
        // default item.
        if (seat_count > 1) {
            wv_seat_count.setCurrentItem(seat_count - 1);
        }
        seatDialog.setContentView(view);
        VdsAgent.showDialog(seatDialog);
    }

    /**
     * Each branch returns early when that model is already selected, so the seat entry survives a
     * repeat tap. Otherwise it clears the seats, because the seat options depend on the model, and
     * it highlights the chosen icon and text colour.
     */
    private void changeSelectCar(int bus_int_value) {
        if (R.id.tv_bus == bus_int_value) {
            if (car_model == BUS) {
                return;
            }
            // Clearing the text also makes SeatCountWatcher set seat_count to 0; the next line
            // sets it directly as well.
            tv_seat_need.setText("");
            seat_count = 0;
            car_model = BUS;
            tv_bus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.big_bus), null, null);
            tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.business_car_unselect), null, null);
            tv_car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.small_car_unselect), null, null);
            tv_bus.setTextColor(getResources().getColor(R.color.wd_00c8af));
            tv_business_car.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_car.setTextColor(getResources().getColor(R.color.wd_505050));
        }

        if (R.id.tv_business_car == bus_int_value) {
            if (car_model == BUSINESS_CAR) {
                return;
            }
            tv_seat_need.setText("");
            seat_count = 0;
            car_model = BUSINESS_CAR;
            tv_bus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.big_bus_unselect), null, null);
            tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.business_car), null, null);
            tv_car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.small_car_unselect), null, null);
            tv_bus.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_business_car.setTextColor(getResources().getColor(R.color.wd_00c8af));
            tv_car.setTextColor(getResources().getColor(R.color.wd_505050));
        }

        if (R.id.tv_car == bus_int_value) {
            if (car_model == CAR) {
                return;
            }
            tv_seat_need.setText("");
            seat_count = 0;
            car_model = CAR;
            tv_bus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.big_bus_unselect), null, null);
            tv_business_car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.business_car_unselect), null, null);
            tv_car.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.small_car), null, null);
            tv_bus.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_business_car.setTextColor(getResources().getColor(R.color.wd_505050));
            tv_car.setTextColor(getResources().getColor(R.color.wd_00c8af));
        }
    }

    /**
     * The wheel is read only when tv_ok is tapped, so live scrolling needs no handling.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 不需要处理
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only; via
     * addresses, the remark and photos are not checked.
     */
    private boolean inputValid() {
        boolean isValid = false;
        if (startTime < 1000) {
            NToast.shortToast(getContext(), "请选择出发时间");
        } else if (endTime < 1000) {
            NToast.shortToast(getContext(), "请选择结束时间");
        } else if ((endTime - startTime) < 15 * 60 && isEndTimeShowHour) {
            NToast.shortToast(getContext(), "结束时间必须在出发时间15分钟之后");
        } else if (TextUtils.isEmpty(tv_start_point.getText().toString())) {
            NToast.shortToast(getContext(), "请选择出发地点");
        } else if (TextUtils.isEmpty(tv_end_point.getText().toString())) {
            NToast.shortToast(getContext(), "请选择结束地点");
        } else if (seat_count > 70 || seat_count < 1) {
            NToast.shortToast(getContext(), "乘车人数要在1-70之间");
        } else if (TextUtils.isEmpty(tv_user_info.getText().toString())) {
            NToast.shortToast(getContext(), "请输入用车人信息");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 照片压缩
     */
    private void compressionPhoto() {
        // Shows the loading dialog, then after 100 ms builds one thumbnail per local image on the
        // main-looper handler and sends COMPRESSION, which leads to callCar. compressFiles is
        // cleared first, so a repeated submit does not upload old files again.
        LoadDialog.show(getContext());
        compressFiles.clear();
        compressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < images.size(); i++) {
                    // Thumbnail names follow the list index: "sample_call_car0.jpg",
                    // "sample_call_car1.jpg", and so on.
                    File thumbFile = PhotoUtils.getThumbFile(images.get(i).path, "sample_call_car" + i + ".jpg");
                    compressFiles.add(thumbFile);
                }
                Message message = compressHandler.obtainMessage();
                message.what = COMPRESSION;
                compressHandler.sendMessage(message);
            }
        }, 100);
    }

    /**
     * 叫车
     */
    private void callCar() {
        // Gathers the form fields into a map, adds each one and each thumbnail as a multipart
        // part, and posts the request on a worker thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each value is later turned into a text part with String.valueOf, so numbers such as
        // car_model and start_at are sent as decimal text.
        Map<String, Object> map = new ArrayMap<>();
        map.put("car_model", car_model);
        // 出发时间
        map.put("start_at", startTime);
        // 结束时间
        map.put("end_at", endTime);
        // 出发省id
        map.put("start_province_id", startPid);
        // 出发城市id
        map.put("start_city_id", startCid);
        // 出发地址
        map.put("start_address", tv_start_point.getText().toString());
        // 出发详情
        map.put("start_memo_address", tv_start_point_detail.getText().toString());
        // 途经地址
        map.put("via_address", mAdapter.addressList.toString().replace("[", "").replace("]", ""));
        // 结束省id
        map.put("end_province_id", endPid);
        // 结束城市id
        map.put("end_city_id", endCid);
        // 结束地址
        map.put("end_address", tv_end_point.getText().toString());
        // 结束地址详情
        map.put("end_memo_address", tv_end_point_detail.getText().toString());
        // 乘车人数量
        map.put("car_seat_amount", seat_count);
        // split with limit -1 keeps empty parts, so "自己,123" gives the contact "" and the mobile
        // "123"; a name that is empty or "自己" is sent as an empty contact.
        if (TextUtils.isEmpty(tv_user_info.getText().toString().split(",", -1)[0]) ||
                "自己".equals(tv_user_info.getText().toString().split(",", -1)[0])) {
            map.put("use_car_contacts", "");
        } else {
            map.put("use_car_contacts", tv_user_info.getText().toString().split(",", -1)[0]);
        }
        map.put("use_car_mobile", tv_user_info.getText().toString().split(",", -1)[1]);
        map.put("memo", tv_user_hint.getText().toString()); // 备注
        if (!TextUtils.isEmpty(from_company_id)) {
            map.put("from_company_id", from_company_id); // 企业
        }
        // Joins the trimmed remote URLs with commas and cuts the last comma, so two URLs u1 and u2
        // become "u1,u2".
        if (netImgList != null && netImgList.size() > 0) {
            StringBuffer netImgStr = new StringBuffer();
            for (String url : netImgList) {
                netImgStr = netImgStr.append(url.trim())
                        .append(",");
            }
            map.put("order_image_files", netImgStr.toString().substring(0, netImgStr.lastIndexOf(",")));
        }

        // Each map entry becomes one text form part.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            multipartBuilder.addFormDataPart(String.valueOf(entry.getKey()),
                    String.valueOf(entry.getValue()));
        }
        for (int index = 0; index < compressFiles.size(); index++) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), compressFiles.get(index));
            multipartBuilder.addFormDataPart("image_files[]", compressFiles.get(index).getName(), fileBody);
        }
        // The user token is appended as the access-token query parameter, and the request is
        // tagged with the host activity.
        Request request = new Request.Builder()
                .url(SysConstant.host_url + "v1/callcar/car/add" + "?access-token=" + Params.getUserToken(getActivity()))
                .post(multipartBuilder.build())
                .tag(getActivity())
                .build();
        final Call call = okHttpClient.newCall(request);
        LoadDialog.show(getActivity());
        // call.execute() blocks, so the request runs on a new thread, and results that touch the
        // UI go back through compressHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared for this thread.
                Looper.prepare();
                try {
                    Response response = call.execute();
                    String jsonStr = response.body().string();
                    final NewCallCarBean callCarBean = JSON.parseObject(jsonStr, NewCallCarBean.class);
                    // Status 200 opens AddActivity with the order's num, id, now_time as a long,
                    // price and company id, then finishes the host activity. Any other status
                    // shows the server message as a toast.
                    if (callCarBean.getStatus() == 200) {
                        CallCarBean mask = callCarBean.data;
                        Intent intent = new Intent(getActivity(), AddActivity.class);
                        intent.putExtra("num", mask.getNum());
                        intent.putExtra("id", mask.getId());
                        intent.putExtra("now_time", (long) mask.getNow_time());
                        intent.putExtra("order_price", mask.getOrder_price());
                        intent.putExtra("company_id", from_company_id);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        LoadDialog.dismiss(getActivity());
                        compressHandler.obtainMessage(COMPRESSION_FAIL, callCarBean.getMessage()).sendToTarget();
                    }
                } catch (IOException e) {
                    LoadDialog.dismiss(getActivity());
                    compressHandler.obtainMessage(COMPRESSION_FAIL, "网络异常，叫车失败，请稍后重试").sendToTarget();
                    e.printStackTrace();
                }
                // Messages are shown through the main looper, so this looper is quit first and
                // loop() returns at once, letting the thread end.
                Looper.myLooper().quit();
                Looper.loop();//进入loop中的循环，查看消息队列
            }
        }).start();
    }

    /**
     * Keeps seat_count in step with typed text. Empty text resets it to 0. Other text that is not
     * a plain integer, such as the "需…个座位" form written by the wheel, is ignored.
     */
    private class SeatCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text, such as the clearing done by changeSelectCar, resets seat_count to 0.
            if (!TextUtils.isEmpty(editable)) {
                try {
                    // Plain digits such as "12" give 12; a failed parse is only printed and leaves
                    // seat_count unchanged.
                    seat_count = Integer.valueOf(editable.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                seat_count = 0;
            }
        }
    }

    /**
     * Rebuilds seatArrayList from cloudSeatNum for the current car_model and returns that same
     * list object, which the wheel adapter and onClick both read. With no data for the model, it
     * holds just "无", so the wheel is never empty.
     */
    private List generateSeatCount() {
        seatArrayList.clear();
        if (cloudSeatNum != null) {
            if (car_model == BUS && cloudSeatNum.getBus() != null) {
                seatArrayList.addAll(cloudSeatNum.getBus());
            }
            if (car_model == BUSINESS_CAR && cloudSeatNum.getBussCar() != null) {
                seatArrayList.addAll(cloudSeatNum.getBussCar());
            }
            if (car_model == CAR && cloudSeatNum.getCar() != null) {
                seatArrayList.addAll(cloudSeatNum.getCar());
            }
        }
        if (seatArrayList.size() < 1) {
            seatArrayList.add("无");
        }
        return seatArrayList;
    }

    /**
     * Works out the earliest start from a time in milliseconds: 10:50 gives 11:15, 10:40 gives
     * 11:00, and 10:20 gives 10:34 (now plus 14 minutes). Minute 45 falls in the 31–45 band and
     * gives the next whole hour; minute 30 gives now plus 14 minutes. An hour of 24 rolls over
     * into the next day.
     */
    private long dealWithTime(long time) {
        Date date = new Date(time);
        long minTime;
        if (date.getMinutes() > 45) {
            Date time1 = new Date(date.getYear(), date.getMonth(), date.getDate(), date.getHours() + 1, 15);
            minTime = time1.getTime();
        } else if (date.getMinutes() > 30) {
            Date time1 = new Date(date.getYear(), date.getMonth(), date.getDate(), date.getHours() + 1, 0);
            minTime = time1.getTime();
        } else {
            minTime = time + 14 * 60 * 1000;// 14分钟
        }
        return minTime;
    }

    /**
     * Fetches the seat options on the io scheduler and stores them in cloudSeatNum on the main
     * thread for generateSeatCount to use.
     */
    private void getSeatNum() {
        NetWorkManager.create().getSeatNum(Params.getUserToken(getActivity()))
                .flatMap(new NetWorkResultFunc2<SeatNumBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SeatNumBean>(getContext(), false) {
                    @Override
                    public void onNext(SeatNumBean seatNumBean) {
                        cloudSeatNum = seatNumBean;
                    }
                });
    }

    /**
     * 根据当前位置设置城市
     */
    private void setLocationCityCode(boolean isReUseOrder) {
        // For a fresh form, it runs only when a location city is known and does not contain "深圳".
        // For a reused order, it runs only when both city ids are non-empty and they are not both
        // "77".
        if (isReUseOrder
                || (WeiLvApplication.getApplication().myLocation != null
                && WeiLvApplication.getApplication().myLocation.getCity() != null
                && !WeiLvApplication.getApplication().myLocation.getCity().contains("深圳"))) {
            if ((!isReUseOrder || (!TextUtils.isEmpty(startCid) && !TextUtils.isEmpty(endCid)))
                    && (!isReUseOrder || !startCid.equals("77") || !endCid.equals("77"))) {
                // new Handler() uses the calling thread's looper, which is the main thread when
                // called from onCreate or reUseOrder; the lookup runs 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses the city list cached in SharedPreferences as JSON; when the
                            // cache is empty, nothing changes and the default names stay.
                            String citylistBeans = SharedPreferencesUtils.getParam("CitylistBeans", "");
                            if (!TextUtils.isEmpty(citylistBeans)) {
                                CitylistBean citylistBean = JSON.parseObject(citylistBeans, CitylistBean.class);
                                List<CitylistBean.ProvinceBean> province = citylistBean.getProvince();
                                for (int i = 0; i < province.size(); i++) {
                                    CitylistBean.ProvinceBean provinceBean = province.get(i);
                                    List<CitylistBean.ProvinceBean.CityBean> city = provinceBean.getCity();
                                    for (int j = 0; j < city.size(); j++) {
                                        CitylistBean.ProvinceBean.CityBean cityBean = city.get(j);
                                        // A reused order only looks up display names for its
                                        // stored ids, while a fresh form matches the location's
                                        // city name and sets start and end to the same province
                                        // and city.
                                        if (isReUseOrder) {
                                            if (startCid.equals(cityBean.getId())) {
                                                startCity = cityBean.getName();
                                            }
                                            if (endCid.equals(cityBean.getId())) {
                                                endCity = cityBean.getName();
                                            }
                                        } else {
                                            // The trailing "市" is removed so the location name
                                            // matches the list's names: "X市" becomes "X".
                                            String city1 = WeiLvApplication.getApplication().myLocation.getCity().replace("市", "");
                                            if (city1.equals(cityBean.getName())) {
                                                startPid = endPid = provinceBean.getId();
                                                startCid = endCid = cityBean.getId();
                                                startCity = endCity = cityBean.getName();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or data error is only printed, and the ids and names keep
                            // their current values.
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }

        }
    }

    /**
     * 带入订单信息
     */
    private void reUseOrder(HashMap<String, Object> map) {
        // Restores the car model first. Because setOnClick already selected the bus, a stored 1
        // returns early, and the other models clear the seats before they are restored below.
        int car_model = (int) Integer.valueOf(map.get("car_model").toString());
        if (car_model == 1) {
            changeSelectCar(R.id.tv_bus);
        }
        if (car_model == 2) {
            changeSelectCar(R.id.tv_business_car);
        }
        if (car_model == 4) {
            changeSelectCar(R.id.tv_car);
        }
        // start_at is in seconds and is compared with the current time in seconds; a future start
        // is kept together with its end.
        if (Long.valueOf(map.get("start_at").toString()) > DateUtil.currentTimeMillis() / 1000) {
            startTime = Long.valueOf(map.get("start_at").toString());
            tv_start_time.setText(DateUtil.formatDate("MM月dd日  HH点mm分", startTime));
            endTime = Long.valueOf(map.get("end_at").toString());
            tv_end_time.setText(DateUtil.formatDate("MM月dd日", endTime));
        } else {
            // Otherwise it rounds now up to the next quarter hour and adds one hour. 10:07 gives
            // 10:15 and a start of 11:15; minute 15 moves to 30; 23:50 moves to 00:00 on the next
            // day and a start of 01:00.
            Date date = new Date(DateUtil.currentTimeMillis());
            date.setSeconds(0);
            int minute = date.getMinutes();
            if (minute >= 0 && minute < 15) {
                date.setMinutes(15);
            }
            if (minute >= 15 && minute < 30) {
                date.setMinutes(30);
            }
            if (minute >= 30 && minute < 45) {
                date.setMinutes(45);
            }
            if (minute >= 45 && minute < 60) {
                if (date.getHours() < 23) {
                    int hour = date.getHours();
                    date.setHours(hour + 1);
                    date.setMinutes(0);
                } else {
                    int date1 = date.getDate();
                    date.setDate(date1 + 1);
                    date.setHours(0);
                    date.setMinutes(0);
                }
            }
            // Adds one hour in milliseconds, then divides by 1000 to get the seconds used
            // everywhere else.
            startTime = (date.getTime() + 60 * 60 * 1000L) / 1000;
            tv_start_time.setText(DateUtil.formatDate("MM月dd日  HH点mm分", startTime));
            // An end that is not after the new start is cleared, so it must be picked again. A
            // kept end is shown without an hour, like any reused end.
            if (Long.valueOf(map.get("end_at").toString()) > startTime) {
                endTime = Long.valueOf(map.get("end_at").toString());
                tv_end_time.setText(DateUtil.formatDate("MM月dd日", endTime));
            } else {
                endTime = 0;
                tv_end_time.setText("");
            }
        }
        // Only the ids and addresses are restored here; the city names are filled in later by
        // setLocationCityCode(true).
        startPid = map.get("start_province_id").toString();
        endPid = map.get("end_province_id").toString();
        startCid = map.get("start_city_id").toString();
        endCid = map.get("end_city_id").toString();
        tv_start_point.setText(String.valueOf(map.get("start_address")));
        tv_end_point.setText(String.valueOf(map.get("end_address")));
        if (map.get("start_memo_address") != null && !TextUtils.isEmpty(map.get("start_memo_address").toString())) {
            tv_start_point_detail.setVisibility(View.VISIBLE);
            tv_start_point_detail.setText(String.valueOf(map.get("start_memo_address")));
        }
        if (map.get("end_memo_address") != null && !TextUtils.isEmpty(map.get("end_memo_address").toString())) {
            tv_end_point_detail.setVisibility(View.VISIBLE);
            tv_end_point_detail.setText(String.valueOf(map.get("end_memo_address")));
        }
        // Splits the stored via string on commas, trims each part and skips empty ones, so "a, b,
        // " adds "a" and "b"; this undoes the ", " join made in callCar.
        String[] split = map.get("via_address").toString().split(",");
        for (String via_address : split) {
            if (!TextUtils.isEmpty(via_address.trim())) {
                mAdapter.add(via_address.trim());
            }
        }
        // The plain number in the text parses in SeatCountWatcher, and seat_count is then also set
        // directly from the map.
        tv_seat_need.setText(map.get("car_seat_amount").toString());
        seat_count = Integer.valueOf(map.get("car_seat_amount").toString());
        // An empty contact is shown as "自己," plus the mobile, which callCar turns back into an
        // empty contact.
        if (TextUtils.isEmpty(map.get("use_car_contacts").toString())) {
            tv_user_info.setText("自己," + map.get("use_car_mobile"));
        } else {
            tv_user_info.setText(map.get("use_car_contacts") + "," + map.get("use_car_mobile"));
        }
        from_company_id = (String) map.get("from_company_id");
        tv_user_hint.setText(map.get("memo").toString());
        // Stored image URLs are trimmed into netImgList and then wrapped as ImageItems in
        // netImages, so they are re-sent as order_image_files rather than uploaded again.
        if (map.get("image_files") != null) {
            List<String> images = (List<String>) map.get("image_files");
            for (String url : images) {
                netImgList.add(url.trim());
            }
        }
        for (String url : netImgList) {
            ImageItem item = new ImageItem();
            item.path = url;
            netImages.add(item);
        }
        // Shows the first reused photo as the same round thumbnail used for a 134 result.
        if (netImages.size() > 0) {
            rl_travel_photo.setVisibility(View.VISIBLE);
            String imgUrl = netImages.get(0).path;
            Glide.with(getContext())
                    .load(imgUrl.contains("http") ? imgUrl : "file://" + imgUrl)
                    .asBitmap().into(new BitmapImageViewTarget(iv_first_picture) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    iv_first_picture.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            rl_travel_photo.setVisibility(View.INVISIBLE);
        }
        // Runs last, once the city ids above are set, so it can look up their names.
        setLocationCityCode(true);
    }

    /**
     * Each of these lifecycle hooks keeps the superclass behaviour and also passes the event to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
