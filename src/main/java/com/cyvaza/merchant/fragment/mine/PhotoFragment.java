/*
 * Fetches the user's extra images once during setup and shows them in a three-column grid. The
 * response passes the same two success checks used by the other fragments here. Its list items are
 * parsed as GuysVo.HeaderImage and appended to the adapter. A rejected response is shown as a
 * toast and leaves the grid empty.
 */
package com.cyvaza.merchant.fragment.mine;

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
import com.cyvaza.merchant.adapter.PhotoAdapter;
import com.cyvaza.merchant.vo.GuysVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoFragment extends BaseFragment {
    private PhotoAdapter adapter;

    @ViewInject(R.id.photo_list)
    private CustomRecyclerView photo_list;

    @Override
    protected void setListener() {
        // The third adapter argument is 0 here and 1 in VideoFragment; that is the only difference
        // in how the two set up their adapter.
        adapter = new PhotoAdapter(activity, new ArrayList<>(), 0);
        photo_list.setAdapter(adapter);
        photo_list.addItemDecoration(new ItemDecoration(20, 3, "#ff000000"));
        // The span count of 3 matches the 3 passed to ItemDecoration above.
        photo_list.setLayoutManager(new GridLayoutManager(activity, 3));
        PostParams postParams = new PostParams();
        postParams.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));

        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/User/my_user_other_imgs", postParams, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject obj) {
                RespVo<GuysVo.HeaderImage> respVo = GsonTools.getVo(obj.toString(), RespVo.class);
                if (!respVo.isSuccess() || !respVo.getRes().isSuccessResp()) {
                    activity.toast(respVo.getFailedMsg());
                    return;
                }
                List<GuysVo.HeaderImage> data = respVo.getListData(obj, GuysVo.HeaderImage.class);
                // Rows are appended to the adapter created empty in this same method, so the grid
                // holds exactly this one response's items.
                adapter.addItems(data);
            }

            // Network failures are ignored: no toast appears and the grid stays empty.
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
