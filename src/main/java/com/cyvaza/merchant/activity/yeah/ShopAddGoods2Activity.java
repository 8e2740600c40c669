/*
 * Final step after a goods item has been created: it shows the item's picture and, when
 * btn_complete is tapped, asks the server to change that item's status. The goods id and the local
 * image path are read as the "0" and "1" values passed to the activity. A successful reply shows a
 * toast, posts a ReFreshEvent with type -1 on the default EventBus so OnSaleFragment subscribers
 * can reload, and closes the screen. A rejected reply shows the server's message and keeps the
 * screen open.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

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
import com.cyvaza.merchant.fragment.yeah.OnSaleFragment;
import com.cyvaza.merchant.vo.GoodsVo;
import com.cyvaza.merchant.vo.RespVo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ShopAddGoods2Activity extends SimpleActivity {
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.ci_thumb)
    private CircleImageView ci_thumb;
    private String goods_id;
    private String path;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_add_goods2;
    }

    @Override
    public void initBusiness() {
        loadView();
    }

    private void loadView() {
        goods_id = (String) getVo("0");
        path = (String) getVo("1");

        // Decodes a reduced bitmap from the file path rather than loading the full image into the
        // round thumbnail.
        Bitmap newBitmap = Utils.getSmallBitmap(path);
        ci_thumb.setImageBitmap(newBitmap);
    }

    @OnClick(R.id.btn_complete)
    void next(View view) {
        changeGoodsStatus();
    }

    private void changeGoodsStatus() {
        showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("goods_id", goods_id);
        // Sends handle_type "2" together with the stored token and the id of the goods item just
        // created.
        params.put("handle_type", "2");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/ShopGoods/change_goods_status", params, new RespJSONObjectListener
                (activity) {

            @Override
            public void getResp(JSONObject obj) {
                RespVo<GoodsVo> resp = GsonTools.getVo(obj.toString(), RespVo.class);
                if (resp.isSuccess() && resp.getRes().isSuccessResp()) {
                    toast("操作成功");

                    OnSaleFragment.ReFreshEvent reFreshEvent = new OnSaleFragment.ReFreshEvent();
                    reFreshEvent.setType(-1);
                    EventBus.getDefault().post(reFreshEvent);

                    finish();
                } else {
                    activity.toast(resp.getFailedMsg());
                }
                ((ShopAddGoods2Activity) activity).dismissDialog();
            }

            // On a transport failure only the progress dialog is closed, so the user can press
            // complete again.
            @Override
            public void doFailed() {
                ((ShopAddGoods2Activity) activity).dismissDialog();
            }
        });
    }

    @OnClick(R.id.iv_back)
    void back(View view) {
        // Leaves without changing the goods status.
        finish();
    }

}
