/*
 * Confirms and pays for a gift order. The order passed in under key "0" fills the recipient
 * fields, and a discount request then fills in the prices. The next button opens a payment popup.
 * Typing six characters that match the saved pay password closes the popup and posts the gift. The
 * discount moves from getDiscount through the discount field into loadView, which both network
 * callbacks call, so the price area appears whether or not the request succeeds.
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
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.vo.DiscountVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.TempGiftsOrderVo;
import com.cyvaza.merchant.widget.TitleBar;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class BuyGiftsActivity extends SimpleActivity {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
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
    @ViewInject(R.id.tv_manager)
    private TextView tv_manager;
    /**
     * Prints at most two decimals and drops trailing zeros, so 8.50 shows as "8.5" and 170.0 as
     * "170".
     */
    private DecimalFormat fnum = new DecimalFormat("####0.##");
    private TempGiftsOrderVo orderVo;
    private String discount;
    private SpUtil sp;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("确认订单").back();
        sp = new SpUtil(activity, "merchant_sp");
        // The cast assumes the caller stored a TempGiftsOrderVo under key "0". Its recipient info
        // and gift price are read here and again in loadView and buyGifts.
        orderVo= (TempGiftsOrderVo) getVo("0");
        tv_name.setText(orderVo.getGuysInfoVo().getNickname());
        tv_tel.setText(orderVo.getGuysInfoVo().getPhone());
        et_desc.setText(orderVo.getDesc());
        // Prices stay hidden until this request returns, because only loadView makes rl_pay
        // visible and binds the next button.
        getDiscount();
    }

    // 获取折扣
    private void getDiscount() {
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("commer_id", "1");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Shop/get_discount", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<DiscountVo> respVo= GsonTools.getVo(jsonObject.toString(),RespVo.class);
                // If the server reports a failure, discount keeps its earlier value, which is null
                // the first time, and loadView turns null into no discount.
                if (respVo.isSuccess()){
                    DiscountVo vo=respVo.getData(jsonObject,DiscountVo.class);
                    discount=vo.getDiscount();
                }else {
                    activity.toast(respVo.getFailedMsg());
                }
                loadView(discount);
            }
            @Override
            public void doFailed() {
                // On a network failure the screen is still filled in, using whatever discount is
                // already held.
                loadView(discount);
            }
        });
    }

    /**
     * The parameter hides the field, so the "1.00" default below changes only this call and not
     * the stored discount.
     */
    private void loadView(String discount) {
        rl_pay.setVisibility(View.VISIBLE);
        if (Utils.isEmpty(discount)){
            discount="1.00";
        }
        tv_oldprice.setText(String.format(activity.getString(R.string.cost),orderVo.getGiftsVo().getPrice()));
        // The discount is a fraction, and the label shows it times ten. For example, "0.85" shows
        // as 8.5, while the default "1.00" shows as 10.
        tv_discount.setText(String.format(activity.getString(R.string.discount),fnum.format(Float.parseFloat(discount)*10)));
        // The final price is discount times list price, computed in float. For example, 0.85 ×
        // "200" formats to "170". A non-numeric price or discount string makes parseFloat throw.
        tv_nowprice.setText(String.format(activity.getString(R.string.cost),fnum.format(Float.parseFloat(discount)*Float.parseFloat(orderVo.getGiftsVo().getPrice()))));
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the ll_gifts container, centred over it.
                showPopupWindow(activity, activity.findViewById(R.id.ll_gifts));
            }
        });
    }

    /**
     * Builds a full-screen payment sheet that takes focus. The password field is its only way to
     * reach buyGifts. The back icon and a tap on the outer layout both just dismiss it.
     */
    private void showPopupWindow(final BaseActivity activity, View view) {

        View popupView = activity.makeView(R.layout.pupopwindow_pay);
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable is set so that outside touches and Back can dismiss the window.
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
                // The check runs only when the text reaches exactly six characters. A wrong entry
                // shows a toast and leaves the text as is, so the user must delete characters
                // before the next check.
                if (editable.length()==6){
                    if (et_pwd.getText().toString().equals(sp.getStringValue("yeah_pay_pwd"))){
                        mPopupWindow.dismiss();
                        buyGifts();
                    }else {
                        toast("密码错误");
                    }
                }
            }
        });
        // The balance shown is the cached "yeah_wallet" value from preferences, not a fresh server
        // value.
        tv_surplus.setText(String.format(activity.getString(R.string.surplus1),sp.getStringValue("yeah_wallet")));
        rl_pupopwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    //购买礼物
    private void buyGifts() {
        // Sends the recipient id, the gift id and the trimmed message, with an empty string when
        // the message is blank.
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("user_id", orderVo.getGuysInfoVo().getId());
        params.put("virtual_gift_id", orderVo.getGiftsVo().getId());
        params.put("want_say", !Utils.isEmpty(et_desc.getText().toString().trim()) ? et_desc.getText().toString().trim() : "");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Gift/give_virtual_gift", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Success needs both the outer response flag and the inner result flag. Either one
                // failing shows the server's failure message.
                if (respVo.isSuccess()&&respVo.getRes().isSuccessResp()) {
                    toast("赠送成功");
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            // A network failure produces no message here beyond whatever RespJSONObjectListener
            // does itself.
            @Override
            public void doFailed() {
            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_order_gifts;
    }
}
