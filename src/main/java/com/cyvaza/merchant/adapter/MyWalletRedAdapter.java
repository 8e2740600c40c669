/*
 * Supplies rows from LotteryWinnerVo items using the item_mywallet_red layout; binding only
 * attaches a click listener to each row.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.vo.LotteryWinnerVo;

import java.util.List;

/**
 * CLASSNAME MyWalletRedAdapter .<br/>
 */
public class MyWalletRedAdapter extends UltimatCommonAdapter<LotteryWinnerVo, MyWalletRedAdapter.ViewHolder> {

    public MyWalletRedAdapter(BaseActivity activity, List<LotteryWinnerVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_mywallet_red);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        // Holders of any class other than this adapter's ViewHolder are left unbound.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final LotteryWinnerVo vo = getItem(position);

            // The listener body is empty, so a tap on the row starts nothing.
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * No field of this holder is assigned in this class; the field names follow view ids, and the
     * constructor hands R.id.class and this holder class to the base adapter.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        CircleImageView ci_thumb;
        RelativeLayout rl_item;
        TextView tv_time, tv_name, tv_cost,tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
