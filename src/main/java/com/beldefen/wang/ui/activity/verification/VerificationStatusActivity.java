/*
 * Shows the outcome of a redemption scan. onCreate reads a status code and an optional serialized
 * VerificationResult from the launching Intent. initView binds the views and an empty list
 * adapter, then switchView picks the background colour, caption and icon for that status. Only the
 * success case puts the result into the adapter, so the list holds at most one row and stays empty
 * otherwise. A status matching none of the three constants leaves the layout as inflated. Tapping
 * the back image finishes the activity.
 */
package com.beldefen.wang.ui.activity.verification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.verification.VerificationResult;
import com.beldefen.wang.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 核销结果展示
 */
public class VerificationStatusActivity extends BaseActivity implements View.OnClickListener {
    public static final int VERIFICATION_SUCCESS = 0;
    public static final int VERIFICATION_UNIDENTIFY = 1;
    /**
     * Status value compared in switchView alongside the two above; it is the only state that also
     * shows mVerifiedText.
     */
    public static final int VERIFICATION_HAVEED_VERIFIRF = 422;

    private ListView mListView;
    private TextView mStatus;
    private ImageView mStatusView;
    private LinearLayout mContainer;
    private TextView mVerifiedText;

    private int status;
    private VerificationResult verificationResult;

    private VerificationResultAdapter verificationStatusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_status);

        // Without a "status" extra the screen falls back to the success state.
        this.status = getIntent().getIntExtra("status", VERIFICATION_SUCCESS);
        // May be null; switchView adds it to the list only when it is non-null.
        this.verificationResult = (VerificationResult) getIntent().getSerializableExtra("result");

        initView();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(this);
        mStatus = (TextView) findViewById(R.id.status);
        mListView = (ListView) findViewById(R.id.listView);
        mStatusView = (ImageView) findViewById(R.id.statusView);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mVerifiedText = (TextView) findViewById(R.id.verifiedText);

        // Starts with an empty list that switchView fills, so the adapter must exist before
        // switchView runs.
        verificationStatusAdapter = new VerificationResultAdapter(mContext, new ArrayList<VerificationResult>());
        mListView.setAdapter(verificationStatusAdapter);

        // Runs last because it writes into every view bound above and into the adapter.
        switchView(status);
    }

    private void switchView(int status) {
        switch (status) {
            case VERIFICATION_SUCCESS: {
                mContainer.setBackgroundColor(Color.parseColor("#6ad9c9"));
                mStatus.setText("核销成功");
                mStatusView.setImageResource(R.mipmap.icon_verification_successful);

                if (verificationResult != null) {
                    verificationStatusAdapter.add(verificationResult);
                }
                break;
            }
            case VERIFICATION_UNIDENTIFY: {
                mContainer.setBackgroundColor(Color.parseColor("#f99254"));
                mStatus.setText("无法识别");
                mStatusView.setImageResource(R.mipmap.icon_verification_unidentify);
                break;
            }
            case VERIFICATION_HAVEED_VERIFIRF: {
                mContainer.setBackgroundColor(Color.parseColor("#59CDEE"));
                mStatus.setText("已核销");
                // Only this state makes mVerifiedText visible; the other cases leave it as the
                // layout declares it.
                mVerifiedText.setText("请勿再次核销");
                mVerifiedText.setVisibility(View.VISIBLE);
                mStatusView.setImageResource(R.mipmap.icon_verification_verificationed);
                break;
            }
        }
    }

    /**
     * List adapter that draws each VerificationResult as a row showing title, quantity and play
     * date.
     */
    private class VerificationResultAdapter extends BaseListAdapter<VerificationResult> {

        public VerificationResultAdapter(Context context, List<VerificationResult> list) {
            super(context, list);
        }

        @Override
        public View bindView(int index, View view, ViewGroup group) {
            // A recycled row is reused as is; a row is inflated only when the list passes null.
            if (view == null) view = mInflater.inflate(R.layout.verification_item_status, null);

            TextView title = (TextView) ViewHolder.get(view, R.id.title);
            TextView number = (TextView) ViewHolder.get(view, R.id.number);
            TextView time = (TextView) ViewHolder.get(view, R.id.time);

            VerificationResult item = getList().get(index);
            title.setText(item.prduct_name);
            // Quantity is shown with an "x" prefix, so 3 becomes "x3".
            number.setText("x" + item.quantity);
            time.setText("游玩日期:" + DateUtil.formatDate("yyyy.MM.dd", item.time));
            return view;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is reported to the analytics agent before the back button is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.back_img: {
                finish();
                break;
            }
        }
    }
}
