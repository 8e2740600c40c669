package com.cyvaza.merchant.activity.mine;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Start data builders and what a user reads off the wallet, order, gift and party screens. */
abstract class MineHarness extends ShopHarness {
    static final String ME = "13900000001";
    static final String OTHER = "13900000002";

    /** A record from key, value pairs (a value may be a JSONObject or JSONArray). */
    static JSONObject rec(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
            return o;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    static JSONArray consumers() {
        return arr(rec("id", "c1", "nickname", "小明", "img_url", ""), rec("id", "c2", "nickname", "小红", "img_url", ""),
                rec("id", "c3", "nickname", "阿强", "img_url", ""));
    }

    /** The texts of the visible TextViews under a view, joined by "|". */
    static String shown(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The view of one page of the screen's pager. */
    static View page(Activity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_pager);
        return ((FragPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The shown row of a list that holds this text. */
    static View row(View list, String text) {
        ViewGroup rows = ((CustomRecyclerView) list).mRecyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shown(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + shown(list));
    }

    /** The records a list holds. */
    static List<?> items(View list) {
        return ((UltimatCommonAdapter<?, ?>) ((CustomRecyclerView) list).mRecyclerView.getAdapter()).data;
    }

    /** Pulls a list down, as a user does to refresh it. */
    static void pull(View list) {
        ((CustomRecyclerView) list).onCustomRefreshListener.OnCustomRefresh(null);
    }
}
