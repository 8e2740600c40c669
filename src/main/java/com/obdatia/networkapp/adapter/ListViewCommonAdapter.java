/*
 * Base ListView adapter that fills a view-holder by reflection. For each new row it builds a
 * holderCls instance and sets each declared field to the view whose id RUtils.getId returns for
 * that field's name in rIdCls. The holder is stored as the row's tag and exposed in the holder
 * field, and then doExtra binds the item. Subclasses only declare a holder class whose field names
 * match view ids, and implement doExtra.
 */
package com.obdatia.networkapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.utils.RUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * ListView的Adapter基类，按字段名为Holder的字段查找View
 */
public abstract class ListViewCommonAdapter<T> extends BaseAdapter {

    protected List<T> data;
    protected BaseActivity activity;
    protected Object holder;
    private int itemLayoutId;
    private Class<?> holderCls;
    private Class<?> rIdCls;

    public ListViewCommonAdapter(List<T> data, BaseActivity activity, int itemLayoutId, Class<?> holderCls, Class<?> rIdCls) {
        this.data = data;
        this.activity = activity;
        this.itemLayoutId = itemLayoutId;
        this.holderCls = holderCls;
        this.rIdCls = rIdCls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index data directly.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayoutId, parent, false);
            try {
                // holderCls needs an accessible no-argument constructor, or newInstance throws.
                Object h = holderCls.newInstance();
                for (Field f : holderCls.getDeclaredFields()) {
                    f.setAccessible(true);
                    // Every declared field is assigned a View, so a field of any other type makes
                    // set throw. That failure is rethrown below.
                    f.set(h, convertView.findViewById(RUtils.getId(f.getName(), rIdCls)));
                }
                convertView.setTag(h);
            } catch (Exception e) {
                throw new RuntimeException("holder初始化出错    " + e);
            }
        }
        // Set on every call, so inside doExtra it always refers to the holder of the row being
        // bound.
        holder = convertView.getTag();
        doExtra(convertView, data.get(position), position);
        return convertView;
    }

    public abstract void doExtra(View convertView, T item, int position);
}
