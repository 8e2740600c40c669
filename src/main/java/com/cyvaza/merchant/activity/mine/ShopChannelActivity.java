/*
 * Shows the purchase channel list. On start it sets the title bar and posts an empty request, then
 * inflates one clickable row per returned channel into ll_main. Each row shows the channel title
 * and a Glide-loaded thumbnail, and tapping a row opens ADVActivity with that channel's link URL.
 * A progress dialog covers the request and is dismissed on both the response path and the failure
 * path.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.activity.ADVActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.ShopChannelVo;
import com.cyvaza.merchant.widget.TitleBar;

import java.util.List;

import org.json.JSONObject;

/**
 * 采购通道
 */
public class ShopChannelActivity extends SimpleActivity {

    /**
     * Rows are appended here and this class never clears it, so every query call adds a full set
     * of rows.
     */
    @ViewInject(R.id.ll_main)private LinearLayout ll_main;

    @Override
    public int setLayoutResID() {
        return R.layout.activity_shopchannel;
    }

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("采购通道").back();
        query();
    }

    private void query(){
        showDialog();
        PostParams params=new PostParams();
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/purchase_way", params, new RespJSONObjectListener(activity){
            @Override
            public void getResp(JSONObject jsonObject) {
                // The envelope is parsed as a raw RespVo because the generic type is erased at
                // this call, so the rows are read separately through getListData with the element
                // class.
                final RespVo<ShopChannelVo> vo= GsonTools.getVo(jsonObject.toString(),RespVo.class);
                if (vo.isSuccess()&&vo.getRes().isSuccessResp()){
                    List<ShopChannelVo> list=vo.getListData(jsonObject,ShopChannelVo.class);
                    // An empty list adds no rows and shows no message; the dialog is still
                    // dismissed below.
                    if (!Utils.isEmpty(list)){
                        for (final ShopChannelVo data:list){
                            View view=makeView(R.layout.item_shop_channel);
                            ImageView iv_thumb= (ImageView) view.findViewById(R.id.iv_thumb);
                            TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
                            tv_title.setText(data.getTitle());
                            // Using the application context ties the Glide request to the app's
                            // lifecycle rather than this screen's; img_url passes through
                            // SimpleUtils.getImageUrl before loading.
                            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(data.getImg_url())).into(iv_thumb);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // data is final, so each listener captures its own row's
                                    // channel and opens that channel's link_url.
                                    skip(ADVActivity.class,data.getLink_url());
                                }
                            });
                            ll_main.addView(view);
                        }
                    }
                }else {
                    activity.toast(vo.getFailedMsg());
                }
                // Reached after both the success branch and the error branch, so the dialog closes
                // once the rows are built or the error is shown.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                // A transport failure only hides the dialog, with no message, and the list stays
                // empty.
                dismissDialog();
            }
        });
    }

}
