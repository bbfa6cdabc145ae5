/*
 * Shows a shopping stop of a guide's bill, lets the guide edit the headcount, total spend,
 * commission rates and cash rebate, and builds the request parameters that save them. onCreate
 * registers this fragment as both listener types. initView binds the views and connects two image
 * adapters. UpdateUi fills everything from a CarAccount; when a tally exists, its values override
 * those from info. The per-person fee and rebate percentage are kept on mContext2 as guide_fee and
 * guide_rebate, which the dialogs, updateText2 and commit all share. commit rebuilds the numbers
 * from the label text, so every unit prefix or suffix written to a label must be stripped again
 * there.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 导游账单 - 购物
 */
public class GuideAccountShoppingEditFragment extends BaseAccountFragment implements AccountListener, AccountUpdateListener {

    private LinearLayout mRemarkLayout;
    private TextView mRemark;
    private TextView mSupplier;
    private TextView mStartTime;
    private TextView mStaffName;
    private RecyclerView mAccountRecyclerView;
    private RecyclerView mDetailRecyclerView;
    private TextView mNumber;
    private TextView mTotalFee;
    private TextView mRebate;
    private TextView mGuidePercentage;
    private TextView mEtHoufanXs;
    private TextView tv_rzsj_title;
    private TextView mFee;
    private TextView mPercent;
    private ImageView iv_tc_edit;
    private ImageView iv_people_edit;
    private ImageView iv_xftotal_edit;
    private ImageView iv_yf_edit;
    private ImageView iv_hf_edit;
    private LinearLayout ll_tp_fujian;
    private LinearLayout ll_edit_info;


    /**
     * Each argument is stored under its own key in the arguments Bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static GuideAccountShoppingEditFragment newInstance(String company_id, CarAccount carAccount, boolean isEditable, String groupId, String fileType){
        GuideAccountShoppingEditFragment mealFragment = new GuideAccountShoppingEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", carAccount);
        bundle.putBoolean("isEditable",isEditable);
        bundle.putString("groupId", groupId);
        bundle.putString("fileType", fileType);
        bundle.putString("company_id", company_id);
        mealFragment.setArguments(bundle);
        return mealFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment as both the AccountListener and the AccountUpdateListener.
        init(this,this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_shopping_edit;
    }

    @Override
    public void initView(View view) {
        ll_edit_info           = (LinearLayout) view.findViewById(R.id.ll_edit_info);

        mNumber           = (TextView)view.findViewById(R.id.number);
        mTotalFee         = (TextView)view.findViewById(R.id.totalFee);
        mRebate           = (TextView)view.findViewById(R.id.rebate);
        mGuidePercentage  = (TextView)view.findViewById(R.id.guidePercentage);
        mEtHoufanXs       = (TextView)view.findViewById(R.id.et_houfan_xs);
        // This RecyclerView comes from attach_remark_view rather than from the layout, so
        // attach_remark_view must already be set when initView runs.
        mAccountRecyclerView     = attach_remark_view.getAccountRecyclerView();
        // Tapping the rebate label opens an explanatory dialog in onClick.
        mRebate.setOnClickListener(this);

        tv_rzsj_title = (TextView)view.findViewById(R.id.tv_rzsj_title);
        tv_rzsj_title.setText("消费日期");


        mCompanyName = (TextView)view.findViewById(R.id.tv_name);
        ivType = (ImageView)view.findViewById(R.id.iv_type);
        // The shared header layout gets the shopping icon and, above, a date title set in code for
        // this variant.
        ivType.setBackgroundResource(R.mipmap.guide_account_shopping);
        mAddress = (TextView)view.findViewById(R.id.tv_address);
        mDriver = (TextView)view.findViewById(R.id.tv_contact_name);

        mSupplier = (TextView)view.findViewById(R.id.supplier);
        mStartTime = (TextView)view.findViewById(R.id.startTime);
        mStaffName = (TextView)view.findViewById(R.id.staffName);

        mRemark = (TextView) view.findViewById(R.id.remark);
        mRemarkLayout = (LinearLayout)view.findViewById(R.id.remarkLayout);
        mDetailRecyclerView = (RecyclerView) view.findViewById(R.id.detailRecyclerView);
        ll_tp_fujian = (LinearLayout) view.findViewById(R.id.ll_tp_fujian);
        mFee = (TextView) view.findViewById(R.id.fee);
        mPercent = (TextView) view.findViewById(R.id.percent);

        iv_tc_edit = view.findViewById(R.id.iv_tc_edit);
        iv_people_edit = view.findViewById(R.id.iv_people_edit);
        iv_xftotal_edit = view.findViewById(R.id.iv_xftotal_edit);
        iv_yf_edit = view.findViewById(R.id.iv_yf_edit);
        iv_hf_edit = view.findViewById(R.id.iv_hf_edit);
        // All five edit icons send their clicks to onClick. iv_yf_edit has no case there, so it
        // only reaches super.onClick and the default branch.
        iv_tc_edit.setOnClickListener(this);
        iv_people_edit.setOnClickListener(this);
        iv_xftotal_edit.setOnClickListener(this);
        iv_yf_edit.setOnClickListener(this);
        iv_hf_edit.setOnClickListener(this);
        // Account photos scroll in a horizontal strip, while detail images fill a grid four
        // columns wide.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAccountRecyclerView.setLayoutManager(manager);
        mAccountRecyclerView.setAdapter(mGuideImageAccountAdapter);
        mDetailRecyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);

    }

    /**
     * Computes the guide's commission as headcount × per-person fee + total × rebate% / 100. For
     * example, "3人" with fee 20 gives 60, and total 500 with rebate 10 gives 50, so the label
     * shows COIN + 110. It returns without change when the account or either rate is missing.
     */
    public void updateText2(){
        if(mCarAccount == null || mCarAccount.info == null || mContext2.guide_fee == null || mContext2.guide_rebate == null){
            return;
        }
        try{
            // The "人" suffix and the COIN prefix that UpdateUi and the dialogs add to these labels
            // are removed so the text can be parsed.
            String number   = mNumber.getText().toString().replace("人","").trim();
            String totalFee = mTotalFee.getText().toString().replace(COIN,"").trim();

            Float people = StringUtils.stringTofloat(number) * StringUtils.stringTofloat(mContext2.guide_fee);
            Float peopleFee = StringUtils.stringTofloat(totalFee) * StringUtils.stringTofloat(mContext2.guide_rebate) / 100;

            mGuidePercentage.setText(COIN + StringUtils.formatPriceFloat(people + peopleFee));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public void updateText(){
        try{
            Float people = StringUtils.stringTofloat(mEtHoufanXs.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }


    @Override
    public void UpdateUi(CarAccount carAccount, boolean isEditable) {
        CarAccount.Tally tally = carAccount.tally;
        CarAccount.Info info = carAccount.info;
        // The info rates act as defaults; the tally block below replaces them when a tally exists.
        mContext2.guide_rebate = StringUtils.emptyTozero(carAccount.info.guide_rebate);
        mContext2.guide_fee    = StringUtils.emptyTozero(carAccount.info.guide_fee);

        attach_remark_view.setEditable(isEditable);
        if(tally != null){
            //覆盖
            mContext2.guide_rebate = StringUtils.emptyTozero(tally.guide_rebate);
            mContext2.guide_fee    = StringUtils.emptyTozero(tally.guide_fee);
            // tally.adult is numeric, since it is multiplied below; concatenating it with "" turns
            // it into the String that emptyTozero takes.
            mNumber.setText(StringUtils.emptyTozero("" + tally.adult));
            mTotalFee.setText(COIN + StringUtils.emptyTozero(tally.total_amount));

            mEtHoufanXs.setText(COIN + StringUtils.emptyTozero(tally.rebate_cash));
            attach_remark_view.setMemo(StringUtils.emptyTokong(tally.memo));
            //用来计算相加的导游劳务费
            float tallyFee = StringUtils.stringTofloat( mContext2.guide_fee);
            float inFee   = StringUtils.stringTofloat( carAccount.info.fee);
            // guideGuide and guideRebate use the same formula as updateText2, so the first display
            // and later dialog edits agree. For example, adult 2, fee 15, total 300 and rebate 5
            // give 30 + 15 = 45.
            float guideGuide = tally.adult * tallyFee;
            //底单和记账表都有的返现比例
            float tallyRebate = StringUtils.stringTofloat( mContext2.guide_rebate);
            float inRebate   = StringUtils.stringTofloat( carAccount.info.rebate_value);
            float guideRebate = StringUtils.stringTofloat(tally.total_amount) * tallyRebate / 100;

            float inTotal = tally.adult * inFee + StringUtils.stringTofloat(tally.total_amount) * inRebate / 100;
            float cashRefund = StringUtils.stringTofloat(tally.rebate_cash) ;
            mGuidePercentage.setText(StringUtils.emptyTozero(COIN + StringUtils.formatPriceFloat(guideGuide + guideRebate)));
        }
        mCompanyName.setText(carAccount.info.name);
        mAddress.setText(TextUtils.isEmpty(carAccount.info.address)?"无地址" : carAccount.info.address);
        mDriver.setText(TextUtils.isEmpty(carAccount.info.res_contact_name) ? "无联系人":carAccount.info.res_contact_name);

        mPhone.setText(carAccount.info.res_contact_phone);
        String supname = carAccount.info.supname;
        // An empty supplier name hides the label instead of leaving a blank row.
        if(!TextUtils.isEmpty(supname)){
            mSupplier.setText(supname);
        }else{
            mSupplier.setVisibility(View.GONE);
        }
        mStaffName.setText(TextUtils.isEmpty(carAccount.info.staff_name) ? "无联系人":carAccount.info.staff_name);
        StringUtils.emptyTogone(staffPhone,carAccount.info.staff_mobile);
        mStartTime.setText(carAccount.info.day);

        mRemark.setText(carAccount.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(carAccount.info.memo) ? View.GONE : View.VISIBLE);
        // The detail adapter is cleared before the image list is rebuilt from info.imgs.
        mGuideImageDetailAdapter.clear();

        List infoImages = carAccount.info.imgs;
        System.out.println("infoImages = " + infoImages);
        List<ImageItem> resInfoImages = new ArrayList<>();
        // info.imgs is a raw List and is cast to List<String>, so it must be non-null and hold
        // only String URLs. Each URL is wrapped in an ImageItem for the adapter.
        for(String infoImage : (List<String>) infoImages){
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = infoImage;
            resInfoImages.add(imageItem);
        }

        mGuideImageDetailAdapter.addAll(resInfoImages);

        // The attachment section shows only when at least one detail image was added.
        ll_tp_fujian.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE:View.GONE);
        // An empty rate shows as "0/人" or "0%" instead of a bare unit.
        mFee.setText(TextUtils.isEmpty(mContext2.guide_fee) ? "0/人" : StringUtils.emptyTozero(mContext2.guide_fee) + "/人");
        mPercent.setText(TextUtils.isEmpty(mContext2.guide_rebate) ? "0%" : StringUtils.emptyTozero(mContext2.guide_rebate) + "%");
        mGuideImageAccountAdapter.clear();

        // 照片数据还原
        ArrayList<ImageItem> imgs = this.mCarAccount.imgs;
        List<String> imageLis  = new ArrayList<>();
        for(int i=0;imgs !=null &&  i<imgs.size(); i++){
            imageLis.add(imgs.get(i).img_url);
        }
        // A null photo list is replaced by an empty list before it is passed to addAll.
        mGuideImageAccountAdapter.addAll(this.mCarAccount.imgs == null ? new ArrayList<ImageItem>() : this.mCarAccount.imgs);
        // 是否有照片
        attach_remark_view.setHasPicture(carAccount.imgs != null && carAccount.imgs.size() > 0);
        // Editing needs status above 2. For example, status 3 with isEditable true shows the edit
        // icons. Any status of 2 or less hides the edit icons and the edit sections, whatever
        // isEditable says.
        if(mCarAccount.info.status>2){
            iv_tc_edit.setVisibility(isEditable ? View.VISIBLE:View.GONE);
            iv_people_edit.setVisibility(isEditable ? View.VISIBLE:View.GONE);
            iv_xftotal_edit.setVisibility(isEditable ? View.VISIBLE:View.GONE);
            // INVISIBLE hides the icon but keeps its space in the layout, whereas GONE removes it.
            iv_yf_edit.setVisibility(isEditable ? View.INVISIBLE:View.GONE);
            iv_hf_edit.setVisibility(isEditable ? View.VISIBLE:View.GONE);
            if(isEditable){//添加最后一个添加照片
                // The adapter receives a null item, so code that reads this adapter's items must
                // allow for one null entry at the end.
                mGuideImageAccountAdapter.add(null);
            }

        }else{
            iv_tc_edit.setVisibility(View.GONE);
            iv_people_edit.setVisibility(View.GONE);
            iv_xftotal_edit.setVisibility(View.GONE);
            iv_yf_edit.setVisibility(View.GONE);
            iv_hf_edit.setVisibility(View.GONE);
            attach_remark_view.setVisibility(View.GONE);
            ll_edit_info.setVisibility(View.GONE);
            ll_currency.setVisibility(View.GONE);
            line_currency.setVisibility(View.GONE);
        }







    }

    @Override
    public void onClick(View v) {
        // Calls super first so the base class can handle its own view IDs before this switch.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_tc_edit://修改提成
                // The dialog returns "fee//rebate", which is split on "//". An empty part leaves
                // that value unchanged. For example, "25//8" sets both values, while "//8" changes
                // only the rebate.
                DialogUtils.changeTiCheng(mContext2,mContext2.guide_fee, mContext2.guide_rebate, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(Object object) {
                            ((BaseActivity) mContext).isModify = true;
                            String[] split = String.valueOf(object).split("//");
                            if(!TextUtils.isEmpty(split[0])){
                                mContext2.guide_fee = split[0];
                                mFee.setText(split[0] + "/人");
                            }
                            if(split.length>1&&!TextUtils.isEmpty(split[1])){
                                mContext2.guide_rebate = split[1];
                                mPercent.setText(split[1] + "%");
                            }
                            updateText2();
                        }
                    });
                break;
            case R.id.iv_people_edit://修改人数
            // Headcount and total spend are edited in the same dialog, which returns a list of
            // [count, total].
            case R.id.iv_xftotal_edit://修改消费总额
                    String number = mNumber.getText().toString();
                    String totalFee = mTotalFee.getText().toString();
                    DialogUtils.peopleAmount(mContext2, number, totalFee, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(Object object) {
                            ((BaseActivity) mContext).isModify = true;
                            ArrayList<String> list = (ArrayList<String>) object;
                            mNumber.setText(list.get(0));
                            // COIN is written back in front of the total so that updateText2 and
                            // commit, which strip it, can parse the value.
                            mTotalFee.setText(COIN + list.get(1));
                            updateText2();
                        }
                    },null);
                break;

            case R.id.rebate:
                DialogUtils.iKnown(getActivity(),"","导游需要按旅行社要求收取部分后返现金后，上交给旅行社，再由旅行社向导游发放提成");
                break;
            case R.id.iv_hf_edit://修改后返金额
                String etHoufanXs = mEtHoufanXs.getText().toString();
                DialogUtils.oneEditText(mContext2,false,etHoufanXs,"后返现收","金额","元", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(Object object) {
                        ((BaseActivity) mContext).isModify = true;
                        // The rebate cash is not part of the commission formula, so the commission
                        // is not recomputed here.
                        mEtHoufanXs.setText(COIN + object);
                    }
                },null);
                break;
            default:
                break;



        }
    }
    @Override
    protected boolean isEqualPrice(){
        // Returns true whatever the current values are.
        return true;
    }

    @Override
    public ArrayMap<String, String> commit() {
        String adult = mNumber.getText().toString().replace("人", "").trim();
        String price = mTotalFee.getText().toString().replace(COIN, "").trim();
        String cash = mEtHoufanXs.getText().toString().replace(COIN, "").trim();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The endpoint path travels in the same map as the form fields.
        params.put("url", "v1/guide/accounting/shop-tally");
        params.put("group_list_id", mGroupId);
        params.put("dp_id", mCarAccount.info.id);
        params.put("t_type", "1");
        params.put("cus_sup_id", mCarAccount.info.cus_sup_id);
        params.put("resource_id", mCarAccount.info.resource_id);
        params.put("which_day", mCarAccount.info.which_day);
        params.put("guide_rebate", mContext2.guide_rebate);
        params.put("guide_fee", mContext2.guide_fee);
        // rebate_value and fee are always sent as "0", while the rates travel as guide_rebate and
        // guide_fee.
        params.put("rebate_value", "0");
        params.put("fee","0");
        params.put("adult", type == 1 ? StringUtils.emptyTozero(adult) : "0");
        params.put("price", type == 1 ? StringUtils.emptyTozero(price) : "0");
        params.put("cash", type == 1 ? StringUtils.emptyTozero(cash) : "0");
        params.put("memo", attach_remark_view.getMemo());
        return params;
    }

}
