/*
 * Shows a read-only summary of a planned arrangement that adds a head count, a separate end time
 * and a horizontal strip of the images attached to the plan. onCreate registers the fragment as an
 * AccountListener, initView binds the views and image adapter, and UpdateUi fills everything from
 * model.info. It also hides the image strip and its price divider when there are no images.
 */
package com.beldefen.wang.ui.fragment.guides.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.guides.account.CarAccount;
import com.beldefen.wang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideAccountChangInfoFragment extends BaseAccountFragment implements AccountListener {

    private TextView mNumber;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mPrice;
    private TextView mImprestAmount;
    private TextView mCashPayment;
    private TextView mSigningAmount;
    private TextView mStaffName;
    private TextView mRemark;
    private LinearLayout mRemarkLayout;
    private LinearLayout mInfoLayout;
    private RecyclerView mDetailRecyclerView;
    private View mPriceLine;

    /**
     * Arguments travel in a Bundle so they survive when the fragment is recreated; the account
     * goes in as a Serializable.
     */
    public static GuideAccountChangInfoFragment newInstance(CarAccount account, boolean isEditable) {
        GuideAccountChangInfoFragment fragment = new GuideAccountChangInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putBoolean("isEditable", isEditable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_account_chang_info;
    }

    @Override
    public void initView(View rootView) {
        mNumber = rootView.findViewById(R.id.number);
        mStartTime = rootView.findViewById(R.id.startTime);
        mEndTime = rootView.findViewById(R.id.endTime);
        mPrice = rootView.findViewById(R.id.price);
        mImprestAmount = rootView.findViewById(R.id.imprestAmount);
        mCashPayment = rootView.findViewById(R.id.cashPayment);
        mSigningAmount = rootView.findViewById(R.id.signingAmount);
        mStaffName = rootView.findViewById(R.id.staffName);
        mRemark = rootView.findViewById(R.id.remark);
        mRemarkLayout = rootView.findViewById(R.id.remarkLayout);
        mInfoLayout = rootView.findViewById(R.id.infoLayout);

        mPriceLine = rootView.findViewById(R.id.priceLine);


        // The planned-info images scroll horizontally in a single row, unlike the four-column grid
        // used by the car edit screen.
        mDetailRecyclerView = rootView.findViewById(R.id.detailRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDetailRecyclerView.setLayoutManager(manager);
        mDetailRecyclerView.setAdapter(mGuideImageDetailAdapter);
    }

    @Override
    public void UpdateUi(CarAccount model, boolean isEditable) {
        mStaffName.setText(model.info.staff_name);
        StringUtils.emptyTogone(staffPhone, model.info.staff_mobile);
        // The head count is shown as adults plus children, for example 2 and 1 give "2+1人".
        mNumber.setText(model.info.adult + "+" + model.info.child + "人");
        // The start view shows the full start-to-end range, while the end view repeats only the
        // end time.
        mStartTime.setText(model.info.start_at + "~" + model.info.end_at);
        mEndTime.setText(model.info.end_at);
        mPrice.setText(model.info.price+"元");

        // The unit of each amount sits at the start of the next view's text, so the three views
        // read as one line: prepaid, then cash, then signed, ending with the unit.
        mImprestAmount.setText("预付" + model.info.imprest_amount);
        mCashPayment.setText("元 | 现付" + model.info.cash_payment);
        mSigningAmount.setText("元 | 签单" + model.info.signing_amount+"元");
        mRemark.setText("备注: " + model.info.memo);
        mRemarkLayout.setVisibility(TextUtils.isEmpty(model.info.memo) ? View.GONE : View.VISIBLE);

        // The adapter is cleared before refilling, so repeated UpdateUi calls replace the images
        // rather than append to them.
        mGuideImageDetailAdapter.clear();
        List<String> infoImages = model.info.imgs;
        List<ImageItem> imageItems = new ArrayList<>();
        // Each URL becomes an ImageItem carrying only img_url, which is all the detail adapter is
        // given.
        for (String info : infoImages) {
            ImageItem imageItem = new ImageItem();
            imageItem.img_url = info;
            imageItems.add(imageItem);
        }
        mGuideImageDetailAdapter.addAll(imageItems);

        // The strip and the price divider share one condition, so the divider shows only when at
        // least one image follows it.
        mDetailRecyclerView.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mPriceLine.setVisibility(mGuideImageDetailAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
