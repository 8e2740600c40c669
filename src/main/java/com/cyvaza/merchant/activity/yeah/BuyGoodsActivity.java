/*
 * Confirms and pays for a goods order that needs an in-store visit time. The order passed under
 * key "0" supplies the phone number, club id, cost and order number. A discount request fills in
 * the prices, and a date and time popup sets the visit timestamp. The password popup then posts
 * the order, but only if a valid time has been chosen. The time pickers and the OK button share
 * the current and selected date fields, so the listeners must update them before OK is pressed.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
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
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.DiscountVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.TempGoodsOrderVo;
import com.cyvaza.merchant.widget.TimeDateSelectView.DatePicker;
import com.cyvaza.merchant.widget.TimeDateSelectView.TimePicker;
import com.cyvaza.merchant.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class BuyGoodsActivity extends SimpleActivity {
    @ViewInject(R.id.tv_manager)
    private TextView tv_manager;
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.rl_pay)
    private RelativeLayout rl_pay;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.et_desc)
    private EditText et_desc;
    @ViewInject(R.id.tv_oldprice)
    private TextView tv_oldprice;
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.tv_nowprice)
    private TextView tv_nowprice;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.ll_goods)
    private LinearLayout ll_goods;
    /**
     * These fields belong to the time popup. showTimePopup creates them again each time it opens.
     */
    private PopupWindow pw;
    private View view;
    private TextView tv_cancel, tv_ok;
    private TimePicker tp_test;
    private DatePicker dp_test;
    private String selectDate, selectTime;
    private Calendar calendar;
    /**
     * Days are stored as year×10000 + month×100 + day. This makes integer order match calendar
     * order, and a single comparison tells whether the chosen day is today.
     */
    private int currentDay, currentHour, currentMinute, selectDay, selectHour, selectMinute;
    private DecimalFormat fnum = new DecimalFormat("####0.##");
    private TempGoodsOrderVo orderVo;
    private String discount;
    private SpUtil sp;
    /**
     * The chosen visit time as a timestamp in seconds. A value of 0 means none has been chosen,
     * and buyGoods refuses to submit while it is 0.
     */
    private long time = 0;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("确认订单").back();
        sp = new SpUtil(activity, "merchant_sp");
        orderVo = (TempGoodsOrderVo) getVo("0");
        tv_tel.setText(orderVo.getPhone());
        getDiscount();
    }

    // 获取折扣
    private void getDiscount() {
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        // Unlike the gift screen, the discount is requested for the club the order belongs to.
        params.put("commer_id", orderVo.getClubid());
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Shop/get_discount", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<DiscountVo> respVo= GsonTools.getVo(jsonObject.toString(),RespVo.class);
                if (respVo.isSuccess()){
                    DiscountVo vo=respVo.getData(jsonObject,DiscountVo.class);
                    discount=vo.getDiscount();
                }else {
                    activity.toast(respVo.getFailedMsg());
                }
                // This runs after both a success and a server error. After an error, discount
                // stays null and loadView treats that as no discount.
                loadView(discount);
            }
            @Override
            public void doFailed() {
                loadView(discount);
            }
        });
    }

    private void loadView(String discount) {
        rl_pay.setVisibility(View.VISIBLE);
        // The parameter hides the field, so defaulting to "1.00" does not change the stored
        // discount.
        if (Utils.isEmpty(discount)){
            discount="1.00";
        }
        tv_oldprice.setText(String.format(activity.getString(R.string.cost),orderVo.getCost()));
        tv_discount.setText(String.format(activity.getString(R.string.discount),fnum.format(Float.parseFloat(discount)*10)));
        // Final price = discount × cost, as floats. For example, 0.9 × "150" formats to "135". The
        // cost string must parse as a number, or parseFloat throws.
        tv_nowprice.setText(String.format(activity.getString(R.string.cost),fnum.format(Float.parseFloat(discount)*Float.parseFloat(orderVo.getCost()))));
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(activity, activity.findViewById(R.id.ll_goods));
            }
        });
    }

    /**
     * Tapping the time row opens the picker popup, which resets the selection to the current
     * minute each time.
     */
    @OnClick(R.id.rl_time)
    void selectTime(View view) {
        showTimePopup();
    }

    @OnClick(R.id.tv_manager)
    void selectManger(View view) {
    }

    private void showTimePopup() {
        // 显示时间控件
        calendar = Calendar.getInstance();
        view = makeView(R.layout.dialog_select_time);
        // The first date string has no zero padding on month or day, while the date listener pads
        // both. getTimeStamp gets whichever form is current.
        selectDate = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE);
        // The current day and the selected day start equal, so the OK handler uses the hour and
        // minute check until the date picker changes.
        selectDay = currentDay = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
        selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
        selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Only the minute is padded here. Hour 9 and minute 5 give "9:05", while the time listener
        // would give "09:05".
        selectTime = currentHour + ":" + (currentMinute < 10 ? "0" + currentMinute : currentMinute);
        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        dp_test.setOnChangeListener(dp_onchanghelistener);
        tp_test.setOnChangeListener(tp_onchanghelistener);
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(colorDrawable);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        // Anchored to the bottom of ll_goods, so the picker sits at the bottom of the screen and
        // fills the full width.
        pw.showAtLocation(ll_goods, Gravity.BOTTOM, 0, 0);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For today, the check compares hour and minute with the moment the popup opened.
                // For example, opening at 14:30 and choosing 14:29 is rejected, while 14:30 is
                // accepted. Other days fall to the timestamp check.
                if (selectDay== currentDay){
                    if (selectHour < currentHour) {
                        toast("不能选择过去的时间\n   请重新选择");
                    } else if (selectHour == currentHour && selectMinute < currentMinute) {
                        toast("不能选择过去的时间\n   请重新选择");
                    } else {
                        time = SimpleUtils.getTimeStamp(selectDate + " " + selectTime);
                        tv_time.setText(selectDate + " " + selectTime);
                        pw.dismiss();
                    }
                }else {
                    // getTimeStamp's result is compared with the current time in seconds. An
                    // earlier day fails this check and resets time to 0, so buyGoods stays
                    // blocked.
                    time = SimpleUtils.getTimeStamp(selectDate + " " + selectTime);
                    if (time < System.currentTimeMillis() / 1000) {
                        toast("不能选择过去的时间\n   请重新选择");
                        time = 0;
                    } else {
                        tv_time.setText(selectDate + " " + selectTime);
                        pw.dismiss();
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves time unchanged, so any time confirmed earlier still applies.
                pw.dismiss();
            }
        });
    }

    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int day) {
            // This uses the same year×10000 + month×100 + day key as currentDay, with month taken
            // as the picker reports it.
            selectDay = year * 10000 + month * 100 + day;
            selectDate = year + "-" + (month<10?"0"+month:month) + "-" + (day<10?"0"+day:day);
        }
    };

    TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
        @Override
        public void onChange(int hour, int minute) {
            // Hour and minute are both zero-padded, so 7 and 3 become "07:03". The raw values are
            // kept for the same-day check.
            selectTime = (hour< 10?"0"+hour:hour) + ":" + (minute < 10 ? "0" + minute : minute);
            selectHour = hour;
            selectMinute = minute;
        }
    };

    /**
     * Full-screen payment sheet. A six-character password that matches the saved one dismisses it
     * and calls buyGoods. The back icon or a tap on the outer layout only closes it.
     */
    private void showPopupWindow(final BaseActivity activity, View view) {

        View popupView = activity.makeView(R.layout.pupopwindow_pay);
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        RelativeLayout rl_pupopwindow = (RelativeLayout) popupView.findViewById(R.id.rl_pupopwindow);
        ImageView iv_back = (ImageView) popupView.findViewById(R.id.iv_back);
        TextView tv_surplus = (TextView) popupView.findViewById(R.id.tv_surplus);
        final EditText et_pwd= (EditText) popupView.findViewById(R.id.et_pwd);
        TextView tv_zhifubao = (TextView) popupView.findViewById(R.id.tv_zhifubao);
        TextView tv_weixin = (TextView) popupView.findViewById(R.id.tv_weixin);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching only at exactly six characters means a wrong entry must be edited back
                // below six before it is checked again.
                if (editable.length()==6){
                    if (et_pwd.getText().toString().equals(sp.getStringValue("yeah_pay_pwd"))){
                        mPopupWindow.dismiss();
                        buyGoods();
                    }else {
                        toast("密码错误");
                    }
                }
            }
        });
        // The balance comes from the cached "yeah_wallet" preference.
        tv_surplus.setText(String.format(activity.getString(R.string.surplus1),sp.getStringValue("yeah_wallet")));
        rl_pupopwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    //购买商品
    private void buyGoods() {
        // This runs after the payment popup is already dismissed. Without a visit time, the user
        // sees a toast and has to open the payment popup again.
        if (time==0){
            toast("请选择到店时间");
            return;
        }
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("customer_manager_id", "2");
        params.put("phone", orderVo.getPhone());
        params.put("order_num", orderVo.getOrder_num());
        // The visit timestamp in seconds is sent as a decimal string.
        params.put("come_time", time + "");
        params.put("is_give", orderVo.getIs_give());
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Shop/finish_goods_order", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Both the outer response flag and the inner result flag must report success.
                // Otherwise the server's failure message is shown.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    toast("购买成功");
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            // A network failure gets no handling beyond what RespJSONObjectListener does itself.
            @Override
            public void doFailed() {
            }
        });
    }
    @Override
    public int setLayoutResID() {
        return R.layout.activity_order_goods;
    }
}
