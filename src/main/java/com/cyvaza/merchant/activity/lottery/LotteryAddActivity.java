/*
 * Collects the fields of a new lottery, validates them and posts them to the add-lottery endpoint,
 * then either moves on to LotteryAdd2Activity or just closes. Input comes from the EditTexts and
 * from an end time chosen in a bottom popup of date and time pickers. The pickers' listeners write
 * selectDay, selectDate, selectHour and related fields, and the popup's confirm button turns them
 * into the seconds timestamp kept in time. checkInfo must pass before addLottery sends anything,
 * and on success a refresh event is posted so lottery lists can reload.
 */
package com.cyvaza.merchant.activity.lottery;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.lottery.LotteryFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TimeDateSelectView.DatePicker;
import com.cyvaza.merchant.widget.TimeDateSelectView.TimePicker;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONObject;

public class LotteryAddActivity extends SimpleActivity {

    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;

    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.et_price)
    private EditText et_price;

    @ViewInject(R.id.et_num1)
    private EditText et_num1;

    @ViewInject(R.id.et_num2)
    private EditText et_num2;

    @ViewInject(R.id.et_num3)
    private EditText et_num3;

    @ViewInject(R.id.et_desc)
    private EditText et_desc;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;

    /**
     * End time in seconds since the epoch, compared against System.currentTimeMillis()/1000. A
     * value of 0 means no time has been confirmed yet and makes checkInfo reject the form.
     */
    private long time = 0;


    // 日历
    private Calendar calendar;

    // 日期选择控件
    private DatePicker dp_test;
    // 时间选择控件
    private TimePicker tp_test;

    // 选择的时间，日期
    private String selectDate;
    private String selectTime;

    private PopupWindow pw;
    private View view;
    private TextView tv_ok;
    private TextView tv_cancel;

    /**
     * Days are packed as year*10000 + month*100 + day with a 1-based month, so equal values mean
     * the same calendar day; for example, the 7th of month 3 packs to year*10000 + 307.
     */
    private int selectDay;
    private int currentDay;
    private int currentMinute;
    private int selectMinute;
    private int currentHour;
    private int selectHour;

    private String status;

    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int mDay) {
            // Uses the same packing as currentDay, so the confirm handler can detect a same-day
            // pick with one equality test.
            selectDay = year * 10000 + month * 100 + mDay;
            // Month and day are zero-padded, so month 3 and day 7 give "-03-07" after the year;
            // this string is later joined with selectTime and parsed by SimpleUtils.getTimeStamp.
            selectDate = year + "-"
                    + (month < 10 ? "0" + month : month) + "-"
                    + (mDay < 10 ? "0" + mDay : mDay);
        }
    };
    TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
        @Override
        public void onChange(int hour, int minute) {
            // Hour and minute are zero-padded, so 9 and 5 give "09:05"; the raw ints are also kept
            // for the same-day past-time check.
            selectTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            selectHour = hour;
            selectMinute = minute;
        }
    };


    @Override
    public void initBusiness() {
        new TitleBar(activity)
                .setTitle("新建抽奖")
                .back();

        et_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps at most two digits after the first dot. For "12.345" the dot is at index
                // 2, and 2+3=5 is below length 6, so the text becomes "12.34". Calling setText
                // fires this watcher again, but the shortened text fails the length test and the
                // recursion stops; the cursor is moved back to the end because setText resets it.
                String temp = s.toString();
                // 小数点后最多保留两位
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot + 3 < temp.length()) {
                        temp = temp.substring(0, posDot + 3);
                        et_price.setText(temp);
                        et_price.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s == null ? null : s.toString();
                // Empty text needs no check, and returning here keeps substring(selection - 1)
                // from getting index -1.
                if (s == null || s.length() == 0) return;
                int selection = tmp.length();
                String end = tmp.substring(selection - 1);
                // 只允许一个小数点
                if (end.endsWith(".") && tmp.substring(0, selection - 1).contains(".")) {
                    s.delete(selection - 1, selection);
                }
            }
        });

        loadView();
    }

    private void loadView() {
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePopup();
            }
        });

    }

    @OnClick(R.id.tv_next)
    void next(View v) {
        // tv_next saves with status 2, which leads to LotteryAdd2Activity on success, while
        // tv_next2 saves with status 1 and only shows a toast.
        addLottery(2);
    }

    @OnClick(R.id.tv_next2)
    void next2(View v) {
        addLottery(1);
    }


    /**
     * Sends only after checkInfo passes. The progress dialog is shown first and dismissed in both
     * the success and failure callbacks. The status argument is sent as given and also decides
     * what happens after success.
     */
    private void addLottery(final int status) {
        if (checkInfo()) {
            ((LotteryAddActivity) activity).showDialog();
            PostParams params = new PostParams();
            params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
            params.put("title", et_name.getText().toString().trim());

            params.put("price", et_price.getText().toString().trim());

            params.put("total", et_num1.getText().toString().trim());
            params.put("winner_nums", et_num2.getText().toString().trim());
            params.put("limit_buy", et_num3.getText().toString().trim());
            // The seconds timestamp confirmed in the picker popup; it is never 0 here because
            // checkInfo rejects 0.
            params.put("end_time", time + "");
            params.put("desc", et_desc.getText().toString().trim());
            params.put("status", status + "");

            HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Lottery/add_lottery", params, new RespJSONObjectListener(activity) {

                @Override
                public void getResp(JSONObject json) {
                    RespVo<LotteryVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);

                    // Both the outer response flag and the nested result must report success.
                    // Otherwise the server's failure message is shown and the form stays open for
                    // correction.
                    if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                        LotteryVo lottery = respVo.getData(json, LotteryVo.class);
                        LotteryFragment.ReFreshEvent event = new LotteryFragment.ReFreshEvent();
                        // Posted before leaving, whichever status was chosen, so a LotteryFragment
                        // subscriber can reload its list.
                        EventBus.getDefault().post(event);
                        if (status == 2) {
                            skip(LotteryAdd2Activity.class, lottery);
                        } else {
                            toast("发布成功");
                        }

                        finish();
                    } else {
                        activity.toast(respVo.getFailedMsg());
                    }
                    ((LotteryAddActivity) activity).dismissDialog();
                }

                @Override
                public void doFailed() {
                    ((LotteryAddActivity) activity).dismissDialog();
                }
            });
        }

    }

    /**
     * Checks fields in a fixed order, toasts only the first problem found and returns true only
     * when every check passes. All three counts must be positive integers, and neither winners nor
     * the per-person limit may exceed the total: with a total of 10, winners 12 is rejected and
     * winners 10 passes. Each parseInt comparison runs only after its fields have passed the
     * integer checks above it.
     */
    private boolean checkInfo() {
        boolean res = false;
        if (Utils.isEmpty(et_name.getText().toString().trim())) {
            toast("请填写正确的名称");
        } else if (Utils.isEmpty(et_price.getText().toString().trim()) || !SimpleUtils.isPrice(et_price.getText().toString().trim())) {
            toast("请填写正确的价格");
        } else if (Utils.isEmpty(et_desc.getText().toString().trim())) {
            toast("请填写奖品描述");
        } else if (Utils.isEmpty(et_num1.getText().toString().trim()) || !SimpleUtils.isInteger(et_num1.getText().toString().trim())
                || !SimpleUtils.isPositiveInteger(et_num1.getText().toString().trim())) {
            toast("请填写正确的奖券数量");
        } else if (Utils.isEmpty(et_num2.getText().toString().trim()) || !SimpleUtils.isInteger(et_num2.getText().toString().trim())
                || !SimpleUtils.isPositiveInteger(et_num2.getText().toString().trim())) {
            toast("请填写正确的中奖人数");
        } else if (SimpleUtils.isPositiveInteger(et_num2.getText().toString().trim()) && Integer.parseInt(et_num2.getText().toString().trim()) > Integer.parseInt(et_num1.getText().toString().trim())) {
            toast("中奖人数不能超过奖券数量");
        } else if (Utils.isEmpty(et_num3.getText().toString().trim()) || !SimpleUtils.isInteger(et_num3.getText().toString().trim())
                || !SimpleUtils.isPositiveInteger(et_num3.getText().toString().trim())) {
            toast("请填写正确的每人限购数量");
        } else if (SimpleUtils.isPositiveInteger(et_num3.getText().toString().trim()) && Integer.parseInt(et_num3.getText().toString().trim()) > Integer.parseInt(et_num1.getText().toString().trim())) {
            toast("每人限购数量不能超过奖券数量");
        } else if (time == 0) {
            toast("请填写正确的时间");
        } else {
            res = true;
        }
        return res;
    }

    /**
     * 将时间-日期控件的布局加入到PopupWindow中
     */
    private void showTimePopup() {
        // Each opening takes a fresh snapshot of now and resets the selected values to it, so
        // pressing confirm without touching the pickers selects the current minute.
        calendar = Calendar.getInstance();
        view = makeView(R.layout.dialog_select_time);
        // Calendar.MONTH 从0开始
        selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        // 当前日期
        currentDay = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        // 最新选择的日期
        selectDay = currentDay;

        // 当前分钟
        currentMinute = calendar.get(Calendar.MINUTE);
        // 最新选择的分钟
        selectMinute = currentMinute;

        // 当前小时
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // 最新选择的小时
        selectHour = currentHour;
        selectTime = currentHour
                + ":" + (currentMinute < 10 ? "0" + currentMinute : currentMinute);

        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);

        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dp_test.setOnChangeListener(dp_onchanghelistener);
        tp_test.setOnChangeListener(tp_onchanghelistener);


        // 设置popupwindow宽度铺满屏幕
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, together with outside touch, lets a tap outside the popup
        // close it without confirming, which leaves time unchanged.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        // 在底部显示
        pw.showAtLocation(ll_main, Gravity.BOTTOM,
                0, 0);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A same-day pick is checked field by field against the hour and minute captured
                // when the popup opened. If it opened at 14:30, then 14:29 and 13:59 are rejected,
                // while 14:30 and 15:00 are accepted.
                if (selectDay == currentDay) {// 如果选择的是当天的日期
                    if (selectHour < currentHour) {// 如果选择的小时小于目前小时
                        toast("不能选择过去的时间\n   请重新选择");
                    } else {// 如果选择的小时大于或等于目前小时
                        if (selectHour == currentHour) {// 如果选择的小时等于当前小时，则判断选择的分钟是否小于当前分钟
                            if (selectMinute < currentMinute) {
                                toast("不能选择过去的时间\n   请重新选择");
                                return;
                            }
                        }
                        time = SimpleUtils.getTimeStamp(selectDate + " " + selectTime);
                        tv_time.setText(selectDate + " " + selectTime);
                        pw.dismiss();
                    }
                } else {
                    // Other days are compared as seconds timestamps against the clock at click
                    // time, which rejects earlier days. The popup stays open after a rejection so
                    // another pick can be made.
                    long picked = SimpleUtils.getTimeStamp(selectDate + " " + selectTime);
                    if (picked < System.currentTimeMillis() / 1000) {
                        toast("不能选择过去的时间\n   请重新选择");
                        return;
                    } else {
                        time = picked;
                        tv_time.setText(selectDate + " " + selectTime);
                        pw.dismiss();
                    }

                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

    }

    @OnClick(R.id.tv_add_goods)
    void add1(View v) {
        showNumCost(1, et_num1);
    }

    @OnClick(R.id.tv_cut_goods)
    void sub1(View v) {
        showNumCost(2, et_num1);
    }

    @OnClick(R.id.tv_add_goods2)
    void add2(View v) {
        showNumCost(1, et_num2);
    }

    @OnClick(R.id.tv_cut_goods2)
    void sub2(View v) {
        showNumCost(2, et_num2);
    }

    @OnClick(R.id.tv_add_goods3)
    void add3(View v) {
        showNumCost(1, et_num3);
    }

    @OnClick(R.id.tv_cut_goods3)
    void sub3(View v) {
        showNumCost(2, et_num3);
    }

    /**
     * Type 1 adds one, and type 2 subtracts one but never goes below 0. An empty field is first
     * set to "0", so plus on an empty field gives "1" and minus leaves "0". Otherwise the text
     * must parse as an int, since Integer.parseInt is applied to it directly.
     */
    private void showNumCost(int type, EditText et_num) {
        if (Utils.isEmpty(et_num.getText().toString())) {// 清空的数量从0开始加减
            et_num.setText("0");
        }
        switch (type) {
            case 1:
                et_num.setText((Integer.parseInt(et_num.getText().toString()) + 1) + "");
                break;
            case 2:
                if (Integer.parseInt(et_num.getText().toString()) > 0) {
                    et_num.setText((Integer.parseInt(et_num.getText().toString()) - 1) + "");
                }
                break;
        }

    }


    @Override
    public int setLayoutResID() {
        return R.layout.activity_lottery_add;
    }
}
