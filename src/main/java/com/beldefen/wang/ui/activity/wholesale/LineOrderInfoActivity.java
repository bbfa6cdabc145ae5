/*
 * Shows one line order in three tabbed fragments with a bar of operation buttons, and reloads the
 * order from the server on every resume. Each response replaces mLineOrderInfoBean, sets which
 * buttons are visible, and is passed to all three fragments through setData. A button tap looks up
 * a permission code in the order's roles list. If the code is there, it opens an operation screen
 * for result, passing the order and company ids and an operation type. initView runs in onCreate,
 * before onResume starts the first load, so the views and fragments refreshData needs already
 * exist.
 */
package com.beldefen.wang.ui.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GudieGroupPageAdapter;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;
import com.beldefen.wang.ui.fragment.wholesale.LineOrderInfoFragment;
import com.beldefen.wang.ui.fragment.wholesale.LineOrderLogFragment;
import com.beldefen.wang.ui.fragment.wholesale.LineOrderTouristFragment;
import com.beldefen.wang.ui.view.TabLayout;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LineOrderInfoActivity extends BaseActivity implements View.OnClickListener{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private GudieGroupPageAdapter mFragmentPagerAdapter;
    /**
     * Page order matters: getPageTitle labels index 0, 1 and 2 by position, so the fragments must
     * be added in the same order.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    private LineOrderInfoFragment mLineOrderInfoFragment;
    private LineOrderTouristFragment mLineOrderTouristFragment;
    private LineOrderLogFragment mLineOrderLogFragment;

    /**
     * Null until the first response arrives; until then hasRoles shows the no-permission toast for
     * every button.
     */
    public LineOrderInfoBean mLineOrderInfoBean;

    private LinearLayout llButton;
    private ImageView ivQueren;
    private ImageView ivGaijia;
    private ImageView ivZhudongtuikuan;
    private ImageView ivZhudongjiesuan;
    private ImageView ivChulituikuan;
    private ImageView ivChulijiesuan;
    private ImageView ivShenqingtuikuan;
    private ImageView ivShenqingjiesuan;
    private ImageView ivQuxiaodingdan;
    private String mCompanyId;
    private String id;
    private ImageView ivJujue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_order_info);
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
            id = intent.getStringExtra("id");
        }
        initView();
    }

    /**
     * Reloading here, and not only in onCreate, means the order is refreshed after returning from
     * any operation screen started for result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }

    private void initdata() {
        NetWorkManager.create(SysConstant.host_url, Api.class).lineorderinfo(Params.getUserToken(mContext), mCompanyId, id)
                .flatMap(new NetWorkResultFunc2<LineOrderInfoBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<LineOrderInfoBean>(mContext) {
                    @Override
                    public void onNext(LineOrderInfoBean data) {
                        if (data != null) {
                            mLineOrderInfoBean = data;
                            refreshData();
                        }
                    }
                });
    }

    /**
     * The bar is hidden first and then shown again by setButtonVisibility if any flag is true, so
     * it stays visible only while at least one button is offered.
     */
    private void refreshData() {
        if (mLineOrderInfoBean != null) {
            if (mLineOrderInfoBean.info != null) {
                setTitle(mLineOrderInfoBean.info.order_no);
                if (mLineOrderInfoBean.info.buttons != null) {
                    llButton.setVisibility(View.GONE);
                    setButtonVisibility(ivQueren, mLineOrderInfoBean.info.buttons.queren);
                    setButtonVisibility(ivGaijia, mLineOrderInfoBean.info.buttons.gaijia);
                    setButtonVisibility(ivZhudongtuikuan, mLineOrderInfoBean.info.buttons.zd_tuikuang);
                    setButtonVisibility(ivZhudongjiesuan, mLineOrderInfoBean.info.buttons.zd_jiesuan);
                    setButtonVisibility(ivChulituikuan, mLineOrderInfoBean.info.buttons.cl_tuikuang);
                    setButtonVisibility(ivChulijiesuan, mLineOrderInfoBean.info.buttons.cl_jiesuan);
                    setButtonVisibility(ivShenqingtuikuan, mLineOrderInfoBean.info.buttons.sq_tuikuang);
                    setButtonVisibility(ivShenqingjiesuan, mLineOrderInfoBean.info.buttons.sq_jiesuan);
                    setButtonVisibility(ivQuxiaodingdan, mLineOrderInfoBean.info.buttons.quxiao);
                    setButtonVisibility(ivJujue, mLineOrderInfoBean.info.buttons.jujue);
                } else {
                    llButton.setVisibility(View.GONE);
                }
            }
            // The fragments get the bean even when info is null, so each of them must cope with a
            // partial order.
            mLineOrderInfoFragment.setData(mLineOrderInfoBean);
            mLineOrderTouristFragment.setData(mLineOrderInfoBean);
            mLineOrderLogFragment.setData(mLineOrderInfoBean);
        }
    }

    /**
     * Shows or hides one button. It can only turn the bar on, which is why refreshData hides the
     * bar before going through the buttons.
     */
    private void setButtonVisibility(View view, boolean haveButton) {
        view.setVisibility(haveButton ? View.VISIBLE : View.GONE);
        if (haveButton) {
            llButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first fragment of the given type already held by the support fragment manager,
     * or null if there is none. Reusing it means setData reaches the instance the manager holds,
     * not a new copy.
     */
    private <T extends Fragment> T findRestoredFragment(Class<T> cls) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (cls.isInstance(fragment)) {
                    return cls.cast(fragment);
                }
            }
        }
        return null;
    }

    private void initView() {
        llButton = (LinearLayout) findViewById(R.id.ll_button);
        ivQueren = (ImageView) findViewById(R.id.iv_queren);
        ivGaijia = (ImageView) findViewById(R.id.iv_gaijia);
        ivZhudongtuikuan = (ImageView) findViewById(R.id.iv_zhudongtuikuan);
        ivZhudongjiesuan = (ImageView) findViewById(R.id.iv_zhudongjiesuan);
        ivChulituikuan = (ImageView) findViewById(R.id.iv_chulituikuan);
        ivChulijiesuan = (ImageView) findViewById(R.id.iv_chulijiesuan);
        ivShenqingtuikuan = (ImageView) findViewById(R.id.iv_shenqingtuikuan);
        ivShenqingjiesuan = (ImageView) findViewById(R.id.iv_shenqingjiesuan);
        ivQuxiaodingdan = (ImageView) findViewById(R.id.iv_quxiaodingdan);
        ivJujue = (ImageView) findViewById(R.id.iv_jujue);

        ivQueren.setOnClickListener(this);
        ivGaijia.setOnClickListener(this);
        ivZhudongtuikuan.setOnClickListener(this);
        ivZhudongjiesuan.setOnClickListener(this);
        ivChulituikuan.setOnClickListener(this);
        ivChulijiesuan.setOnClickListener(this);
        ivShenqingtuikuan.setOnClickListener(this);
        ivShenqingjiesuan.setOnClickListener(this);
        ivQuxiaodingdan.setOnClickListener(this);
        ivJujue.setOnClickListener(this);

        // The bar stays hidden until a response says which buttons apply.
        llButton.setVisibility(View.GONE);

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);

        // Each fragment is created with the company and order ids only if no instance of that type
        // was found.
        mLineOrderInfoFragment = findRestoredFragment(LineOrderInfoFragment.class);
        if (mLineOrderInfoFragment == null) {
            mLineOrderInfoFragment = LineOrderInfoFragment.newInstance(mCompanyId, id);
        }
        mLineOrderTouristFragment = findRestoredFragment(LineOrderTouristFragment.class);
        if (mLineOrderTouristFragment == null) {
            mLineOrderTouristFragment = LineOrderTouristFragment.newInstance(mCompanyId, id);
        }
        mLineOrderLogFragment = findRestoredFragment(LineOrderLogFragment.class);
        if (mLineOrderLogFragment == null) {
            mLineOrderLogFragment = LineOrderLogFragment.newInstance(mCompanyId, id);
        }
        mFragments.add(mLineOrderInfoFragment);
        mFragments.add(mLineOrderTouristFragment);
        mFragments.add(mLineOrderLogFragment);

        mFragmentPagerAdapter = new GudieGroupPageAdapter(getSupportFragmentManager(), mFragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles, in order: order information, tourist information, and order log for any
                // other position.
                return position == 0 ? "订单信息" : position == 1 ? "游客信息" : "订单日志";
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Keeps all three pages alive, so every fragment exists when refreshData calls setData.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setmIndica(56);
    }

    /**
     * Each button passes hasRoles a permission code, an operation type, its own request code and a
     * target screen. The reject button uses the same permission code as confirm but type 2 instead
     * of 1.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_queren:
                hasRoles(50002, 1, 101, BillOperateActivity.class);
                break;
            case R.id.iv_gaijia:
                hasRoles(50004, 2, 103, ChangePriceActivity.class);
                break;
            case R.id.iv_zhudongtuikuan:
                hasRoles(50009, 2, 105, RefundOperateActivity.class);
                break;
            case R.id.iv_zhudongjiesuan:
                hasRoles(50006, 2, 107, SettleOperateActivity.class);
                break;
            case R.id.iv_chulituikuan:
                hasRoles(50010, 3, 109, RefundOperateActivity.class);
                break;
            case R.id.iv_chulijiesuan:
                hasRoles(50007, 3, 111, SettleOperateActivity.class);
                break;
            case R.id.iv_shenqingtuikuan:
                hasRoles(50008, 1, 113, RefundOperateActivity.class);
                break;
            case R.id.iv_shenqingjiesuan:
                hasRoles(50003, 1, 115, SettleOperateActivity.class);
                break;
            case R.id.iv_quxiaodingdan:
                hasRoles(50005, 3, 117, BillOperateActivity.class);
                break;
            case R.id.iv_jujue:
                hasRoles(50002, 2, 119, BillOperateActivity.class);
                break;

        }
    }

    /**
     * Opens the target screen only when the loaded order's roles list contains the code. Both a
     * missing or empty roles list and an absent code show the same no-permission toast. The
     * started screen receives from_order_detail, order_id, company_id and type, and is launched
     * through mContext with the given request code.
     */
    protected void hasRoles(int roles, int type, int requestCode, Class<?> activity) {
        if (mLineOrderInfoBean != null && mLineOrderInfoBean.info != null && mLineOrderInfoBean.info.roles != null && mLineOrderInfoBean.info.roles.size() > 0) {
            boolean has = mLineOrderInfoBean.info.roles.contains(roles);
            if (has) {
                Intent intent = new Intent();
                intent.putExtra("from_order_detail", true);
                intent.putExtra("order_id", id);
                intent.putExtra("company_id", mCompanyId);
                intent.setClass(mContext, activity);
                intent.putExtra("type", type);
                mContext.startActivityForResult(intent, requestCode);
            } else {
                NToast.shortToast(mContext, "您没有操作权限");
            }
        } else {
            NToast.shortToast(mContext, "您没有操作权限");
        }
    }

}
