/*
 * Base for the app's screens. onCreate sets the layout from setLayoutResID, injects annotated
 * views, keeps a self reference in activity, and only then calls initBusiness. Subclasses can
 * therefore use their injected views inside initBusiness. It also offers helpers for toasts,
 * starting screens with positional Serializable extras, reading them back, inflating views and
 * loading drawables.
 */
package com.obdatia.networkapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obdatia.networkapp.xutils.ViewUtils;

import java.io.Serializable;

/**
 * 页面基类：设置布局、注入View后调用initBusiness
 */
public abstract class BaseActivity extends FragmentActivity {

    protected BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before injection, since injection looks up views inside
        // it.
        setContentView(setLayoutResID());
        ViewUtils.inject(this);
        activity = this;
        initBusiness();
    }

    public abstract int setLayoutResID();

    public abstract void initBusiness();

    public void toast(String msg) {
        // A null message is replaced with an empty string instead of being passed on.
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转页面，参数依次放在"0"、"1"……下
     */
    public void skip(Class<?> cls, Object... extras) {
        Intent intent = new Intent(this, cls);
        for (int i = 0; i < extras.length; i++) {
            // Each argument must be Serializable, or the cast throws ClassCastException. The
            // receiver reads the first argument with getVo("0").
            intent.putExtra(String.valueOf(i), (Serializable) extras[i]);
        }
        startActivity(intent);
    }

    public Object getVo(String key) {
        return getIntent().getSerializableExtra(key);
    }

    public View makeView(int layoutId) {
        // Inflating with a null parent drops the root's layout params, so the caller must supply
        // them when adding the view.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public Drawable getDrawableRes(int drawableId) {
        return getResources().getDrawable(drawableId);
    }
}
