/*
 * Base fragment that inflates and injects its layout once and reuses that root view every time
 * onCreateView runs again. setListener therefore runs only on the first creation, and the activity
 * reference is also set only then.
 */
package com.obdatia.networkapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.xutils.ViewUtils;

/**
 * Fragment基类：布局只创建一次，setListener只调用一次
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A View may have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        rootView = inflater.inflate(setLayoutResID(), container, false);
        ViewUtils.inject(this, rootView);
        setListener();
        return rootView;
    }

    protected abstract int setLayoutResID();

    protected abstract void setListener();
}
