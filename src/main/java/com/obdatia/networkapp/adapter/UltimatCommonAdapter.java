/*
 * Generic RecyclerView adapter on UltimateViewAdapter that inflates one item layout per row and
 * builds its view holder by reflection. Each field declared in the holder class is filled with the
 * view whose id RUtils looks up by that field's name in the given resource class. The list passed
 * in is kept as the backing store: addItems, removeAll, replace and remove change it and then call
 * notifyDataSetChanged. getItem shifts positions by one when a custom header view is set.
 */
package com.obdatia.networkapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.utils.RUtils;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * RecyclerView的Adapter基类，利用反射按字段名为ViewHolder的字段查找并填充View<br>
 * 
 * @param <T>
 *            item数据类型
 * @param <K>
 *            ViewHolder类型
 */
public abstract class UltimatCommonAdapter<T, K extends UltimateRecyclerviewViewHolder> extends UltimateViewAdapter {

	// 保存item
	public List<T> data;
	// item布局id
	private int resId;
	protected BaseActivity activity;
	private Class<?> holderCls;
	private Class<?> rCls;

	/**
	 * The list reference is stored as given, so later changes made through this adapter also
	 * change the caller's list. holderCls needs a public constructor that takes the item View.
	 */
	public UltimatCommonAdapter(BaseActivity activity, Class holderCls, Class<?> rCls, List<T> data, int resId) {
		this.activity = activity;
		this.data = data;
		this.resId = resId;
		this.holderCls = holderCls;
		this.rCls = rCls;
	}

	/**
	 * 创建ViewHolder
	 */
	@Override
	public K onCreateViewHolder(ViewGroup parent) {
		View convertView = LayoutInflater.from(activity).inflate(resId, parent, false);
		return buildHolder(convertView);
	}

	/**
	 * 构建ViewHolder，并按字段名从R文件中取id填充各字段
	 */
	private K buildHolder(View convertView) {
		K holder = null;
		try {
			// getConstructors returns only public constructors, in no fixed order, so the holder
			// class should declare exactly one, taking a View.
			holder = (K) holderCls.getConstructors()[0].newInstance(convertView);
			// getDeclaredFields skips inherited fields; each declared field's name must match an
			// id name in rCls. For example, a field tvTitle receives findViewById of the id named
			// "tvTitle".
			for (Field f : holderCls.getDeclaredFields()) {
				String name = f.getName();
				f.setAccessible(true);
				f.set(holder, convertView.findViewById(RUtils.getId(name, rCls)));
			}
		} catch (Exception e) {
			// Any reflection failure is rethrown unchecked, so a bad holder class fails at row
			// creation: no public constructor, or a view assigned to a field of an incompatible
			// type.
			throw new RuntimeException("holder初始化出错    " + e);
		}
		return holder;
	}

	@Override
	public int getAdapterItemCount() {
		// A null list counts as zero rows, so the adapter can be attached before data arrives.
		return data == null ? 0 : data.size();
	}

	/**
	 * 表示头部的id
	 */
	@Override
	public long generateHeaderId(int position) {
		// Every position gets header id 0.
		return 0;
	}

	/**
	 * 自定义头布局
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	/**
	 * 填充头数据
	 */
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	}

	public T getItem(int pos) {
		// With a custom header, adapter position 1 maps to list index 0; without one, positions
		// map directly.
		if (getCustomHeaderView() != null) {
			pos -= 1;
		}
		return data.get(pos);
	}

	/**
	 * 追加item
	 * 
	 * @param datas
	 *            item数据
	 */
	public void addItems(List<T> datas) {
		// Nothing changes and no redraw happens when Utils.isEmpty reports the batch empty.
		if (!Utils.isEmpty(datas)) {
			data.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空item
	 */
	public void removeAll() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * 替换item
	 * 
	 * @param obj
	 *            item数据
	 * @param position
	 */
	public void replace(T obj, int position) {
		if (!Utils.isEmpty(data)) {
			// Removing and then inserting at the same index keeps the size and the order of the
			// other items.
			data.remove(position);
			data.add(position, obj);
			notifyDataSetChanged();
		}
	}

	/**
	 * 移除item
	 * 
	 * @param position
	 */
	public void remove(int position) {
		if (!Utils.isEmpty(data)) {
			data.remove(position);
			notifyDataSetChanged();
		}
	}
}
