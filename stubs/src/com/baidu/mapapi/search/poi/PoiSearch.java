/*
 * Stand-in for the Baidu map SDK's place search (an online map service): it searches the places
 * the service was given (setPlaces) for those in the option's city (any city when none is given)
 * whose name or address holds the keyword, and answers on the main thread as the SDK does.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static List<PoiInfo> places = new ArrayList<PoiInfo>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static void setPlaces(List<PoiInfo> known) {
        places = new ArrayList<PoiInfo>(known);
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo p : places) {
            boolean inCity = option.city == null || option.city.isEmpty() || option.city.equals(p.city);
            if (inCity && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
                found.add(p);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(found.isEmpty() ? null : found));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
