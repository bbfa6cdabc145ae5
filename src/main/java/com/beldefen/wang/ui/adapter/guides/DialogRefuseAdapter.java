/*
 * Shows a list of strings as check boxes and keeps their checked states in a map keyed by row
 * position, not by text. Toggles and bulk changes update the map and redraw all rows.
 * getCheckedList and getCheckedPositionList read back the rows whose state is true.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DialogRefuseAdapter extends BaseListAdapter<String> {


    /**
     * A missing key means unchecked; no value is ever stored as null.
     */
    Map<Integer,Boolean> mCheckedMap= new HashMap<Integer,Boolean>();
    public DialogRefuseAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View converView, ViewGroup parent) {

        if (converView == null) {
            converView = mInflater.inflate(R.layout.dialog_refuse_item, null);
        }
       CheckBox box= ViewHolder.get(converView, R.id.checkbox);
        box.setText(getList().get(position));
        box.setChecked(mCheckedMap.get(position)==null?false: mCheckedMap.get(position));
        return converView;
    }
    public void setCheckedPosition(int position){
        // Toggles the position: the first call stores true and the next stores false.
        mCheckedMap.put(position,mCheckedMap.get(position)==null?true:!mCheckedMap.get(position));
        notifyDataSetChanged();

    }
    public void setCheckedList(List<String> list,boolean isChecked){
        // Only the size of the given list is used: for 4 entries, positions 0 to 3 all get
        // isChecked.
        for (int i = 0; i < list.size(); i++) {
            System.out.println("positions = ["+list+"], isChecked = [" + isChecked + "]");
            mCheckedMap.put(i,  isChecked);
        }

        notifyDataSetChanged();

    }
    public boolean isOtherReasonSelected(){
        // Reads only position 3 and treats an unset entry as false.
        return mCheckedMap.get(3)==null?false: mCheckedMap.get(3);
    }
   public List<String> getCheckedList(){
       List<String> list= new ArrayList<>();
       Set<Integer> integers = mCheckedMap.keySet();
       System.out.println("integers = " + integers);
       for (Integer key : integers) {
           if (mCheckedMap.get(key)){
               // Keys are positions, so they must still be valid indexes into the current list.
               list.add(getList().get(key));
           }
       }
       return list;

   }

    public List<String> getCheckedPositionList(){
        List<String> list= new ArrayList<>();
       for (Integer val : mCheckedMap.keySet()) {
           if (mCheckedMap.get(val)){
               list.add(val+"");
           }
       }
        return list;

    }
}
