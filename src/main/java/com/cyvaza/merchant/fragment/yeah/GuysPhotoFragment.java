/*
 * Loads a user's extra images once, during setup, into a three-column grid. The request sends the
 * token from the "merchant_sp" preferences and the user id from the host GuysDetailActivity.
 * PhotoAdapter is built here with mode 0, while the video screen builds the same adapter with 1.
 */
package com.cyvaza.merchant.fragment.yeah;

import android.support.v7.widget.GridLayoutManager;

import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.activity.yeah.GuysDetailActivity;
import com.cyvaza.merchant.adapter.PhotoAdapter;
import com.cyvaza.merchant.vo.GuysVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:照片
 */

public class GuysPhotoFragment extends BaseFragment {
    @ViewInject(R.id.photo_list)
    private CustomRecyclerView photo_list;
    private PhotoAdapter adapter;
    private String guysid = "";

    @Override
    protected void setListener() {
        // The host cast means this fragment only works inside GuysDetailActivity.
        guysid = ((GuysDetailActivity) activity).GuysID;
        adapter = new PhotoAdapter(activity, new ArrayList<GuysVo.HeaderImage>(), 0);
        photo_list.setAdapter(adapter);
        photo_list.addItemDecoration(new ItemDecoration(20, 3, "#ff000000"));
        photo_list.setLayoutManager(new GridLayoutManager(activity, 3));
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("user_id", guysid);
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/my_user_other_imgs", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<GuysVo.HeaderImage> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                // Results are appended to the adapter, which starts empty. There is no refresh
                // hook, so the list is filled once per setListener call, and a rejected response
                // only toasts the server's message.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    List<GuysVo.HeaderImage> data = respVo.getListData(obj, GuysVo.HeaderImage.class);
                    adapter.addItems(data);
                } else {
                    activity.toast(respVo.getFailedMsg());

                }
            }

            @Override
            public void doFailed() {

            }
        });
    }

    @Override
    protected int setLayoutResID() {
        return R.layout.fragment_photo;
    }
}
