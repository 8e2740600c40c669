/*
 * Lists gifts of one kind, fixed at construction, and words each row as received or given
 * according to sift. onBindViewHolder hands every row to loadView, which picks loadEntityGift or
 * loadVirtualGift by type. Each of those fills the name, thumbnail, title and date, and sets a tap
 * that opens MyGiftsDetailActivity with the item, its kind and the sift. type stays fixed for the
 * adapter's life, while sift can be replaced through setSift.
 */
package com.cyvaza.merchant.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.mine.MyGiftsActivity;
import com.cyvaza.merchant.activity.mine.MyGiftsDetailActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.MyGiftVo;

import java.util.List;

/**
 * CLASSNAME MyGiftsAdapter .<br/>
 * <b>功能:我的礼物适配器</b><br/>
 */
public class MyGiftsAdapter extends UltimatCommonAdapter<MyGiftVo,MyGiftsAdapter.ViewHolder> {

    /**
     * type is matched against the gift-kind constants in MyGiftsActivity and sift against
     * TYPE_GET_GIFT; neither value is checked when it is stored.
     */
    private int type,sift;//type 3:实体礼物,4:虚拟礼物

    public MyGiftsAdapter(BaseActivity activity, List<MyGiftVo> dataList,int type,int sift) {
        super(activity, ViewHolder.class, R.id.class, dataList, R.layout.item_mygifts);
        this.type=type;
        this.sift=sift;
    }

    /**
     * Only rows bound after this call use the new value; rows already on screen keep their old
     * wording until they are bound again.
     */
    public void setSift(int sift) {
        this.sift = sift;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MyGiftVo vo =getItem(position);
            loadView(type,sift,viewHolder,vo);
        }
    }

    private void loadView(int type, int sift, ViewHolder viewHolder, final MyGiftVo vo) {
        // A type that matches neither constant falls to default and leaves the row exactly as it
        // was.
        switch (type){
            case MyGiftsActivity.TYPE_ENTITY_GIFT:
                loadEntityGift(sift,viewHolder,vo);
                break;
            case MyGiftsActivity.TYPE_VIRTUAL_GIFT:
                loadVirtualGift(sift,viewHolder,vo);
                break;
            default:
                break;
        }
    }

    //虚拟礼物
    private void loadVirtualGift(final int sift, ViewHolder viewHolder, final MyGiftVo vo) {
        viewHolder.tv_name.setText(vo.getV_g().getName());
        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getV_g().getImg_url())).into(viewHolder.iv_thumb);
        // Any sift other than TYPE_GET_GIFT is worded as given.
        if( sift==MyGiftsActivity.TYPE_GET_GIFT){
            viewHolder.tv_title.setText(String.format(activity.getString(R.string.str_get),vo.getResoult_user()));
        }else {
            viewHolder.tv_title.setText(String.format(activity.getString(R.string.str_given),vo.getResoult_user()));
        }
        // Only this virtual path checks for an empty time; an empty value puts placeholder text
        // into the time2 format instead of a date.
        if(!Utils.isEmpty(vo.getTime())){
            // The time text gets "000" appended, which multiplies it by 1000, before it is
            // formatted as yyyy-MM-dd.
            viewHolder.tv_time.setText(String.format(activity.getString(R.string.time2),Utils.formatTime(vo.getTime()+"000","yyyy-MM-dd")));
        }else {
            viewHolder.tv_time.setText(  String.format(activity.getString(R.string.time2),"暂无时间"));
        }

        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same sift is passed along.
                activity.skip(MyGiftsDetailActivity.class,vo, MyGiftsActivity.TYPE_VIRTUAL_GIFT,sift);
            }
        });

    }

    //实体礼物
    private void loadEntityGift(final int sift, ViewHolder viewHolder, final MyGiftVo vo) {

        // equals is called on the voucher value, so that value must be non-null. Only the exact
        // string "1" selects the greyed style and shows the stamp image.
        if(vo.getVoucher().equals("1")){
            //已使用
            viewHolder.tv_title.setTextColor(Color.parseColor("#9B9B9B"));
            viewHolder.tv_name.setTextColor(Color.parseColor("#9B9B9B"));
            viewHolder.tv_time.setTextColor(Color.parseColor("#9B9B9B"));
            // Every property set in one branch is also set in the other, because holders are
            // reused across rows with different voucher states.
            viewHolder.iv_next.setVisibility(View.GONE);
            viewHolder.iv_pass_image.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_name.setTextColor(Color.parseColor("#F2E61C"));
            viewHolder.tv_time.setTextColor(Color.parseColor("#fa3839"));
            viewHolder.iv_next.setVisibility(View.VISIBLE);
            viewHolder.iv_pass_image.setVisibility(View.GONE);
        }

        viewHolder.tv_name.setText(vo.getCommer().getName());
        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getCommer().getImg())).into(viewHolder.iv_thumb);
        if(sift== MyGiftsActivity.TYPE_GET_GIFT){
            viewHolder.tv_title.setText(String.format(activity.getString(R.string.str_get),vo.getResoult_user()));
        }else {
            viewHolder.tv_title.setText(String.format(activity.getString(R.string.str_given),vo.getResoult_user()));
        }
        // Unlike the virtual path, this path formats the time without checking for an empty value.
        viewHolder.tv_time.setText(  String.format(activity.getString(R.string.time2),Utils.formatTime(vo.getTime()+"000","yyyy-MM-dd")));


        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the row's kind and the sift value that was captured
                // when this row was bound.
                activity.skip(MyGiftsDetailActivity.class,vo, MyGiftsActivity.TYPE_ENTITY_GIFT,sift);
            }
        });
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView iv_thumb;
        RelativeLayout rl_item;
        TextView tv_name,tv_time,tv_title;
        ImageView iv_next,iv_pass_image;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
