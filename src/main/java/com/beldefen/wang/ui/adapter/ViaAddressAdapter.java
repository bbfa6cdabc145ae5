/*
 * Keeps an editable list of via-address names and draws each as a row with the name and a delete
 * icon. The add, delete, clear and addList methods change addressList and then call
 * notifyDataSetChanged so the list redraws. Tapping a name opens a CityDialog, and the choice
 * overwrites that entry in place. Callers read the result from the public addressList.
 */
package com.beldefen.wang.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.widget.CityDialog;

import java.util.ArrayList;
import java.util.List;

public class ViaAddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public so callers can read the edited addresses; getView, the click handlers and the dialog
     * callback all write to this same list.
     */
    public List<String> addressList = new ArrayList<String>();
    private LayoutInflater inflater;

    public ViaAddressAdapter(Context context) {
        mContext = context;
    }

    public void add(String string) {
        addressList.add(string);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        // Removal is by index, so an out-of-range position throws IndexOutOfBoundsException.
        addressList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        addressList.clear();
        notifyDataSetChanged();
    }

    public void addList(List<String> list) {
        addressList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 if the public field has been set to null from outside.
        return addressList != null ? addressList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return addressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        AddressViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.via_address_item, null);
            viewHolder.ll_via_address = (LinearLayout) convertView.findViewById(R.id.ll_via_address);
            viewHolder.tv_via_address = (TextView) convertView.findViewById(R.id.tv_via_address);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViaAddressAdapter.AddressViewHolder) convertView.getTag();
        }
        viewHolder.tv_via_address.setText(addressList.get(position));
        // The listeners capture the position from this bind. Any change through the methods above
        // calls notifyDataSetChanged, which binds the rows again, so the listeners get fresh
        // positions.
        viewHolder.tv_via_address.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TextView textView = (TextView) v;
                showCityDialog(textView, position);
            }
        });

        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                delete(position);
            }
        });
        return convertView;
    }

    /**
     * 打开城市选择器
     */
    private void showCityDialog(final TextView tv, final int position) {
        CityDialog cityDialog;
        // An empty entry starts the dialog on the device's current city, with the "市" character
        // removed, when the application has a location with a non-empty city; otherwise the dialog
        // starts on the entry's current text.
        if (TextUtils.isEmpty(addressList.get(position)) && WeiLvApplication.getApplication().myLocation != null
                && !TextUtils.isEmpty(WeiLvApplication.getApplication().myLocation.getCity())) {
            cityDialog = new CityDialog(mContext, false, WeiLvApplication.getApplication().myLocation.getCity().replace("市", ""));
        } else {
            cityDialog = new CityDialog(mContext, false, addressList.get(position));
        }
        cityDialog.setOnClickOKDialogListener(new CityDialog.OnClickDialogListener() {
            @Override
            public void onListener(String proId, String cityId, String proName, String cityName, String areaId, String area) {
                // The province name, not the city name, is written to both the list and the tapped
                // TextView, so the row updates without notifyDataSetChanged.
                addressList.set(position, proName);
                tv.setText(proName);
            }
        });
        if (!(cityDialog instanceof Dialog)) {
            cityDialog.show();
        } else {
            VdsAgent.showDialog((Dialog) cityDialog);
        }
    }

    private class AddressViewHolder {
        LinearLayout ll_via_address;
        TextView tv_via_address;
        ImageView iv_delete;
    }
}
