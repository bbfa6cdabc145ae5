/*
 * A compound view with an attachment area, whose RecyclerView the host fills, and a remark box
 * with a "n/50" counter. setEditable picks between edit mode and read-only mode. In read-only
 * mode, setMemo and setHasPicture then hide whichever part has nothing to show, so setEditable has
 * to be called before them. Typing in the remark marks the hosting BaseActivity as modified, but
 * text loaded through setMemo does not.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

/**
 * 添加附件和备注控件
 */

public class CommonAttachRemarkView extends LinearLayout {
    private BaseActivity context;
    private boolean isEditable;
    private LinearLayout ll_fujian;
    private RecyclerView accountRecyclerView;
    private View line1;
    private TextView tv_no_remark;
    private EditText remarkEdit;
    private TextView tv_text_count;
    private String memo;
    private boolean hasPicture;

    public CommonAttachRemarkView(Context context) {
        this(context, null);
    }

    public CommonAttachRemarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAttachRemarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means the view must live in a BaseActivity; any other context throws
        // ClassCastException.
        this.context = (BaseActivity) context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_attachment_remark_common, this);
        ll_fujian = (LinearLayout) rootView.findViewById(R.id.ll_fujian);
        accountRecyclerView = (RecyclerView) rootView.findViewById(R.id.accountRecyclerView);
        line1 = rootView.findViewById(R.id.line1);
        tv_no_remark = (TextView) rootView.findViewById(R.id.tv_no_remark);
        remarkEdit = (EditText) rootView.findViewById(R.id.remarkEdit);
        tv_text_count = (TextView) rootView.findViewById(R.id.tv_text_count);
    }

    /**
     * 获取附件的Recyclerview
     */
    public RecyclerView getAccountRecyclerView() {
        return accountRecyclerView;
    }


    /**
     * 是否可以编辑
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        // Edit mode makes every part visible. Read-only mode only disables the box and leaves
        // visibility to setMemo and setHasPicture.
        if (this.isEditable) {
            ll_fujian.setVisibility(VISIBLE);
            line1.setVisibility(VISIBLE);
            tv_no_remark.setVisibility(GONE);
            remarkEdit.setEnabled(true);
            tv_text_count.setVisibility(VISIBLE);
        } else {
            remarkEdit.setEnabled(false);
        }
    }

    /**
     * Fires only for text the user changes, because setMemo detaches it while loading text.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            context.isModify = true;
            // The counter uses the trimmed length, so typing "  ab " shows "2/50".
            tv_text_count.setText(s.toString().trim().length() + "/50");
        }
    };

    /**
     * 设置数据
     */
    public void setMemo(String memo) {
        this.memo = memo;
        boolean isEmptyRemark = TextUtils.isEmpty(memo);
        // Detaching first keeps the programmatic setText from flagging the activity as modified;
        // the watcher is re-attached right after.
        remarkEdit.removeTextChangedListener(watcher);
        remarkEdit.setText(memo);
        // A null or empty memo shows "0/50". Otherwise the untrimmed length is shown, for example
        // "ab " gives "3/50".
        tv_text_count.setText((isEmptyRemark ? "0" : memo.length()) + "/50");
        //监听输入的内容
        remarkEdit.addTextChangedListener(watcher);
        if (!isEditable) {
            // In read-only mode an empty remark swaps the box for the placeholder text, and the
            // counter is always hidden.
            tv_no_remark.setVisibility(isEmptyRemark ? VISIBLE : GONE);
            remarkEdit.setVisibility(isEmptyRemark ? GONE : VISIBLE);
            tv_text_count.setVisibility(GONE);
        }
    }

    /**
     * 获取备注
     */
    public String getMemo() {
        // The returned remark is trimmed, so a remark of only spaces comes back as an empty
        // string.
        return VdsAgent.trackEditTextSilent(remarkEdit).toString().trim();
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
        // Hides the attachment area only when read-only and without pictures; nothing here makes
        // it visible again.
        if (!isEditable && !hasPicture) {
            ll_fujian.setVisibility(GONE);
            line1.setVisibility(GONE);
        }

    }
}
