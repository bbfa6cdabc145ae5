/*
 * Describes the driver role for a grouped role menu, which covers its title, child entries,
 * per-entry status, icons and the actions taken on a tap. Status comes from getStatusMap(). The
 * "driver" entry decides whether the order screen opens, and "driver_id" decides whether the car
 * screen opens. A tap on the group's right side opens a city picker. The chosen city is sent over
 * the network with RxJava: the call runs on the io scheduler and the result is handled on the main
 * thread.
 */
package com.beldefen.wang.ui.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.driver.BillActivity;
import com.beldefen.wang.ui.activity.driver.CarsInfoActivity;
import com.beldefen.wang.ui.activity.driver.DriverInfoActivity;
import com.beldefen.wang.ui.activity.driver.OrderReceiveActivity;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.CityDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 司机
 */
public class Driver extends BaseRole {

    /**
     * Child positions passed to handleMessage. ORDER and DRIVER match the first two entries of
     * getChildTitles.
     */
    final int ORDER = 0, DRIVER = 1, CAR = 2, BILL = 3;

    public Driver(Fragment context) {
        super(context);
    }


    @Override
    public String getGroupTitle() {
        return "我是司机";
    }

    @Override
    public List<String> getChildTitles() {
        return Arrays.asList("我的接单", "司机", "");
    }

    @Override
    public List<Integer> getStatus() {
        Map<String, Object> map = getStatusMap();
        // A missing "driver" entry becomes -10. The value is turned into a string before parsing,
        // so a stored Integer or String both work, but a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        int status = Integer.valueOf(map.get("driver") == null ? "-10" : "" + map.get("driver"));
        // The first entry is always -10. For example, driver = 1 gives [-10, 1].
        return Arrays.asList(-10, status);
    }

    @Override
    public List<Integer> getIconIds() {
        // Two icons, one for each non-empty child title.
        return Arrays.asList(R.mipmap.icon_order, R.mipmap.icon_driver);
    }

    @Override
    public int getHintResId() {
        return 0;
    }

    @Override
    public boolean isShowHint() {
        Map<String, Object> map = getStatusMap();
        return false;
    }

    @Override
    public boolean isShowGroupRightLayout() {
        return false;
    }

    @Override
    public void onGroupRightClick(Context context, int position, Company user_info) {
        // Shows the city picker for the company whose group was tapped.
        showCityDialog(context, user_info);
    }

    @Override
    public View handlerStatusView(Context context, View view, int position, Integer status) {
        ImageView statusView = (ImageView) ViewHolder.get(view, R.id.statusView);
        // The badge is visible only when status is exactly 1.
        statusView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        int resId;
        // The icon depends on position, not status: -1 gives authentication, 0 gives review, 2
        // gives forbidden, and any other value such as 1 gives the licence-pass icon.
        if (position == -1) {
            resId = R.mipmap.icon_authentication;
        } else {
            resId = position == 0 ? R.mipmap.icon_review : position == 2 ? R.mipmap.icon_forbidden : R.mipmap.icon_liscen_pass;
        }
        statusView.setImageResource(resId);
        return view;
    }

    @Override
    public void handleMessage(final Context context, int position, String groupId, final Company company) {
        switch (position) {
            case ORDER:
                // Uses the same -10 default as getStatus. Only a value of 1 gets through; for
                // example, 0 shows the toast and returns without starting an activity.
                String order_verify = getStatusMap().get("driver") == null ? "-10" : "" + getStatusMap().get("driver");
                if (Integer.valueOf(order_verify) != 1) {
                    Toast.makeText(context, "请认证司机资料", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent order = new Intent(context, OrderReceiveActivity.class);
                // The key here is "companyId", while the other branches use "company_id", so the
                // order screen must read this spelling.
                order.putExtra("companyId", company.company_id);
                context.startActivity(order);
                break;
            case BILL:
                Intent intent = new Intent(context, BillActivity.class);
                context.startActivity(intent);
                break;
            case DRIVER:
                Intent driverIntent = new Intent(context, DriverInfoActivity.class);
                driverIntent.putExtra("company_id", company.company_id);
                // In this branch a missing "driver" entry defaults to -1, not -10.
                driverIntent.putExtra("status", Integer.valueOf(getStatusMap().get("driver") == null ? "-1" : "" + getStatusMap().get("driver")));
                // The activity is started through the attached fragment with request code 100, so
                // the result comes back to that fragment's onActivityResult.
                mAttachFragment.startActivityForResult(driverIntent, 100);
                break;
            case CAR:
                Object driverId = getStatusMap().get("driver_id");
                // Requires both a non-null entry and a non-empty string form before the car screen
                // opens. Otherwise a toast asks for driver details first.
                if (driverId != null && !TextUtils.isEmpty(String.valueOf(driverId))) {
                    Intent carIntent = new Intent(context, CarsInfoActivity.class);
                    carIntent.putExtra("company_id", company.company_id);
                    carIntent.putExtra("driver_id", "" + getStatusMap().get("driver_id"));

                    mAttachFragment.startActivityForResult(carIntent, 100);
                } else {
                    NToast.shortToast(context, "请先添加司机认证信息");
                }
                break;
        }
    }

    /**
     * 城市选择
     *
     * @param context
     * @param user_info
     */
    private void showCityDialog(final Context context, final Company user_info) {
        CityDialog dialog = new CityDialog(context, true);
        dialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {
            @Override
            public void onListener(String pn, String pid, String cn, String cid, String dn, String did) {
                // Writes the picked names and ids to standard output.
                System.out.println("pn = [" + pn + "], pid = [" + pid + "], cn = [" + cn + "], cid = [" + cid + "], dn = [" + dn + "], did = [" + did + "]");
                // Sends the user token, the company id, pid, cid and dn. Errors and completion are
                // left to BaseSubscriber, and onNext only shows a success toast on the main
                // thread.
                NetWorkManager.create()
                        .updateCity(Params.getUserToken(context), user_info.company_id, pid, cid, dn)
                        .flatMap(new NetWorkResultFunc2())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Object>(context) {
                            @Override
                            public void onNext(Object o) {
                                Toast.makeText(context, "更换地址成功", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // The listener is set before show so that the pick is handled.
        dialog.show();
    }
}
