package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：卡片的基类。可以将卡片理解为单一数据结构的表现形式
 */
public abstract class BaseCard {
	/**
	 * 卡片的标识
	 */
	public int tag;
	
	/**
	 * 当前设配器的上下文
	 */
	public Context context;
	
	/**
	 * 当前卡片布局根对象
	 */
	public View root;
	/**
	 * 获取当前卡片对应的显示视图
	 * @param context 调用者的上下文
	 * @return 返回卡片的最顶层的viewRoot
	 */
	public View getLayoutView(Context context) {
		// Stored before inflating so that initView in subclasses can already use the context.
		this.context = context;
		// With a null parent the inflated layout is not attached anywhere; root must be set by
		// onCreateView, or an InflateException is thrown.
		onCreateView(LayoutInflater.from(context), null);
		if (root == null) {
			throw new InflateException("卡片视图root为null,请检查当前视图。");
		}
		return root;
	}
	
	/**
	 * 子类初始化布局视图
	 */
	protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
		this.root = inflater.inflate(getLayoutId(), parent);
		initView(root);
		return root;
	}
	
	/**
	 * 获取当前卡片的布局viewid，用于视图生成使用 其实目的内部调用onCreateView来生成视图实例
	 * 
	 * @return 返回布局的viewsid
	 */
	public abstract int getLayoutId();
	/**
	 * 初始化View,扩展用的，子类初始化一些东西
	 * @param root 布局根view
	 */
	protected abstract void initView(View root);
	
	/**
	 * 初始化数据，呢么必须要实现的方法
	 * @param data 数据
	 * @param position 在列表中的位置
	 */
	public abstract void initData(Object data,int position);
	
	/**
	 * 卡片不再显示时调用，子类可覆盖
	 */
	public void detached(){};
	
	/**
	 * 回收卡片，子类可覆盖
	 */
	public void recyler(){};
	
	
	/**
	 *  设置卡片的标识
	 * @param size 数据总数
	 */
	public void setTag(int size) {
		// Despite the name, adapters pass the total item count here, not an id.
		this.tag =size;
	}
	
}
