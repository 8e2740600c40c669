/*
 * Shows a list of strings in a full-screen popup, centred on the window of bottomView. Choosing a
 * row writes that string into tv, passes the click on to the listener and closes the popup. A
 * click that reaches ll_popupwindow closes it without a choice. Customadapter builds the rows from
 * the same list.
 */
package com.cyvaza.merchant.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.ListViewCommonAdapter;
import com.cyvaza.merchant.R;

import java.util.List;

/**
 * 居中显示的选择列表PopupWindow
 */

public class DefaultPopupWindow {

    public static void showDefaultPopupWindow(final BaseActivity activity, final List<String> datas, final TextView tv, View bottomView, final OnPopupItemClickListener listener) {
        final View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window, null);
        // The last argument makes the popup focusable, so it takes input while it is shown.
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        final LinearLayout ll_popupwindow = (LinearLayout) view.findViewById(R.id.ll_popupwindow);
        // This path only dismisses the popup; tv and the listener are left untouched.
        ll_popupwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.popwindow_lv);
        // The current text of tv is passed in as the selected value.
        final Customadapter customadapter = new Customadapter( datas, activity,tv.getText().toString());
        listView.setAdapter(customadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tv already holds the chosen string when the listener runs, and the popup closes
                // after it returns; the listener must not be null.
                tv.setText((CharSequence) customadapter.getItem(position));
                listener.OnPopupItemClick(parent,view,position,id);
                mPopupWindow.dismiss();
            }
        });
        // bottomView only supplies the window to attach to; Gravity.CENTER with zero offsets
        // centres the popup in that window.
        mPopupWindow.showAtLocation(bottomView, Gravity.CENTER, 0, 0);
    }

    public interface OnPopupItemClickListener {
        void OnPopupItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Row holder; the holder that the adapter inherits is cast to this type in doExtra.
     */
    public static class Holder {
        public TextView data_item_name;
    }

    public static class Customadapter extends ListViewCommonAdapter<String> {
        private List<String> mData;
        private String mSelect="";

        public Customadapter(List<String> data, BaseActivity activity,String select) {
            // The row layout, Holder.class and R.id.class are passed to the base adapter together
            // with the list.
            super(data, activity, R.layout.popup_window_item, Holder.class, R.id.class);
            mData = data;
            mSelect=select;
        }

        @Override
        public void doExtra(View convertView, String item, int position) {
            Holder h = (Holder) holder;
            // The text comes from mData by position, which is the same list given to the base
            // adapter.
            h.data_item_name.setText(mData.get(position));
        }
    }

}
