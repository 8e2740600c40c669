/*
 * Lists wallet orders from MyOrderVo items, showing the buyer's avatar and nickname from getUser,
 * the order number, the formatted order time and the total written as an incoming amount.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MyOrderVo;

import java.util.List;

/**
 * CLASSNAME MyWalletOrderAdapter .<br/>
 * <b>功能:钱包订单列表</b><br/>
 */
public class MyWalletOrderAdapter extends UltimatCommonAdapter<MyOrderVo, MyWalletOrderAdapter.ViewHolder> {

    public MyWalletOrderAdapter(BaseActivity activity, List<MyOrderVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_mywallet_order);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MyOrderVo vo = getItem(position);

            // getUser must return non-null here, since both the avatar and the nickname come from
            // it.
            SimpleUtils.showGlideView(activity,vo.getUser().getImg_url(),viewHolder.iv_thumb);
            viewHolder.tv_num.setText(String.format(activity.getString(R.string.order_id), vo.getNum()));
            viewHolder.tv_name.setText(vo.getUser().getNickname());
            // The time is multiplied by 1000 by appending "000", formatted with formatTime's
            // default pattern, and then placed into the order_time3 string.
            viewHolder.tv_time.setText(String.format(activity.getString(R.string.order_time3),(Utils.formatTime(vo.getTime() + "000"))));
            // A "+" is always prefixed to the total, whatever the total's own sign.
            viewHolder.tv_cost.setText("+"+vo.getTotal());

            // The listener body is empty, so tapping a row starts nothing.
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        CircleImageView iv_thumb;
        RelativeLayout rl_item;
        TextView tv_time, tv_name, tv_cost,tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
