/*
 * Lists goods as rows showing a thumbnail, name, sales count, stock, listing date and price per
 * unit, and opens ShopGoodsDetailActivity when a row is tapped. All text comes from localized
 * format strings filled in onBindViewHolder.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.ShopGoodsDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GoodsVo;

import java.util.List;

public class YeahSaleAdapter extends UltimatCommonAdapter<GoodsVo, YeahSaleAdapter.ViewHolder> {

    public YeahSaleAdapter(BaseActivity activity, List<GoodsVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_yeah_onsale);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) h;
            final GoodsVo vo = getItem(position);
            SimpleUtils.showGlideView(activity, vo.getImg_url(), holder.iv_thumb);
            holder.tv_name.setText(vo.getName());
            holder.tv_sale_num.setText(String.format(activity.getString(R.string.sale_num), vo.getSales()));
            holder.tv_store_num.setText(String.format(activity.getString(R.string.store_num), (vo.getStock())));
            // Three zeros are appended as text to reach milliseconds, and the yyyy/MM/dd pattern
            // then keeps only the date part.
            holder.tv_time.setText(String.format(activity.getString(R.string.sale_time), Utils.formatTime(vo.getTime() + "000", "yyyy/MM/dd")));
            // The unit follows the formatted price after a slash, so a unit of "kg" yields the
            // price text followed by "/kg".
            holder.tv_cost.setText(String.format(activity.getString(R.string.order_cost), (vo.getPrice())) + "/" + vo.getUnit());
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the goods id is passed to the detail screen, not the whole item.
                    activity.skip(ShopGoodsDetailActivity.class, vo.getId());
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        RelativeLayout rl_item;
        TextView tv_name, tv_time, tv_sale_num, tv_store_num, tv_cost;
        ImageView iv_thumb;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
