/*
 * Base activity that adds one lazily created progress dialog, shared by showDialog and
 * dismissDialog.
 */
package com.cyvaza.merchant;

import android.app.ProgressDialog;

import com.obdatia.networkapp.activity.BaseActivity;

/**
 * 本应用页面的基类，带加载框
 */
public abstract class SimpleActivity extends BaseActivity {

    private ProgressDialog dialog;

    public void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Dismisses only when the dialog is showing, so calling this without a prior showDialog
        // does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
