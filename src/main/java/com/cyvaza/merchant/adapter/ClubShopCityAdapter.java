/*
 * Binds goods into fixed-width grid cells with an image, name, price, a seckill marker and a
 * quantity counter with minus and plus buttons. The counter's text is the working count. It starts
 * from the hosting ClubShopCityActivity's getNum for the goods id, and the buttons change it by
 * one. Each change posts a BuyGoodsEvent with the goods id, the new count and the price on
 * EventBus, so the cart can be updated.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.AppUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ClubShopCityActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GoodsVo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 商城购物适配器
 */
public class ClubShopCityAdapter extends UltimatCommonAdapter<GoodsVo, ClubShopCityAdapter.ViewHolder> {

    /**
     * Step codes passed to BuyGoods to pick the branch; they are only compared, never stored.
     */
    private final int TYPE_SUB = 1;//数量减1
    private final int TYPE_ADD = 2;//数量加1

    public ClubShopCityAdapter(BaseActivity activity, List<GoodsVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_goods);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {

        if (h instanceof ViewHolder) {

            final ViewHolder holder = (ViewHolder) h;

            final GoodsVo vo = getItem(position);

            // Three cells share the width after 60 is taken off. If AppUtils.getWidth returns
            // 1080, each cell is (1080 - 60) / 3 = 340, and integer division drops any remainder.
            holder.ll_goods_item.getLayoutParams().width = (AppUtils.getWidth(activity) - 60) / 3;
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(holder.iv_thumb);

            holder.tv_name.setText(vo.getName());

            holder.tv_price.setText(String.format(activity.getString(R.string.price), vo.getPrice()));
            // The count comes from the hosting activity, so this adapter must be used in a
            // ClubShopCityActivity. Reading it on every bind keeps a recycled cell from showing
            // another item's count.
            holder.tv_num.setText(((ClubShopCityActivity) activity).getNum(vo.getId()) + "");

            // Only "1" shows the marker and any other value hides it, so a recycled cell does not
            // keep a marker from a previous item.
            if ("1".equals(vo.getIs_seckill())) {
                holder.iv_seckill.setVisibility(View.VISIBLE);
            } else {
                holder.iv_seckill.setVisibility(View.GONE);
            }

            holder.tv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyGoods(TYPE_SUB, holder.tv_num, vo);
                }
            });

            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyGoods(TYPE_ADD, holder.tv_num, vo);
                }
            });

            holder.ll_goods_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

    }

    /**
     * 购买商品
     */
    private void BuyGoods(int type, TextView tv, GoodsVo vo) {
        // The count is parsed back from the TextView, so its text must always be a decimal
        // integer.
        switch (type) {
            case TYPE_SUB:
                // Subtract stops at zero: "2" becomes "1" and posts an event, while "0" is left
                // alone and nothing is posted. Add has no upper bound.
                if (Integer.parseInt(tv.getText().toString()) > 0) {
                    tv.setText((Integer.parseInt(tv.getText().toString()) - 1) + "");
                    RefrshBuyGoods(tv, vo);
                }
                break;
            case TYPE_ADD:
                tv.setText((Integer.parseInt(tv.getText().toString()) + 1) + "");
                RefrshBuyGoods(tv, vo);
                break;
        }
    }

    /**
     * 更新购物车
     */
    private void RefrshBuyGoods(TextView tv, GoodsVo vo) {
        // The event carries the absolute count, not the step, so a subscriber can replace the
        // stored quantity. For example, pressing plus on "1" posts num 2 with the same id and
        // price.
        ClubShopCityActivity.BuyGoodsEvent event = new ClubShopCityActivity.BuyGoodsEvent();
        int num = Integer.parseInt(tv.getText().toString());
        event.setId(vo.getId());
        event.setNum(num);
        event.setPrice(vo.getPrice());
        EventBus.getDefault().post(event);
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        ImageView iv_thumb, iv_seckill;
        TextView tv_name, tv_price, tv_sub, tv_add, tv_num;

        LinearLayout ll_goods_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
