/*
 * Generic list screen that takes its title, request URL and mode from the launch extras under keys
 * "0", "1" and "2". It sends a GET to the URL and, when the response passes both status checks,
 * parses the body as a list of CityVo.
 */
package com.cyvaza.merchant.activity.mine;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.vo.CityVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import org.json.JSONObject;

/**选择城市*/
public class SelectCityActivity extends SimpleActivity {
    private int type = 0;

    @Override
    public void initBusiness() {
        String title = (String) getVo("0");
        // The value under "2" must be a boxed Integer. A missing value fails on unboxing, and any
        // other type fails the cast.
        type = (int) getVo("2");
        new TitleBar(activity).back().setTitle(title);

        HttpUtils.getJSONObject(activity, (String) getVo("1"), new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<CityVo> vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
                    vo.getListData(jsonObject, CityVo.class);
                } else {
                    // Only a server-side rejection shows a message; a network failure shows
                    // nothing.
                    activity.toast(vo.getFailedMsg());
                }
            }

            @Override
            public void doFailed() {

            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_select_city;
    }
}
