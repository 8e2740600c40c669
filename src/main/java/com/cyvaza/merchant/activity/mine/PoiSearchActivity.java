/*
 * Searches places by keyword within the city passed in by the caller, and hands the chosen place
 * to any RefreshEvent subscriber. The title-bar action runs search, which shows the loading dialog
 * and starts an asynchronous Baidu city search. onGetPoiResult hides the dialog, replaces pois and
 * rebuilds the list from it. Rows are built from pois in the same order, so a tapped row position
 * indexes pois directly. The PoiSearch created in initBusiness is released in onDestroy.
 */
package com.cyvaza.merchant.activity.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址：extra "0" 定位到的城市；选中的地点以MyInfoActivity.RefreshEvent发出
 */
public class PoiSearchActivity extends SimpleActivity implements OnGetPoiSearchResultListener {
    @ViewInject(R.id.et_keyword)
    private EditText et_keyword;
    @ViewInject(R.id.lv_poi)
    private ListView lv_poi;
    private PoiSearch poiSearch;
    private String city;
    private List<PoiInfo> pois = new ArrayList<>();

    @Override
    public int setLayoutResID() {
        return R.layout.activity_poi_search;
    }

    @Override
    public void initBusiness() {
        city = (String) getVo("0");
        new TitleBar(activity).setTitle("选择地址").back().showRight("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfo poi = pois.get(position);
                MyInfoActivity.RefreshEvent event = new MyInfoActivity.RefreshEvent();
                event.setCity(poi.address);
                // The place's address goes into the city field and its coordinates into local. The
                // event is posted before finish, so subscribers get it while this screen closes.
                event.setLocal(poi.location);
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    private void search() {
        String keyword = et_keyword.getText().toString().trim();
        // A blank or whitespace-only entry stops here with a toast, without showing the dialog or
        // calling the SDK.
        if (Utils.isEmpty(keyword)) {
            toast("请输入地址关键字");
            return;
        }
        showDialog();
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        dismissDialog();
        // A result with no places yields an empty list, so the previous rows are cleared and the
        // not-found toast shows.
        pois = result.getAllPoi() == null ? new ArrayList<PoiInfo>() : result.getAllPoi();
        List<String> rows = new ArrayList<>();
        for (PoiInfo poi : pois) {
            rows.add(poi.name + "\n" + poi.address);
        }
        lv_poi.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        if (pois.isEmpty()) {
            toast("没有找到相关地址");
        }
    }

    @Override
    protected void onDestroy() {
        poiSearch.destroy();
        super.onDestroy();
    }
}
