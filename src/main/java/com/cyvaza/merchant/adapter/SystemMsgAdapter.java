/*
 * Lists system messages as rows with an icon, a title and a timestamp, and routes a tap to one of
 * two screens by message type. onBindViewHolder chooses between a bundled icon and a remote image
 * and formats the time. It then installs a listener that captures the item and its bind-time
 * position.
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
import com.cyvaza.merchant.activity.mine.HandleMsgActivity;
import com.cyvaza.merchant.activity.msg.SystemMsgDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.SystemMsgVo;

import java.util.List;

public class SystemMsgAdapter extends UltimatCommonAdapter<SystemMsgVo, SystemMsgAdapter.ViewHolder> {

    public SystemMsgAdapter(BaseActivity activity, List<SystemMsgVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_msg_main);
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder h, final int position) {
        if (h instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) h;
            final SystemMsgVo vo = getItem(position);
            // A message with an empty image URL uses the local system icon; otherwise Glide loads
            // the URL. Both branches set the image, so a recycled row does not keep another
            // message's picture.
            if (Utils.isEmpty(vo.getImg_url())) {
                holder.ci_thumb.setImageResource(R.drawable.icon_news_system);
            } else {
                Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(holder.ci_thumb);
            }
            holder.tv_name.setText(vo.getTitle());
            // Three zeros appended as text turn stored seconds into milliseconds, e.g. 1500000000
            // becomes "1500000000000" before formatting.
            holder.tv_content.setText(Utils.formatTime(vo.getTime() + "000"));
            // The count badge is hidden for every row in this list.
            holder.tv_num.setVisibility(View.GONE);
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens SystemMsgDetailActivity with the message. Type 2 opens
                    // HandleMsgActivity with the message and the position captured at bind time,
                    // which is why position is final. Any other type does nothing on tap.
                    if (1 == vo.getMsg_type()) {
                        activity.skip(SystemMsgDetailActivity.class, vo);
                    } else if (2 == vo.getMsg_type()) {
                        activity.skip(HandleMsgActivity.class, vo, position);
                    }
                }
            });
        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        RelativeLayout rl_item;
        CircleImageView ci_thumb;
        TextView tv_name, tv_content, tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
