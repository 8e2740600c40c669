/*
 * Shows one order passed in by the caller. Its header fields are filled straight from that object,
 * and then the server is asked for the order's goods, with one inflated row per item appended to
 * ll_goods. The next button posts the order's voucher back to the server to confirm it. Both
 * requests open the loading dialog and close it on success, on a server error and on a network
 * failure. The vo field is set once in initBusiness and is read by initView, query and
 * handleOrder.
 */
package com.cyvaza.merchant.activity.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.CircleImageView;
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
import com.cyvaza.merchant.vo.MyOrderDetailVo;
import com.cyvaza.merchant.vo.MyOrderVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.List;

import org.json.JSONObject;

public class MyOrderDetailActivity extends SimpleActivity {

    @ViewInject(R.id.tv_next)
    private TextView tv_next;

    @ViewInject(R.id.ci_avatar)
    private CircleImageView ci_avatar;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.tv_user_tel)
    private TextView tv_user_tel;

    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;

    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;

    @ViewInject(R.id.tv_manager)
    private TextView tv_manager;

    @ViewInject(R.id.ll_goods)
    private LinearLayout ll_goods;

    @ViewInject(R.id.tv_order_people)
    private TextView tv_order_people;

    @ViewInject(R.id.tv_order_come)
    private TextView tv_order_come;

    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;


    /**
     * The order handed over by the previous screen; it must be set before initView, query or
     * handleOrder run.
     */
    private MyOrderVo vo;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_myorder_detail;
    }

    @Override
    public void initBusiness() {
        // Expects a MyOrderVo under key "0"; any other type fails the cast here before anything is
        // shown.
        vo = (MyOrderVo) getVo("0");


        new TitleBar(activity).setTitle("订单详情").back();

        // The header is filled from the passed order before the request, so it is visible while
        // the goods are still loading.
        initView();

        query();

    }


    private void initView() {
        // The user and the customer manager objects are dereferenced without checks, so an order
        // without either one throws here.
        SimpleUtils.showGlideView(activity, vo.getUser().getImg_url(), ci_avatar);
        tv_user_name.setText(vo.getUser().getNickname());
        tv_user_tel.setText(vo.getContact_phone());
        // An empty description is replaced with a fixed placeholder text.
        tv_desc.setText(Utils.isEmpty(vo.getDesc()) ? "暂无备注信息" : vo.getDesc());
        tv_manager.setText(String.format(activity.getString(R.string.order_manager), vo.getCustomer_manager().getNickname()));
        tv_order_num.setText(String.format(activity.getString(R.string.order_id), vo.getNum()));
        // the order time is given in seconds; "000" turns it into milliseconds
        tv_order_time.setText(String.format(activity.getString(R.string.order_time1), Utils.formatTime(vo.getTime() + "000", "yyyy/MM/dd HH:mm")));
        tv_order_people.setText("扫码人员:" + vo.getDeal_user_name());
        tv_order_come.setText("到店人数:" + vo.getCount());
    }


    private void query() {
        showDialog();
        PostParams params = new PostParams();
        // The goods request is keyed by the order id, and the token is read from the "merchant_sp"
        // preferences under "yeah_token".
        params.put("order_id", vo.getId());
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Order/view_order", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<MyOrderDetailVo> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Success needs both the outer success flag and the inner res flag; if either is
                // false, the server's failure message is shown as a toast instead.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    // Rows are appended to ll_goods, which is not cleared here, so each successful
                    // call adds its rows after any rows already shown.
                    List<MyOrderDetailVo> data = respVo.getListData(obj, MyOrderDetailVo.class);
                    // This loop variable shadows the vo field, so inside the loop vo means one
                    // goods item and not the order.
                    for (MyOrderDetailVo vo : data) {
                        View item = activity.makeView(R.layout.item_myorder_detail);

                        ImageView iv_thumb = (ImageView) item.findViewById(R.id.iv_thumb);

                        TextView tv_name = (TextView) item.findViewById(R.id.tv_name);

                        TextView tv_cost = (TextView) item.findViewById(R.id.tv_cost);

                        TextView tv_desc = (TextView) item.findViewById(R.id.tv_desc);
                        // The price colour is set here, before the text is filled in further down.
                        tv_cost.setTextColor(Color.parseColor("#7bffff"));
                        tv_desc.setText("商品说明:" + vo.getDesc());

                        TextView tv_num = (TextView) item.findViewById(R.id.tv_num);

                        SimpleUtils.showGlideView(activity, vo.getGoods_img_url(), iv_thumb);
                        tv_name.setText(vo.getGoods_name());
                        tv_cost.setText(String.format(activity.getString(R.string.order_cost), vo.getGoods_price()));
                        tv_num.setText(String.format(activity.getString(R.string.order_num), vo.getGoods_num()));

                        ll_goods.addView(item);
                    }

                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                // Runs after both branches, so the dialog is closed whether or not the server
                // reported success.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                // A network failure only closes the dialog and shows no message.
                dismissDialog();
            }
        });
    }


    @OnClick(R.id.tv_next)
    void next(View view) {
        handleOrder();
    }

    /**
     * An empty voucher ends here with a toast and sends no request; otherwise the order id, the
     * voucher and the token are posted together.
     */
    private void handleOrder() {

        if (Utils.isEmpty(vo.getVoucher())) {
            toast("该用户还未付款");
        } else {
            showDialog();
            PostParams params = new PostParams();
            params.put("order_id", vo.getId());
            params.put("voucher", vo.getVoucher());
            params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
            HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Order/sure_voucher", params, new RespJSONObjectListener(activity) {
                @Override
                public void getResp(JSONObject obj) {
                    // The raw RespVo is enough here because only the success flags and the failure
                    // message are read, not any list data.
                    RespVo respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                    if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                        // On success only a toast is shown; the screen stays open and the order is
                        // not queried again.
                        toast("处理成功");
                    } else {
                        activity.toast(respVo.getFailedMsg());
                    }
                    dismissDialog();
                }

                @Override
                public void doFailed() {
                    dismissDialog();
                }
            });
        }

    }
}
