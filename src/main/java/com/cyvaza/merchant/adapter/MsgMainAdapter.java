/*
 * Binds the message home list: each MsgMainVo row gets an icon, a name, a title and an
 * unread-count badge, and tapping the row opens the screen that matches its type. The type value
 * drives both the icon chosen here and the target screen in the click handler, with the same
 * three-way split: 1, 2, and anything else. Tapping a type-1 row also clears the count on that
 * same item object, so the badge stays hidden when the row is bound again.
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
import com.cyvaza.merchant.activity.mine.MyCustomerActivity;
import com.cyvaza.merchant.activity.mine.MyFansActivity;
import com.cyvaza.merchant.activity.msg.SystemMsgActivity;
import com.cyvaza.merchant.vo.MsgMainVo;

import java.util.List;

/**
 * CLASSNAME MsgMainAdapter .<br/>
 * <b>功能:消息主页</b><br/>
 */
public class MsgMainAdapter extends UltimatCommonAdapter<MsgMainVo,MsgMainAdapter.ViewHolder> {


    public MsgMainAdapter(BaseActivity activity, List<MsgMainVo> dataList) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_msg_main);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        // Holders of any other class are left unbound.
        if (holder instanceof ViewHolder) {
            // Both locals are final so that the anonymous click listener below can use the holder
            // and the item.
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MsgMainVo vo =getItem(position);


            // The click handler below repeats this exact split; changing one mapping without the
            // other would make the icon disagree with the screen that opens.
            if(1==vo.getType()){
                viewHolder.ci_thumb.setImageResource(R.drawable.icon_news_system);
            }else if(2==vo.getType()){
                viewHolder.ci_thumb.setImageResource(R.drawable.icon_news_customer);
            }else {
                viewHolder.ci_thumb.setImageResource(R.drawable.icon_news_fans);
            }
            viewHolder.tv_name.setText(vo.getName());
            viewHolder.tv_content.setText(vo.getTitle());

            //消息数量
            if(vo.getCount()==0){
                // Both branches set visibility because row views are reused; without this, a row
                // with a count of 0 bound after a row with a badge would still show that badge.
                viewHolder.tv_num.setVisibility(View.GONE);
            }else {
                viewHolder.tv_num.setVisibility(View.VISIBLE);
                // Concatenating with "" turns the number into text; an int passed straight to
                // setText is read as a string resource id instead.
                viewHolder.tv_num.setText(""+vo.getCount());
            }


            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(1==vo.getType()){
                        activity.skip(SystemMsgActivity.class);
                        // Only type-1 rows reset the count. vo is the list's own element, so a
                        // later bind reads 0 and hides the badge again; types 2 and others keep
                        // their count after a tap.
                        vo.setCount(0);
                        viewHolder.tv_num.setVisibility(View.GONE);
                    }else if(2==vo.getType()){
                        activity.skip(MyCustomerActivity.class);
                    }else {
                        activity.skip(MyFansActivity.class);
                    }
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
