/*
 * Shows one order per row: the customer manager's avatar and nickname, the order number, the order
 * time, the contact phone and the total, plus either a seat number or an arrival time. A tap opens
 * MyOrderDetailActivity with the row's MyOrderVo.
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
import com.cyvaza.merchant.activity.mine.MyOrderDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MyOrderVo;

import java.util.List;

/**
 * CLASSNAME MyOrderAdapter .<br/>
 * <b>功能:我的订单列表</b><br/>
 */
public class MyOrderAdapter extends UltimatCommonAdapter<MyOrderVo,MyOrderAdapter.ViewHolder> {


    public MyOrderAdapter(BaseActivity activity, List<MyOrderVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_myorder_records);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MyOrderVo vo =getItem(position);
            // getCustomer_manager must return non-null here, since both the avatar and the
            // nickname are read from it.
            SimpleUtils.showGlideView(activity,vo.getCustomer_manager().getImg_url(),viewHolder.ci_thumb);
            viewHolder.tv_num.setText(String.format(activity.getString(R.string.order_id),vo.getNum()));
            viewHolder.tv_name.setText("客户经理:"+vo.getCustomer_manager().getNickname());
            // The time text gets "000" appended, a factor of 1000, and formatTime is called here
            // without a pattern argument.
            viewHolder.tv_time.setText("下单时间:"+Utils.formatTime(vo.getTime()+"000"));
            viewHolder.tv_phone.setText("联系电话:"+vo.getContact_phone());
            viewHolder.tv_mmoney.setText("¥"+vo.getTotal());

            // An empty come_time and the string "0" are treated alike and show the seat; any other
            // value is formatted as the arrival time. The || stops at the first true test, so
            // equals runs only when isEmpty returns false.
            if(Utils.isEmpty(vo.getCome_time())||vo.getCome_time().equals("0")){
                viewHolder.tv_set.setText("座位号:"+vo.getSeat());
            }else {
                viewHolder.tv_set.setText("到店时间:"+Utils.formatTime(vo.getCome_time()+"000"));
            }

            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.skip(MyOrderDetailActivity.class,vo);
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        CircleImageView ci_thumb;
        RelativeLayout rl_item;
        TextView tv_name,tv_time,tv_phone,tv_mmoney,tv_set,tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
