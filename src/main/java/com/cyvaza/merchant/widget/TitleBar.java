/*
 * Wraps a title bar's back button, title, right-hand text and right-hand image so that a screen
 * can set it up with chained calls, since each method returns this. The views are looked up once
 * in the constructor, either in the activity layout or in a given view. Each method assumes its
 * view was found there.
 */
package com.cyvaza.merchant.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.cyvaza.merchant.R;

/**
 * 自定义头部 返回、标题、右边按钮
 */

public class TitleBar {

    private BaseActivity activity;
    private TextView back;
    private TextView title;
    private TextView right;
    private ImageView iv_right;

    public TitleBar(BaseActivity activity) {
        this.activity = activity;
        back = (TextView) activity.findViewById(R.id.tv_back);
        title = (TextView) activity.findViewById(R.id.tv_title);
        right = (TextView) activity.findViewById(R.id.tv_right);
        iv_right = (ImageView) activity.findViewById(R.id.iv_right);
    }

    public TitleBar(BaseActivity activity, View view) {
        // The activity is still kept here because back() finishes it.
        this.activity = activity;
        // All four views are looked up in the given view.
        back = (TextView) view.findViewById(R.id.tv_back);
        title = (TextView) view.findViewById(R.id.tv_title);
        right = (TextView) view.findViewById(R.id.tv_right);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
    }

    /**
     * 显示back
     */
    public TitleBar back() {
        back.setVisibility(View.VISIBLE);
        // The click closes the activity held by this bar, even when the views came from another
        // view.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return this;
    }

    /**
     * 显示Right
     */
    public TitleBar showRight(String name, View.OnClickListener listener) {
        right.setText(name);
        right.setVisibility(View.VISIBLE);
        // A null listener leaves the text visible with no click handler.
        right.setOnClickListener(listener);
        return this;
    }

    /**
     * 显示ImageView图片
     */
    public TitleBar showImg(int id, View.OnClickListener listener) {
        // id must be a drawable resource; the image is set before the view is made visible.
        iv_right.setImageResource(id);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置标题名称
     */
    public TitleBar setTitle(String name) {
        // Only the text changes; the title's visibility stays as the layout defines it.
        title.setText(name);
        return this;
    }

    /**
     * 设置标题颜色
     */
    public TitleBar setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }
}
