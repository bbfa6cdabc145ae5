/*
 * Base for paged list screens: it requests page `index` from getUrl() with getParams(), or, when
 * getUrl() is null, reads local rows through getJSONArray, and feeds the JSON array into the
 * adapter. A load of the first page replaces the rows and any later page appends, after which
 * mMessageState is set from the row count and PAGE_SIZE. setViewState turns that state into the
 * empty, error or no-network panel, or a toast when rows are already shown. Subclasses supply the
 * adapter, URL and parameters, and must set mFooterView in initHeaderFooterView before initViews
 * runs, since initViews reads the footer's children.
 */
package com.beldefen.wang.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.server.network.http.NetHelper;
import com.beldefen.wang.server.network.http.callback.StringCallback;
import com.beldefen.wang.server.network.http.core.JsonStyle;
import com.beldefen.wang.ui.adapter.BaseSimpleAdapter;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.Menu;
import com.beldefen.wang.widget.MenuListView;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public abstract class BaseRefreshFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, MenuListView.OnMenuItemClickListener {
    /**
     * Only the value 1 has an effect: setViewState then stops the swipe spinner after a load.
     */
    public int listview_action = 0;
    public ListView mListView;
    public BaseSimpleAdapter mAdapter;
    protected TextView error;
    protected View mHeaderView;
    protected View mFooterView;
    protected LinearLayout loadLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View stateView;
    /**
     * First page number; a load whose page equals it replaces the adapter rows, and any other page
     * appends.
     */
    protected int index = 1;
    /**
     * Result of the latest load; starts as MORE and is set by setAdapter or the network error
     * callback before setViewState reads it.
     */
    protected MessageData mMessageState = MessageData.MESSAGE_STATE_MORE;
    /**
     * Used both as the requested page size and as the threshold: a page with fewer rows marks the
     * list FULL.
     */
    public int PAGE_SIZE = 10;
    private ProgressBar footer_progress;
    private TextView footer_text;
    private ImageView toastImg;
    private String errorWarn;
    private String noDataWarn;
    private String noServerWarn;
    /**
     * When false, initViews skips the first load and the caller must start it, for example through
     * onRefreshing.
     */
    private boolean defaultLoadData = true;

    public BaseRefreshFragment() {

    }

    /**
     * Custom texts for the empty, error and no-network panels; a null or empty one falls back to
     * the built-in text in setViewState.
     */
    public void setWarn(String noDataWarn, String errorWarn, String noServerWarn) {
        this.noDataWarn = noDataWarn;
        this.errorWarn = errorWarn;
        this.noServerWarn = noServerWarn;
    }

    public void isDefaultLoadData(boolean defaultLoadData) {
        this.defaultLoadData = defaultLoadData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs ahead of the base onCreateView, so subclass headers, the footer and the adapter
        // exist before the base view is built.
        initHeaderFooterView(inflater);
        mAdapter = getAdapter();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    protected void initHeaderFooterView(LayoutInflater inflater) {
    }

    @Override
    public void initViews(View view) {
        initConfigView(view);
        setupListView();
        toastImg = (ImageView) view.findViewById(R.id.toast_img);
        stateView = view.findViewById(R.id.state_view);
        loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
        // mFooterView has no default, so a subclass must have set it by now or this dereference
        // throws.
        footer_text = (TextView) mFooterView
                .findViewById(R.id.footer_text_view);
        footer_progress = (ProgressBar) mFooterView
                .findViewById(R.id.footer_pb_view);
        setSwipeRefreshLayout();
        if (defaultLoadData)
            getData(index);
    }

    protected void initConfigView(View view) {

    }

    protected void setupListView() {
    }

    protected void addMenu(String... item) {
    }

    protected void listItemClick(final AdapterView<?> parent, final View view, final int position,
                                 final long id) {
    }

    protected void menuItemClick(final int position, final Menu menu, final int index) {
    }

    protected void getErrorResult(int errorCode, String message) {

    }

    protected void getSuccResult(String result) {

    }

    protected JsonStyle getJsonStyle() {
        return null;
    }

    public abstract Object getParams(int index, int pageSize);

    public abstract BaseSimpleAdapter getAdapter();

    public abstract String getUrl();

    /**
     * Hook that pulls the row array out of a response; returning null makes setAdapter parse the
     * whole text as a JSON array.
     */
    protected JSONArray getJSONArray(String result) throws JSONException {
        return null;
    }

    public void setError(int errorResId) {
        error.setText(errorResId);
    }

    public void setError(String errorString) {
        error.setText(errorString);
    }

    public void setLoadMore(boolean loadMore) {

    }

    public void setRefreshing(boolean swipeRefreshing) {

    }

    /**
     * Shows the loading layout and reloads the first page, which replaces the current rows.
     */
    public void onRefreshing() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
        }
        getData(index);
    }

    public void beforeRefreshing() {

    }

    private void setSwipeRefreshLayout() {


    }

    /**
     * Next page from the rows held: with 20 rows, PAGE_SIZE 10 and index 1 it asks for page 3; 25
     * rows also gives 3 by integer division.
     */
    protected void onLoadNextPage() {
        getData(mAdapter.getCount() / PAGE_SIZE + index);
    }

    protected void getData(final int index) {
        // Hides the state panel so an old message does not stay up while the new load runs.
        stateView.setVisibility(View.GONE);
        String url = getUrl();
        // Without a URL no request is made; setAdapter gets an empty string and the rows come from
        // getJSONArray.
        if (url == null) {
            setAdapter("", index);
        } else {
            Object params = getParams(index, PAGE_SIZE);
            // getParams must return an ArrayMap, or this cast throws ClassCastException.
            NetHelper.bindLifecycel(BaseRefreshFragment.this).post(url)
                    .setParameters((ArrayMap) params)
                    .setJsonStyle(getJsonStyle())
                    .resultString(new StringCallback() {
                        @Override
                        public void onSucceed(String result) {
                            getSuccResult(result);
                            setAdapter(result, index);
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            getErrorResult(statusCode, error);
                            // Status -3 is treated as no connection; every other error code counts
                            // as a request error.
                            if (-3 == statusCode) {
                                mMessageState = MessageData.MESSAGE_STATE_NOCONNECT;
                            } else
                                mMessageState = MessageData.MESSAGE_STATE_ERROR;
                            setViewState();
                        }
                    });
        }
    }

    private void setAdapter(String result, int index) {
        try {
            // Local mode: getJSONArray receives the empty string, and its array, when not null,
            // becomes the text parsed below.
            if (getUrl() == null) {
                JSONArray data = getJSONArray(result);
                if (data != null) {
                    result = data.toString();
                }
            }
            if (!TextUtils.isEmpty(result)) {
                // Second call to getJSONArray, now on the response text; a null return means the
                // whole text is a bare array.
                JSONArray data = getJSONArray(result);
                if (data == null)
                    data = new JSONArray(result);
                // A short page means nothing is left to load: 7 rows with PAGE_SIZE 10 gives FULL,
                // while exactly 10 rows gives MORE.
                if (data.length() < PAGE_SIZE) {
                    mMessageState = MessageData.MESSAGE_STATE_FULL;
                } else {
                    mMessageState = MessageData.MESSAGE_STATE_MORE;
                }
                // The first page replaces the list, as on refresh; later pages append.
                if (index == this.index) {
                    mAdapter.clearDataList();
                    mAdapter.addDataList(data);
                } else {
                    mAdapter.addDataList(data);
                }
                // Overrides FULL or MORE when the list is still empty, so the empty panel appears.
                if (mAdapter.getCount() == 0) {
                    mMessageState = MessageData.MESSAGE_STATE_EMPTY;
                }
            } else {
                // Empty text adds nothing: EMPTY if the list has no rows, otherwise FULL so no
                // further page is implied.
                if (mAdapter.getCount() == 0) {
                    mMessageState = MessageData.MESSAGE_STATE_EMPTY;
                } else {
                    mMessageState = MessageData.MESSAGE_STATE_FULL;
                }
            }
        } catch (JSONException e) {
            // Invalid JSON counts as ERROR; the finally block still updates the views.
            e.printStackTrace();
            mMessageState = MessageData.MESSAGE_STATE_ERROR;
        } finally {
            setViewState();
        }
    }

    private void setViewState() {
        // The loading layout is hidden on every call; the layout must contain load_layout, since
        // this call has no null check.
        loadLayout.setVisibility(View.GONE);
        if (listview_action == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (listview_action == 2) {

        }

        // An error with rows on screen keeps them and only toasts; with no rows it shows the panel
        // with the custom or default text.
        if (mMessageState == MessageData.MESSAGE_STATE_ERROR) {
            if (mAdapter.getCount() == 0) {
                stateView.setVisibility(View.VISIBLE);
                toastImg.setImageResource(R.mipmap.no_data_icon);
                if (TextUtils.isEmpty(errorWarn)) {
                    error.setText("数据加载失败,请下拉刷新试试");
                } else {
                    error.setText(errorWarn);
                }
            } else {
                // getActivity() is null while the fragment is detached, so the toast is skipped
                // then.
                if (getActivity() != null)
                    NToast.shortToast(getActivity().getApplication(), "数据加载失败");
            }

        } else if (mMessageState == MessageData.MESSAGE_STATE_EMPTY) {
            // EMPTY is only set when the list has no rows, so this check passes whenever the state
            // is EMPTY.
            if (mAdapter.getCount() == 0) {
                stateView.setVisibility(View.VISIBLE);
                toastImg.setImageResource(R.mipmap.no_data_icon);
                if (TextUtils.isEmpty(noDataWarn)) {
                    error.setText("暂无数据,请下拉刷新试试");
                } else {
                    error.setText(noDataWarn);
                }
            }
        } else {
            // Only NOCONNECT can reach a panel here; MORE and FULL change nothing, and a lost
            // connection with rows shown gives no message.
            if (getUrl() != null && mMessageState == MessageData.MESSAGE_STATE_NOCONNECT && mAdapter.getCount() == 0) {
                stateView.setVisibility(View.VISIBLE);
                toastImg.setImageResource(R.mipmap.no_network_icon);
                if (TextUtils.isEmpty(noServerWarn)) {
                    error.setText("网络连接失败");
                } else {
                    error.setText(noServerWarn);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * States read by setViewState; only ERROR, EMPTY and NOCONNECT change the view.
     */
    public enum MessageData {
        MESSAGE_STATE_NOCONNECT, // 网络未连接
        MESSAGE_STATE_ERROR, // 数据请求错误
        MESSAGE_STATE_EMPTY, // 空数据
        MESSAGE_STATE_MORE, // 有更多数据
        MESSAGE_STATE_FULL
        // 全部加载完成，没有更多数据
    }


}
