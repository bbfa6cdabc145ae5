/*
 * Holds the settings a paging list needs: request URL, host URL, parameters, refresh mode, a timer
 * flag, the ListView and its adapter. Instances come only from the nested Builder, because the
 * constructor and all setters except setRefreshType are private. Refresh mode defaults to
 * Refresh.BOTH and the timer flag defaults to false.
 */
package com.beldefen.wang.ui.bean;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Map;

/**
 * 配置 分页加载应该需要的信息
 */
public class Configuration {

	private String url;
	private String hostUrl;
	private Map<String, String> params;
	private int refreshType = Refresh.BOTH;
	private boolean timer = false;
	private ListView mListView;
	private BaseAdapter mBaseAdapter;
	/**
	 * This instance is shared by every Builder: each Builder constructor replaces it, and every
	 * chained call writes into whichever instance it holds at that moment. Construct, configure
	 * and create one Builder before constructing the next.
	 */
	private static Configuration mConfiguration;

	public int getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}

	public boolean isTimer() {
		return timer;
	}

	private void timer(boolean timer) {
		this.timer = timer;
	}

	public ListView getListView() {
		return mListView;
	}

	private void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public BaseAdapter getBaseAdapter() {
		return mBaseAdapter;
	}

	private void setBaseAdapter(BaseAdapter mBaseAdapter) {
		this.mBaseAdapter = mBaseAdapter;
	}

	public String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	private void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public Map<String, String> getParams() {
		return params;
	}

	private void setParams(Map<String, String> params) {
		this.params = params;
	}

	private Configuration() {
	}

	public static class Builder {
		public Builder() {
			mConfiguration = new Configuration();
		}

		public Builder refresh(final int refreshType) {
			mConfiguration.setRefreshType(refreshType);
			return this;
		}

		public Builder timer(final boolean timer) {
			mConfiguration.timer(timer);
			return this;
		}

		public Builder listView(final ListView listView) {
			mConfiguration.setListView(listView);
			return this;
		}

		public Builder adapter(final BaseAdapter baseAdapter) {
			mConfiguration.setBaseAdapter(baseAdapter);
			return this;
		}

		public Builder hostUrl(final String hostUrl) {
			mConfiguration.setHostUrl(hostUrl);
			return this;
		}

		public Builder url(final String url) {
			mConfiguration.setUrl(url);
			return this;
		}

		public Builder params(final Map<String, String> params) {
			mConfiguration.setParams(params);
			return this;
		}

		/**
		 * Returns the shared instance itself, not a copy, so a later chained call on the same
		 * Builder still changes the returned Configuration.
		 */
		public Configuration create() {
			return mConfiguration;
		}
	}

	/** 刷新条件 */
	public interface Refresh {
		/** 上来拉 下来推*/
		int BOTH = 0;
		/** 上来拉*/
		int REFRESH_FROM_START = 1;
		/** 下来推*/
		int REFRESH_FROM_END = 2;
	}

	/** 定时器 */
	public interface Timer {

	}
}
