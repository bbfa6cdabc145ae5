/*
 * Lists hotel bills by supplying BaseListRefreshFragment with an adapter, a layout, a request URL
 * and per-page parameters, and by pulling the row array out of the JSON reply.
 */
package com.beldefen.wang.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.BaseSimpleAdapter;
import com.beldefen.wang.ui.adapter.HotelBillAdapter;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelBillFragment extends BaseListRefreshFragment implements View.OnClickListener {

    private Map<String, String> map;

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new HotelBillAdapter(getActivity());
    }

    @Override
    public int getLayoutId() {
        // The parameter map is created here and filled by getParams, so getParams assumes this
        // method has already run; one map is reused and overwritten for every page.
        map = new ArrayMap<>();
        return R.layout.listview_layout;
    }

    @Override
    public String getUrl() {
        return SysConstant.HOTELBILL;
    }

    @Override
    public Object getParams(int page, int action) {
        // Credentials are read from saved preferences and fall back to empty strings when nothing
        // is stored.
        map.put("user_id", SharedPreferencesUtils.getParam("userid", ""));
        map.put("user_password", SharedPreferencesUtils.getParam("loginpassword", ""));
        map.put("page", page + "");
        return map;
    }

    @Override
    protected JSONArray getJSONArray(String resultData) throws JSONException {
        JSONObject jsonObject = new JSONObject(resultData);
        JSONArray jsonArray = null;
        // Only status 1 counts as success, with the rows at data.data. Any other status shows msg
        // as a toast and falls back to the base class parsing.
        if (1 == jsonObject.getInt("status")) {
            JSONObject dataObj = jsonObject.getJSONObject("data");
            jsonArray = dataObj.getJSONArray("data");
        } else {
            NToast.shortToast(getActivity(), jsonObject.optString("msg"));
            jsonArray = super.getJSONArray(resultData);
        }
        return jsonArray;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }
}
