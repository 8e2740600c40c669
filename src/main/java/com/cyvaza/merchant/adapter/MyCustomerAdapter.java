/*
 * Fills each customer row with an avatar loaded through Glide, the last visit date, the nickname
 * and the total spent, from a list of CustomerVo items.
 */
package com.cyvaza.merchant.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircleImageView;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.CustomerVo;

import java.util.List;

/**
 * CLASSNAME MyCustomerAdapter .<br/>
 * <b>功能:我的客户列表</b><br/>
 */
public class MyCustomerAdapter extends UltimatCommonAdapter<CustomerVo,MyCustomerAdapter.ViewHolder> {


    public MyCustomerAdapter(BaseActivity activity, List<CustomerVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_customer);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final CustomerVo vo =getItem(position);


            // The image path is first passed through SimpleUtils.getImageUrl and is then loaded
            // with the application context rather than the activity.
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(viewHolder.ci_thumb);
            // Appending "000" multiplies the numeric text by 1000, so 1500000000 becomes
            // 1500000000000, before it is formatted as year/month/day.
            viewHolder.tv_content.setText(Utils.formatTime(vo.getLast_time()+"000","yyyy/MM/dd"));
            viewHolder.tv_name.setText(vo.getNickname());
            // The total is joined to a fixed label by string concatenation, so a null value would
            // appear as the text "null".
            viewHolder.tv_num.setText("累计消费:"+vo.getCount_money());


            // The listener body is empty, so tapping a row starts nothing.
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        CircleImageView ci_thumb;
        RelativeLayout rl_item;
        TextView tv_name,tv_content;
        TextView tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
