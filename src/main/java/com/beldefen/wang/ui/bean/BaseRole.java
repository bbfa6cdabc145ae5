/*
 * Abstract base for one group of an expandable business list. Subclasses supply the group title,
 * child titles, icons, statuses and hint, and they handle clicks, while this class builds the
 * group row and a child row that holds a grid. getChildView creates a fresh AppChildAdapter for
 * the grid and keeps it in mAppChildAdapter, which setStatusMap later uses to redraw. Both click
 * paths cast mAttachFragment to AppFragment to fetch the company role, so the attached fragment
 * must be an AppFragment.
 */
package com.beldefen.wang.ui.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.adapter.AppChildAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.fragment.AppFragment;
import com.beldefen.wang.widget.MsgDialog;
import com.beldefen.wang.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRole {
    /** 拒绝状态 */
    protected final int STATUS_INVALID = -1;
    /** 提交后的待审状态 */
    protected final int STATUS_REVIEW = 0;
    /** 审核通过状态 */
    protected final int STATUS_VERIFIED = 1;
    /** 初次提交审核拒绝的状态 */
    protected final int STATUS_VERIFY_FAIL = 2;
    /** 禁用,用于前端引导,后端没有相应的状态码 */
    protected final int STATUS_FORBIDDEN = 3;

    /**
     * Starts as an empty map rather than null, so getStatusMap returns null only after
     * setStatusMap has been given null.
     */
    private Map<String, Object> statusMap = new HashMap<>();
    protected Fragment mAttachFragment;
    protected MainActivity activity;
    private String group_type;
	/** 业务列表子view的适配器 */
	protected AppChildAdapter mAppChildAdapter;
	private Map<String, Object> versionStatusMap = new HashMap<>();


	public Map<String, Object> getVersionStatusMap() {
		return versionStatusMap;
	}

	public void setVersionStatusMap(Map<String, Object> versionStatusMap) {
		this.versionStatusMap = versionStatusMap;
	}

	/**
     * @param fragment
     *        依附的allFragment
     */
    public BaseRole(Fragment fragment) {
        mAttachFragment = fragment;
    }

    public String getGroup_type() {
        return group_type;
    }

    /** 获取提示说明信息的id */
    public abstract int getHintResId();

    /** 获取组标题 */
    public abstract String getGroupTitle();

    /** 获取子标题 */
    public abstract List<String> getChildTitles();

    /** 获取图标ID */
    public abstract List<Integer> getIconIds();

    /** 获取图标右上角状态 */
    public abstract List<Integer> getStatus();

    /** 是否显示提示说明信息 */
    public boolean isShowHint() {
        return false;
    }

    /** 是否显示右侧可操作布局 */
    public boolean isShowGroupRightLayout() {
        return false;
    }

    /**
     * 子项点击后的处理
     * 
     * @param position
     *        点击条目的位置
     * @param role
     *        用户当前的角色权限
     */
	public abstract void handleMessage(Context context, int position, String text, Company role);

    /** 右侧点击后的处理 */
	public void onGroupRightClick(Context context, int groupPosition, Company role) {

    }

    /**
     * 获取图标右上角状态
     *
     * @param view
     *        需要设置显示状态的View
     * @param position
     *        view对应的位置
     * @param selfStatus
     *        view初始状态
     */
    public View handlerStatusView(Context context, View view, int position, Integer selfStatus) {
        return view;
    }

    public Map<String, Object> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(Map<String, Object> statusMap) {
        this.statusMap = statusMap;
        // Only the adapter from the latest getChildView call is refreshed. Before the first child
        // row is built, the map is stored without a redraw.
        if (null != mAppChildAdapter) {
            mAppChildAdapter.notifyDataSetChanged();
        }
    }

    /** 获取组View */
    public View getGroupView(final Context context, final int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
        // 分组
        if (groupView == null) {
            groupView = LayoutInflater.from(context).inflate(R.layout.app_index_group_view, null);
        }
        TextView title = (TextView) ViewHolder.get(groupView, R.id.title);
        // 分组右侧布局
        TextView rightLayout = (TextView) ViewHolder.get(groupView, R.id.rightLayout);
        // The listener is set again on each call, so a recycled group view always reports its
        // current groupPosition.
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
				onGroupRightClick(context, groupPosition, ((AppFragment) mAttachFragment).getCompanyRole());
            }
        });
        title.setText(getGroupTitle());
        return groupView;

    }

    /** 获取子View */
	public View getChildView(final Context context, final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_index_child_grid, parent, false);
        }
		NoScrollGridView gridView = (NoScrollGridView) ViewHolder.get(convertView, R.id.gridView);
        // The grid is kept from taking focus so that it does not take focus away from the
        // enclosing list row.
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        TextView hintView = (TextView) ViewHolder.get(convertView, R.id.hint);
        ViewHolder.get(convertView, R.id.v1);
        // A new adapter is built each time the child row is bound, reading titles, icons and
        // statuses afresh from the subclass, so changes there appear on the next bind.
        mAppChildAdapter = new AppChildAdapter(context, getChildTitles(), getIconIds(), getStatus(), this);
        gridView.setAdapter(mAppChildAdapter);
        // A resource id of 0 means there is no hint and gives an empty string, since getString(0)
        // would throw Resources.NotFoundException.
        hintView.setText(getHintResId() == 0 ? "" : context.getString(getHintResId()));
        hintView.setVisibility(isShowHint() ? View.VISIBLE : View.GONE);
		mAppChildAdapter.setOnInViewClickListener(R.id.container, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View childV, Integer position, Object values) {
				// The values argument goes through String.valueOf, so a null value reaches
				// handleMessage as the text "null".
				handleMessage(context, position, String.valueOf(values), ((AppFragment) mAttachFragment).getCompanyRole());
			}
		});

        return convertView;
    }

	/**
	 * 弹出升级的提示
	 */
	protected void showUpdateDialog() {
		// Uses the activity field, which this class never assigns, so a subclass must set it
		// before calling this method.
		final MsgDialog dialog = new MsgDialog(activity, "", "由于功能更新，您需要更新到最新版后方可继续使用。", "稍后", "去升级");
		dialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {

			@Override
			public void onClickOKListener(TextView text) {
				// Without storage write permission, this only requests the permission, with
				// request code 7, and starts no version check in that click. With the permission,
				// it calls checkNewVersion(1) directly. The dialog closes in both cases.
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 权限被拒绝，或者未请求
					ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 7);
				} else {
					activity.checkNewVersion(1);
				}
				dialog.dismiss();
			}
		});
		dialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {

			@Override
			public void onClickNOListener(TextView text) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
