/*
 * Static helpers for the merchant app. They format image URLs, distances, relative times and
 * dates, check numeric strings, keep session state in the "merchant_sp" preferences store, and
 * make chat, push and image-loading calls. The session methods all share that store: isLogin reads
 * "yeah_uid", loginHx and exitHx read "yeah_phone", bindPostParams reads "yeah_token", and
 * loginOut clears every key. pickDate writes an unpadded year-month-day string that getTimeMillion
 * can turn into milliseconds.
 */
package com.cyvaza.merchant.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.coder.MD5Coder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.cyvaza.merchant.R;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class SimpleUtils {

    /**
     * Empty input becomes "", so callers and Glide get a non-null value. Any other value not
     * starting with "http" is treated as a path under the app's fixed image host and gets that
     * prefix. Full URLs pass through unchanged.
     */
    public static String getImageUrl(String url) {
        if (Utils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "https://203.0.113.10/" + url;
        }
        return url;
    }

    /**
     * Converts meters to a kilometre string with no unit. Above 1 km it rounds to a whole number,
     * so 1500 gives "2". At or below 1 km it keeps one decimal, so 800 gives "0.8" and exactly
     * 1000 gives "1.0".
     */
    public static String getDistance(Float meters) {
        String distance;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (meters / 1000 > 1) {
            distance = Math.round(meters / 1000) + "";
        } else {
            distance = decimalFormat.format(meters / 1000);//format 返回的是字符串
        }
        return distance;
    }

    /**
     * Turns an epoch-millisecond string into a relative Chinese label: seconds under a minute,
     * minutes under an hour, hours under 60 hours, then whole days. Each step uses integer
     * division, so 90,000 ms gives "1分种前", 30 hours gives "30小时前" and 259,200,000 ms gives "3天前".
     * A non-numeric string throws NumberFormatException.
     */
    public static String getTime(String timestamp) {
        Long currentTime = System.currentTimeMillis();
        Long time = Long.parseLong(timestamp);
        Long result = currentTime - time;
        String data;
        if (result < 60 * 1000) {
            data = (Math.round(result / 1000)) + "秒前";
        } else if (result >= 60 * 1000 && result < 3600 * 1000) {
            data = Math.round(result / (60 * 1000)) + "分种前";
        } else if (result >= 3600 * 1000 && result < 3600 * 60000) {
            data = Math.round(result / (3600 * 1000)) + "小时前";
        } else if (result >= 3600 * 60000) {
            data = Math.round(result / (24 * 3600 * 1000)) + "天前";
        } else {
            data = "刚刚";
        }
        return data;
    }

    /**
     * Login is decided only by a non-empty "yeah_uid", so this returns false after loginOut.
     */
    public static boolean isLogin(BaseActivity baseActivity) {
        SpUtil sp = new SpUtil(baseActivity, "merchant_sp");
        if (Utils.isEmpty(sp.getStringValue("yeah_uid"))) {
            return false;
        } else {
            return true;
        }
    }

    public static void loginOut(BaseActivity baseActivity) {
        SpUtil sp = new SpUtil(baseActivity, "merchant_sp");
        // Clears every key in the store, not only the uid, so the token and phone read by
        // bindPostParams and loginHx are gone too.
        sp.clear();
    }

    public static void pickDate(final BaseActivity baseActivity, final TextView textView, final TimePickerCallBack callBack) {
        Calendar cal = Calendar.getInstance();
        // The dialog opens on today's date. Its own date listener is null, so only the "完成" button
        // below writes a result.
        final DatePickerDialog mDialog = new DatePickerDialog(baseActivity, null,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = mDialog.getDatePicker();
                        // DatePicker months are zero-based, hence the +1. Nothing is zero-padded,
                        // so month index 2 and day 5 give "-3-5".
                        int year = datePicker.getYear(), month = datePicker
                                .getMonth() + 1, day = datePicker.getDayOfMonth();
                        textView.setText(year + "-" + month + "-" + day);
                        textView.setTag(year + "-" + month + "-" + day);
                        // Runs only on confirm, never on cancel; callBack must be non-null.
                        callBack.onDialogDismiss();
                    }
                });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        mDialog.show();
    }

    public static long getTimeMillion(String date) {
        // Appending midnight forms a full timestamp literal. The date must be year-month-day as
        // pickDate writes it, or valueOf throws IllegalArgumentException. The result is
        // milliseconds at local midnight.
        Timestamp millionSeconds = Timestamp.valueOf(date + " 00:00:00");
        return millionSeconds.getTime();
    }

    /***
     * 登录环信，失败时先注册账号再重新登录
     */
    public static void loginHx(final Context context) {
        final SpUtil sp = new SpUtil(context, "merchant_sp");
        // With no stored phone there is no chat account to use, so nothing is initialised.
        if (Utils.isEmpty(sp.getStringValue("yeah_phone"))) {
            return;
        }
        EMChat.getInstance().init(context);
        EMChatManager.getInstance().login(sp.getStringValue("yeah_phone"),
                "hx_password_placeholder", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        System.out.println("sp = 登录环信成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // On any login error, a background thread registers the phone as an
                        // account with the same fixed password, then reruns loginHx from the
                        // start. If registration throws, the exception is dropped and no retry
                        // happens.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMChatManager.getInstance().createAccountOnServer(sp.getStringValue("yeah_phone"), "hx_password_placeholder");
                                    loginHx(context);
                                } catch (EaseMobException e) {
                                }
                            }
                        }).start();
                    }
                });
    }

    /***
     * 退登环信
     */
    public static void exitHx(Context context) {
        SpUtil sp = new SpUtil(context, "merchant_sp");
        if (Utils.isEmpty(sp.getStringValue("yeah_phone"))) {
            return;
        }
        // Uses the same phone guard as loginHx and initialises the SDK before logout.
        EMChat.getInstance().init(context);
        EMChatManager.getInstance().logout();
    }

    /**
     * Shows the rl_none placeholder when data is empty and hides it otherwise. A root view without
     * that id is left untouched.
     */
    public static void showNoneView(View rootView, List data) {
        RelativeLayout rl_none = (RelativeLayout) rootView.findViewById(R.id.rl_none);
        if (rl_none != null) {
            if (Utils.isEmpty(data)) {
                rl_none.setVisibility(View.VISIBLE);
            } else {
                rl_none.setVisibility(View.GONE);
            }
        }
    }

    public static void showGlideView(BaseActivity activity, String url, ImageView imageView) {
        // Loads through getImageUrl so relative paths resolve. The application context binds the
        // request to the app rather than the activity lifecycle.
        Glide.with(activity.getApplicationContext())
                .load(SimpleUtils.getImageUrl(url))
                .centerCrop()
                .into(imageView);
    }

    // 判断一个字符串是否都为数字
    public static boolean isInteger(String value) {
        // An optional sign followed by one or more digits: "+12" and "-3" match, "1.0" and "" do
        // not. No length limit applies, so a match does not mean the value fits in an int.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(value).matches();
    }

    public static boolean isPositiveInteger(String value) {
        // parseInt runs only after the pattern matches. "0" and "-5" return false, and a digit
        // string beyond the int range throws NumberFormatException.
        if (isInteger(value) && Integer.parseInt(value) > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 判断一个字符串是否为数字（小数）
    public static boolean isDouble(String value) {
        // Accepts digits with an optional point and fraction, or a point followed by digits. "12",
        // "12." and ".5" match; "." and "1e3" do not.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(value).matches();
    }

    // 判断一个字符串是否是整数或者小数
    public static boolean isPrice(String value) {
        return isDouble(value) || isInteger(value);
    }

    public static long getTimeStamp(String dateStr) {
        // Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch seconds, not
        // milliseconds as getTimeMillion does.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDate.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    public static PostParams bindPostParams(BaseActivity baseActivity,
                                            PostParams params) {
        SpUtil sp = new SpUtil(baseActivity, "merchant_sp");
        // Adds the stored "yeah_token" under "token" to the given params and returns that same
        // object.
        params.put("token",
                sp.getStringValue("yeah_token"));
        return params;
    }

    public static String md5Pass(String pass) {
        // A fixed prefix goes before the password, then MD5Coder hashes it and the result is
        // upper-cased, so equal inputs always give equal strings.
        return MD5Coder.getMD5Code("SALT_PLACEHOLDER_" + pass).toUpperCase();
    }

    public static void setAlias(Context mContext, String uid) {
        // Registers uid as the device's JPush alias; the callback does nothing with the response
        // code.
        JPushInterface.setAlias(mContext, uid, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
            }
        });
    }

}
