/*
 * Lays out gifts as tiles three to a row and, on a tap, opens a full-screen popup that shows the
 * gift and takes a message for the recipient before moving on to the purchase screen. The
 * recipient comes from the hosting GiftsActivity's guysInfoVo field, so the adapter works only
 * inside that activity, and the popup is anchored on its ll_gifts view. Confirming packs the gift,
 * the recipient and the trimmed message into a TempGiftsOrderVo for BuyGiftsActivity.
 */
package com.cyvaza.merchant.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.BuyGiftsActivity;
import com.cyvaza.merchant.activity.yeah.GiftsActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.GiftsVo;
import com.cyvaza.merchant.vo.GuysInfoVo;
import com.cyvaza.merchant.vo.TempGiftsOrderVo;

import java.util.List;

public class GiftsAdapter extends UltimatCommonAdapter<GiftsVo, GiftsAdapter.ViewHolder> {

    public GiftsAdapter(BaseActivity activity, List<GiftsVo> data) {
        super(activity, ViewHolder.class, R.id.class, data, R.layout.item_gifts);
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            final GiftsVo vo = getItem(position);

            // Each tile gets a third of the width AppUtils.getWidth reports after 60 px are set
            // aside, e.g. 1080 gives (1080 - 60) / 3 = 340; integer division drops any remainder.
            holder.ll_item.getLayoutParams().width = (AppUtils.getWidth(activity) - 60) / 3;
            Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(holder.iv_thumb);

            holder.tv_name.setText(vo.getName());
            // The price goes through the R.string.price format string, so its placeholder must fit
            // the type getPrice returns.
            holder.tv_price.setText(String.format(activity.getString(R.string.price), vo.getPrice()));

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(activity, vo, activity.findViewById(R.id.ll_gifts));
                }
            });

        }
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        ImageView iv_thumb;
        TextView tv_name;
        TextView tv_price;

        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Builds a fresh popup on every tap; the cast to GiftsActivity throws ClassCastException under
     * any other host. The recipient is read at this moment, so a later reassignment of guysInfoVo
     * affects only popups opened afterwards.
     */
    private void showPopupWindow(final BaseActivity activity, final GiftsVo vo, View view) {
        final GuysInfoVo guysInfoVo = ((GiftsActivity) activity).guysInfoVo;

        View popupView = activity.makeView(R.layout.pupopwindow_gifts);
        // Passing true makes the popup focusable so the message field can take keyboard input;
        // both sizes make it cover the whole window.
        final PopupWindow mPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        // The popup background is transparent, so only the layout's own views draw over the
        // screen.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        RelativeLayout rl_pupopwindow = (RelativeLayout) popupView.findViewById(R.id.rl_pupopwindow);
        final ImageView iv_thumb = (ImageView) popupView.findViewById(R.id.iv_thumb);
        final TextView tv_name = (TextView) popupView.findViewById(R.id.tv_name);
        final TextView tv_price = (TextView) popupView.findViewById(R.id.tv_price);
        final EditText et_desc = (EditText) popupView.findViewById(R.id.et_desc);
        final TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        final TextView tv_submit = (TextView) popupView.findViewById(R.id.tv_submit);

        Glide.with(activity.getApplicationContext()).load(SimpleUtils.getImageUrl(vo.getImg_url())).into(iv_thumb);

        tv_name.setText(vo.getName());
        tv_price.setText(String.format(activity.getString(R.string.price), vo.getPrice()));

        et_desc.setHint("想对 \"" + guysInfoVo.getNickname() + "\"说");

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempGiftsOrderVo orderVo = new TempGiftsOrderVo();
                // A blank message becomes "", otherwise the trimmed text is kept, e.g. "  hi "
                // becomes "hi".
                orderVo.setDesc(!Utils.isEmpty(et_desc.getText().toString().trim()) ? et_desc.getText().toString().trim(): "");
                orderVo.setGiftsVo(vo);
                orderVo.setGuysInfoVo(guysInfoVo);

                activity.skip(BuyGiftsActivity.class, orderVo);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Taps on the full-screen root layout close the popup the same way Cancel does.
        rl_pupopwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Centres the popup in the activity window; the ll_gifts view serves only as the anchor
        // that supplies the window token.
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

}
