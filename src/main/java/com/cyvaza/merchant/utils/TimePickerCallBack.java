/*
 * Callback that SimpleUtils.pickDate fires once the user confirms a date.
 */
package com.cyvaza.merchant.utils;

public abstract class TimePickerCallBack {

    public abstract void onDialogDismiss();
}
