/*
 * Backs a list view with a private copy of a list of items and leaves the layout, the holder
 * creation and the binding to subclasses. setData replaces the copy and notifies the list. getView
 * inflates a row only when no recycled view is offered, fills a fresh holder through ViewInjecter
 * and stores it as the row's tag. For recycled rows it reads the holder back from the tag, and in
 * both cases it then calls bindView.
 */
package com.pribedor.library.customview.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pribedor.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表适配器：子类给出布局、ViewHolder和绑定方法。
 * The holder's @FindViewById fields are injected once per inflated item view and the holder is
 * kept as the view's tag for reuse.
 */
public abstract class SimpleBaseAdapter<T, VH> extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * The adapter keeps its own copy, so later changes to the list passed to setData are not seen
	 * until setData is called again.
	 */
	private final List<T> mData = new ArrayList<T>();

	public SimpleBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the items shown; null clears them.
	 */
	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	protected abstract int getLayoutId();

	protected abstract void bindView(VH viewHolder, T data, int position);

	protected abstract VH onNewViewHolder();

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when setData reorders or replaces
		// the items.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VH viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(getLayoutId(), parent, false);
			viewHolder = onNewViewHolder();
			ViewInjecter.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row carries the holder stored when it was inflated, so the views are not
			// looked up again.
			viewHolder = (VH) convertView.getTag();
		}
		bindView(viewHolder, getItem(position), position);
		return convertView;
	}
}
