/*
 * Renders the goods lines of one order: each MyOrderDetailVo supplies a picture, a name, a
 * quantity and a unit price, and the last two are placed into the order_num and order_cost string
 * formats.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MyOrderDetailVo;

import java.util.List;

/**
 * CLASSNAME MyOrderDetailAdapter .<br/>
 * <b>功能:订单详情列表</b><br/>
 */
public class MyOrderDetailAdapter extends UltimatCommonAdapter<MyOrderDetailVo, MyOrderDetailAdapter.ViewHolder> {

    public MyOrderDetailAdapter(BaseActivity activity, List<MyOrderDetailVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_myorder_detail);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MyOrderDetailVo vo = getItem(position);

            // The goods image path goes through SimpleUtils.getImageUrl and is loaded with the
            // application context.
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getGoods_img_url())).into(viewHolder.iv_thumb);
            viewHolder.tv_name.setText(vo.getGoods_name());
            // String.format fills the resource's placeholder with the value; if the placeholder
            // type does not match the value, formatting throws at bind time.
            viewHolder.tv_num.setText(String.format(activity.getString(R.string.order_num), vo.getGoods_num()));
            viewHolder.tv_cost.setText(String.format(activity.getString(R.string.order_cost), vo.getGoods_price()));

            // The listener body is empty, so tapping a goods line does nothing.
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView iv_thumb;
        RelativeLayout rl_item;
        TextView tv_name,tv_desc,tv_num,tv_cost;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
