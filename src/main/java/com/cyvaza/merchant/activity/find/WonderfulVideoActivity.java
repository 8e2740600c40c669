/*
 * Shows videos in a three-column pull-to-refresh grid, sorted by time or by popularity. The chosen
 * order lives in sift, which is sent as sort_type on every query. The first load and each pull use
 * the current value. A popup menu opened from the right-hand icon changes sift and reloads the
 * grid. The popup is built on first use and reused afterwards. Further taps on the icon open or
 * close it.
 */
package com.cyvaza.merchant.activity.find;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.AppUtils;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.VideoAdapter;
import com.cyvaza.merchant.vo.FindVideoVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 精彩视频
 */
public class WonderfulVideoActivity extends SimpleActivity {
    private VideoAdapter adapter;
    /**
     * Shared by the refresh listener and the popup handlers, so a pull keeps the order last picked
     * in the popup.
     */
    private int sift =1;//1-时间  2-人气

    @ViewInject(R.id.photo_list)
    private CustomRecyclerView cl_list;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    private View popupview;
    private PopupWindow popupwindow;

    @Override
    public void initBusiness() {
        adapter = new VideoAdapter(activity, new ArrayList<FindVideoVo>());

        cl_list.setAdapter(adapter);
        cl_list.addItemDecoration(new ItemDecoration(20, 3, "#ff000000"));
        cl_list.setLayoutManager(new GridLayoutManager(activity, 3));
        cl_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
            @Override
            public void OnCustomRefresh(PtrFrameLayout ptrFrameLayout) {
                query(sift);
            }
        });

        query(sift);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_wonderfulvideo;
    }

    /**
     * This screen has its own back button instead of a TitleBar, and it simply finishes the
     * activity.
     */
    @OnClick(R.id.back)
    void back(View view){
        finish();
    }

    private void query(int type) {
        PostParams params = new PostParams();
        // Sent as a string, for example sort type 2 becomes "2".
        params.put("sort_type", ""+type);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Discover/yeah_videos", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<FindVideoVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Cleared before the success check, so a failure reply empties the grid and then
                // toasts the message.
                adapter.removeAll();
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<FindVideoVo> data = respVo.getListData(jsonObject, FindVideoVo.class);
                    adapter.addItems(data);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            // A network failure leaves the grid as it is.
            @Override
            public void doFailed() {

            }
        });
    }

    @OnClick(R.id.iv_right)
    void sift(View view){
        showSiftWindow();
    }

    /**
     * Built only on the first call; later calls reuse the same window and listeners. The width is
     * two fifths of the screen, for example 1080 px gives 432 px.
     */
    private void showSiftWindow() {
        if (popupview == null) {
            int w = AppUtils.getWidth(activity) * 2 / 5;
            popupview = activity.makeView(R.layout.vedio_popup_dialog);
            popupwindow = new PopupWindow(popupview, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupwindow.setFocusable(true);
            popupwindow.setOutsideTouchable(true);
            popupwindow.setOutsideTouchable(true);
            // A background drawable is set along with the outside-touch flags so that touches
            // outside the window can dismiss it.
            popupwindow.setBackgroundDrawable(new BitmapDrawable());
            popupwindow.setAnimationStyle(R.style.AnimationPreview);
            LinearLayout window = (LinearLayout) popupview.findViewById(R.id.ll_window);
            TextView tv_popular_sort = (TextView) popupview.findViewById(R.id.tv_popular_sort);
            TextView tv_time_sort = (TextView) popupview.findViewById(R.id.tv_time_sort);

            // Each sort option dismisses the menu, stores its order in sift and reloads. Choosing
            // the order already in use still triggers a new query.
            tv_popular_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupwindow.dismiss();
                    sift =2;
                    query(sift);
                }
            });
            tv_time_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupwindow.dismiss();
                    sift =1;
                    query(sift);
                }
            });
            // A tap on the menu's own container closes it without changing the order.
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupwindow.dismiss();
                }
            });
        }
        // Toggles the menu, so tapping the icon while it is open closes it.
        if (popupwindow.isShowing()) {
            popupwindow.dismiss();
        } else {
            // Anchored below the icon and shifted 220 px to the left.
            popupwindow.showAsDropDown(iv_right, -220, 0);
        }
    }
}
