/*
 * Edits one lottery ticket item that arrives as a LotteryVo under the extra key "0". initBusiness
 * fills the form from that item. The title bar's 完成 button runs modifyLottery, which validates the
 * form with checkInfo and then posts every field plus the end time. The bottom buttons publish or
 * delete the same item by its id. The end time is kept in the field time, in seconds; it starts
 * from the item and changes only when the date/time popup accepts a moment that is not in the
 * past. Each request shows the progress dialog first and dismisses it in both callbacks; each
 * successful write posts LotteryFragment.ReFreshEvent on the default EventBus and finishes the
 * screen.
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
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.lottery.LotteryFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.LotteryVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TimeDateSelectView.DatePicker;
import com.cyvaza.merchant.widget.TimeDateSelectView.TimePicker;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 编辑奖券
 */
public class LotteryModifyActivity extends SimpleActivity {


    /**
     * The popup, its two pickers and its two buttons are created anew on each showTimePopup call;
     * these fields hold the latest ones, so the button listeners there dismiss the popup currently
     * shown.
     */
    private PopupWindow pw;
    private DatePicker dp_test;
    private TimePicker tp_test;
    private TextView tv_ok;
    private TextView tv_cancel;

    /**
     * The item being edited, taken from the launch extras in initBusiness; publish, delete and
     * modify all send its id.
     */
    private LotteryVo vo;

    /**
     * Bound to the layout's tv_cancel view, which acts as the delete button; the separate field
     * tv_cancel holds the popup's cancel button.
     */
    @ViewInject(R.id.tv_cancel)
    private TextView tv_del;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_price)
    private EditText et_price;
    @ViewInject(R.id.et_num)
    private EditText et_num;
    @ViewInject(R.id.tv_limit_num)
    private TextView tv_limit_num;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.rl_limit_num)
    private RelativeLayout rl_limit_num;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;


    /**
     * 时间戳（秒）
     */
    private long time = 0;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_lottery_modify;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("编辑奖券")
                .showRight("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyLottery();
                    }
                }).back();

        // The cast assumes the launcher passed a LotteryVo under key "0".
        vo = (LotteryVo) getVo("0");

        // end_time must be a decimal string of seconds, because Long.parseLong throws
        // NumberFormatException otherwise; seeding time here lets an unchanged end time pass
        // checkInfo and be sent back as it was.
        time = Long.parseLong(vo.getEnd_time());

        // Keeps the price to at most two digits after the dot and a single dot.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.contains(".")){
                    int posDot = temp.indexOf(".");
                    // Anything past the second digit after the first dot is cut off; for "12.345",
                    // posDot is 2 and 2 + 3 = 5 < 6, so the text becomes "12.34". setText runs
                    // this watcher again, but the length then equals posDot + 3, so nothing more
                    // is cut.
                    if (posDot + 3 < temp.length()){
                        temp = temp.substring(0, posDot + 3);
                        et_price.setText(temp);
                        // Moves the cursor to the end of the shortened text after the replacement.
                        et_price.setSelection(temp.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s == null ? null : s.toString();
                if (temp != null && s.length() != 0){
                    int length = temp.length();
                    // A second dot typed at the end is removed, so "1.2." becomes "1.2", while a
                    // first trailing dot such as "1." is kept.
                    if (temp.endsWith(".")){
                        if (temp.substring(0, length - 1).contains(".")){
                            s.delete(length - 1, length);
                        }
                    }
                }
            }
        });

        // The form is filled from the item that was passed in, without a network request.
        loadView(vo);
    }

    /**
     * 查询奖券
     */
    private void query() {

        ((LotteryModifyActivity) activity).showDialog();
        // Asks the item-info endpoint using the token alone; on success it replaces vo and refills
        // the form, and a failed response only shows its message.
        final PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Lottery/view_lottery_info", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {
                RespVo<LotteryVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                // A response counts as successful only if both the outer isSuccess flag and the
                // inner getRes().isSuccessResp() flag are true; otherwise getFailedMsg is shown.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {

                    vo = respVo.getData(json, LotteryVo.class);
                    loadView(vo);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((LotteryModifyActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((LotteryModifyActivity) activity).dismissDialog();

            }
        });
    }

    /**
     * 加载View
     */
    private void loadView(final LotteryVo vo) {
        et_name.setText(vo.getTitle());
        et_price.setText(vo.getPrice());
        et_num.setText(vo.getTotal());
        tv_limit_num.setText(vo.getLimit_buy());
        // end_time is in seconds, so "000" is appended to make milliseconds before formatting as
        // yyyy-MM-dd HH:mm; for example, 123 seconds becomes "123000".
        tv_time.setText(Utils.formatTime(vo.getEnd_time() + "000", "yyyy-MM-dd HH:mm"));

        rl_limit_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opening the popup leaves time unchanged; only the popup's OK button can replace it.
        rl_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePopup();
            }
        });

        et_desc.setText(vo.getDesc());

        // tv_next publishes the item as it is stored on the server; form edits not yet saved with
        // 完成 are not sent.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishLottery();
            }
        });

        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLottery();
            }
        });
    }

    /**
     * 发布奖券
     */
    private void publishLottery() {
        ((LotteryModifyActivity) activity).showDialog();
        final PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        // Publish sends only the token and the item id.
        params.put("lottery_id", vo.getId());

        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Lottery/publish_lottery", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {
                RespVo<GoodsVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {

                    toast("发布成功");

                    // On success the refresh event is posted on the default EventBus and the
                    // screen closes; on failure the screen stays open and shows the message.
                    LotteryFragment.ReFreshEvent event = new LotteryFragment.ReFreshEvent();
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((LotteryModifyActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((LotteryModifyActivity) activity).dismissDialog();

            }
        });
    }

    /**
     * 删除奖券
     */
    private void deleteLottery() {
        ((LotteryModifyActivity) activity).showDialog();
        final PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        // Delete, like publish, identifies the item only by its id.
        params.put("lottery_id", vo.getId());

        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Lottery/delete_lottery", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {
                RespVo<GoodsVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {

                    toast("删除成功");

                    LotteryFragment.ReFreshEvent event = new LotteryFragment.ReFreshEvent();
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((LotteryModifyActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((LotteryModifyActivity) activity).dismissDialog();

            }
        });
    }

    /**
     * 修改奖券
     */
    private void modifyLottery() {

        // Validation runs first, so an invalid form shows one message and sends nothing.
        if (!checkInfo()) {
            return;
        }

        if (vo == null) {
            return;
        }

        ((LotteryModifyActivity) activity).showDialog();
        final PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        // The id comes from vo, while every other field is read from the form.
        params.put("lottery_id", vo.getId());
        params.put("title", et_name.getText().toString().trim());
        params.put("price", et_price.getText().toString().trim());
        params.put("total", et_num.getText().toString().trim());
        // limit_buy is taken from the label's text, which checkInfo does not check.
        params.put("limit_buy", tv_limit_num.getText().toString().trim());
        // Sent as whole seconds: either the item's original end_time or the moment last accepted
        // in the popup.
        params.put("end_time", time + "");
        // Text fields are trimmed here, just as checkInfo trimmed them before checking.
        params.put("desc", et_desc.getText().toString().trim());

        HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Lottery/modify_lottery", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject json) {
                RespVo<GoodsVo> respVo = GsonTools.getVo(json.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {

                    toast("编辑成功");

                    LotteryFragment.ReFreshEvent event = new LotteryFragment.ReFreshEvent();
                    EventBus.getDefault().post(event);
                    // Success is handled in the same way as publish and delete: a toast, the
                    // refresh event, then finish.
                    finish();
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                ((LotteryModifyActivity) activity).dismissDialog();
            }

            @Override
            public void doFailed() {
                ((LotteryModifyActivity) activity).dismissDialog();

            }
        });
    }

    /**
     * 验证数据
     */
    private boolean checkInfo() {
        // The checks run in the order name, price, description, count, time; the first one that
        // fails shows its message and returns false.
        if (Utils.isEmpty(et_name.getText().toString().trim())) {
            toast("请填写正确的名称");
        } else if (Utils.isEmpty(et_price.getText().toString().trim()) || !SimpleUtils.isPrice(et_price.getText().toString().trim())) {
            toast("请填写正确的价格");
        } else if (Utils.isEmpty(et_desc.getText().toString().trim())) {
            toast("请填写商品描述");
        } else if (Utils.isEmpty(et_num.getText().toString().trim()) || !SimpleUtils.isInteger(et_num.getText().toString().trim()) || !SimpleUtils.isPositiveInteger(et_num.getText().toString().trim())) {
            toast("请填写正确的奖券数量");
        } else if (time == 0) {
            toast("请填写正确的时间");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 选择时间
     */
    private String selectDate;
    /**
     * selectDay and currentDay encode a day as year * 10000 + month * 100 + day, so a month of 7
     * and a day of 5 add 705, and same-day checks can use ==.
     */
    private int selectDay;
    private int selectHour;
    private int selectMinute;
    private String selectTime;
    /**
     * Snapshot of the clock taken when the popup opens; the same-day check compares against this
     * snapshot, not against the time OK is pressed.
     */
    private int currentDay;
    private int currentHour;
    private int currentMinute;

    private void showTimePopup() {

        Calendar calendar = Calendar.getInstance();

        View view = makeView(R.layout.dialog_select_time);
        // This initial date string is not zero-padded, unlike the one the date listener builds;
        // month 7 gives "-7-" here but "-07-" there.
        selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // The chained assignments make the starting selection equal to now, so pressing OK without
        // touching the pickers is treated as today at the current minute and accepted.
        selectDay = currentDay = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
        selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // The initial time pads only the minute, for example "9:05"; the time listener pads both
        // parts.
        selectTime = currentHour + ":" + (currentMinute < 10 ? "0" + currentMinute : currentMinute);

        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);

        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dp_test.setOnChangeListener(dp_onchanghelistener);
        tp_test.setOnChangeListener(tp_onchanghelistener);

        // Focusable is true so the popup receives touches; the transparent background drawable is
        // what lets outside-touch dismissal take effect.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(colorDrawable);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true); // 是否允许点击外部取消
        // Shown at the bottom of the window that holds ll_main.
        pw.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For the same day, the hour is compared first and then the minute; if the popup
                // opened at 14:30, picking 14:29 is refused and 14:30 is accepted.
                if (selectDay == currentDay) {
                    if (selectHour < currentHour) {
                        toast("不能选择过去的时间\n   请重新选择");
                    } else if (selectHour == currentHour && selectMinute < currentMinute) {
                        toast("不能选择过去的时间\n   请重新选择");
                    } else {
                        // time changes only when a pick is accepted; tv_time shows the picked
                        // string exactly as it was built.
                        time = SimpleUtils.getTimeStamp(selectDate + " " + selectTime);
                        tv_time.setText(selectDate + " " + selectTime);
                        pw.dismiss();
                    }
                } else {
                    // For another day, the picked string is turned into seconds and compared with
                    // the current seconds, so an earlier day is refused and any later moment is
                    // accepted.
                    long picked = SimpleUtils.getTimeStamp(selectDate + " " + selectTime);
                    if (picked < (System.currentTimeMillis() / 1000)) {
                        toast("不能选择过去的时间\n   请重新选择");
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
            public void onClick(View view) {
                // Cancel closes the popup without changing time or tv_time.
                pw.dismiss();
            }
        });
    }

    /**
     * The picker listeners only record the selection; nothing is checked or stored in time until
     * OK is pressed.
     */
    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int day) {

            // Uses the same encoding as currentDay so that the OK check can detect the same day
            // with ==.
            selectDay = year * 10000 + month * 100 + day;
            selectDate = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        }
    };

    TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int hour, int minute) {

            // Hours and minutes are zero-padded, so 9 and 5 give "09:05".
            selectTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            selectHour = hour;
            selectMinute = minute;
        }
    };
}
