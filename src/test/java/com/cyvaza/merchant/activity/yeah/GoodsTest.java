/*
 * Drives the merchant's goods screens against the test server, checking each outcome both in the
 * app's lists and by direct server calls. The main screen holds one OnSaleFragment per goods
 * status; list and names read the fragment for a status, open taps a row into the detail screen,
 * add walks the two-step add flow, and addByServer creates goods without the UI. A test must set
 * main before list, names or open run, and logIn supplies the token for server calls. Going by the
 * assertions, status 1 lists goods on sale and status 2 those not on sale.
 */
package com.cyvaza.merchant.activity.yeah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.adapter.YeahSaleAdapter;
import com.cyvaza.merchant.fragment.yeah.OnSaleFragment;
import com.cyvaza.merchant.vo.GoodsVo;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends ShopHarness {
    /**
     * Token of the merchant logged in before each test; every direct server call passes it.
     */
    private String token;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        token = loggedIn("13900000001").getString("token");
    }

    private CustomRecyclerView list(int status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The argument is compared with the boxed int, so it matches only when goods_status
            // was stored as an Integer; the first matching fragment wins.
            if (f instanceof OnSaleFragment && f.getArguments().getSerializable("goods_status").equals(status)) {
                return f.getView().findViewById(R.id.cl_list);
            }
        }
        throw new AssertionError("no list " + status);
    }

    private List<String> names(int status) {
        List<String> names = new ArrayList<String>();
        for (Object vo : ((YeahSaleAdapter) list(status).mRecyclerView.getAdapter()).data) {
            names.add(((GoodsVo) vo).getName());
        }
        return names;
    }

    /**
     * Unlike YeahHarness.popup, this does not check that the window is showing and may return
     * null.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private ShopGoodsDetailActivity open(int status, int row) {
        RecyclerView rv = list(status).mRecyclerView;
        // The row is awaited because the list fills from the server after the screen starts.
        await(() -> rv.findViewHolderForAdapterPosition(row) != null);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShopGoodsDetailActivity detail = (ShopGoodsDetailActivity) follow(main);
        // An empty name means the detail has not loaded, so fields are read only after this.
        await(() -> !text(detail, R.id.et_name).isEmpty());
        return detail;
    }

    /** Fills the add screen (picture, fields, type) and sends it; returns the screen that follows. */
    private ShopAddGoods2Activity add(String name, int type) throws Exception {
        click(main, R.id.iv_add);
        ShopAddGoodsActivity add = (ShopAddGoodsActivity) follow(main);
        click(add, R.id.iv_thumb);
        pickPicture(add, name + ".png");
        type(add, R.id.et_name, name);
        type(add, R.id.et_price, "12.5");
        type(add, R.id.et_unit, "瓶");
        type(add, R.id.et_store_num, "20");
        type(add, R.id.et_desc, "冰镇");
        click(add, R.id.rl_type);
        // type is the id of an entry in the type popup, such as R.id.tv_type1, not a server value.
        popup().getContentView().findViewById(type).performClick();
        click(add, R.id.tv_right);
        // The first screen finishes only once the send succeeds, and the second screen is looked
        // up from it.
        await(add::isFinishing);
        return (ShopAddGoods2Activity) follow(add);
    }

    private String addByServer(String name, String type) throws Exception {
        // The goods land not on sale, since the tests then find them in names(2); the reply's
        // data.id is returned.
        return post("ShopGoods/add_goods", "token", token, "name", name, "price", "10", "unit", "份", "stock", "5",
                "goods_type", type, "desc", "-", "is_seckill", "0").getJSONObject("data").getString("id");
    }

    @Test
    public void addTwoGoodsAndPutOneOnSale() throws Exception {
        main = start(MainActivity.class);
        ShopAddGoods2Activity skipped = add("花生", R.id.tv_type2);
        click(skipped, R.id.iv_back);
        // Leaving the second screen by its back button keeps 花生 off sale, while btn_complete below
        // puts 啤酒 on sale, so each ends in a different list.
        assertTrue(skipped.isFinishing());

        ShopAddGoods2Activity listed = add("啤酒", R.id.tv_type1);
        click(listed, R.id.btn_complete);
        awaitToast("操作成功");
        await(() -> names(1).equals(java.util.Arrays.asList("啤酒")) && names(2).equals(java.util.Arrays.asList("花生")));
        JSONObject beer = post("ShopGoods/goods_list", "token", token, "goods_status", "1").getJSONArray("data").getJSONObject(0);
        // The picture was uploaded, the price kept its decimal and R.id.tv_type1 was saved as type
        // "1".
        assertTrue(beer.getString("img_url").startsWith("Uploads/"));
        assertEquals("12.5", beer.getString("price"));
        assertEquals("1", beer.getString("type"));
    }

    @Test
    public void addChecksPictureNamePriceAndType() throws Exception {
        main = start(MainActivity.class);
        click(main, R.id.iv_add);
        ShopAddGoodsActivity add = (ShopAddGoodsActivity) follow(main);
        // Checks run in a fixed order (picture, name, price, type), and each click stops at the
        // first one that fails; "12元" is refused as a price.
        click(add, R.id.tv_right);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        click(add, R.id.iv_thumb);
        pickPicture(add, "x.png");
        click(add, R.id.tv_right);
        assertEquals("请填写正确的名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "果盘");
        type(add, R.id.et_price, "12元");
        click(add, R.id.tv_right);
        assertEquals("请填写正确的价格", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_price, "12");
        type(add, R.id.et_unit, "份");
        type(add, R.id.et_store_num, "3");
        type(add, R.id.et_desc, "-");
        click(add, R.id.tv_right);
        assertEquals("请选择商品类型", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts created goods on the server.
        assertEquals(0, post("ShopGoods/goods_list", "token", token, "goods_status", "2").getJSONArray("data").length());
    }

    @Test
    public void detailPutsOnSaleEditsAndDeletes() throws Exception {
        String id = addByServer("果盘", "3");
        main = start(MainActivity.class);
        await(() -> names(2).contains("果盘"));

        ShopGoodsDetailActivity detail = open(2, 0);
        assertEquals("上架", text(detail, R.id.tv_next));
        // Type "3" shows as 其他类; tv_next reads 上架 for goods not on sale and 下架 for goods on sale.
        assertEquals("其他类", text(detail, R.id.tv_type));
        click(detail, R.id.tv_next);
        awaitToast("操作成功");
        await(() -> names(1).contains("果盘") && names(2).isEmpty());

        detail = open(1, 0);
        assertEquals("下架", text(detail, R.id.tv_next));
        type(detail, R.id.et_price, "38");
        click(detail, R.id.tv_right);
        awaitToast("编辑成功");
        // The list 1 adapter holds the new price, so the list reloaded after the edit.
        await(() -> "38".equals(((GoodsVo) ((YeahSaleAdapter) list(1).mRecyclerView.getAdapter()).data.get(0)).getPrice()));

        detail = open(1, 0);
        String before = post("ShopGoods/view_goods_info", "token", token, "goods_id", id).getJSONObject("data").optString("img_url");
        click(detail, R.id.iv_thumb);
        pickPicture(detail, "new.png");
        // The earlier 编辑成功 toast is still the latest; clearing it makes awaitToast wait for the
        // second edit instead of passing at once.
        ShadowToast.reset();
        click(detail, R.id.tv_right);
        awaitToast("编辑成功");
        JSONObject edited = post("ShopGoods/view_goods_info", "token", token, "goods_id", id).getJSONObject("data");
        assertNotEquals(before, edited.getString("img_url"));
        assertEquals("38", edited.getString("price"));
        // The picture edit changed img_url, kept the price and made no second on-sale item.
        assertEquals(1, post("ShopGoods/goods_list", "token", token, "goods_status", "1").getJSONArray("data").length());

        detail = open(1, 0);
        click(detail, R.id.tv_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        await(() -> names(1).isEmpty());
        assertEquals("商品不存在", post("ShopGoods/view_goods_info", "token", token, "goods_id", id)
                .getJSONObject("res").getString("res_msg"));
    }

    @Test
    public void filterPagingAndPullToRefresh() throws Exception {
        // Goods 1 to 9 get type "1" and 10 to 12 type "2"; all twelve are not on sale.
        for (int i = 1; i <= 12; i++) {
            addByServer("酒" + i, i <= 9 ? "1" : "2");
        }
        main = start(MainActivity.class);
        // The first page holds 10 of the 12, newest first, so 酒12 heads it.
        await(() -> names(2).size() == 10);
        assertEquals("酒12", names(2).get(0));

        RecyclerView rv = list(2).mRecyclerView;
        // Scrolling to the last row loads the next page with the remaining 2.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        await(() -> names(2).size() == 12);

        addByServer("新品", "2");
        // Refresh reloads only the first page: 13 goods exist, 10 show, the new one on top.
        list(2).onCustomRefreshListener.OnCustomRefresh(null);
        await(() -> "新品".equals(names(2).get(0)));
        assertEquals(10, names(2).size());

        click(main, R.id.tv_select);
        // R.id.tv_boy keeps type "2": 酒10, 酒11, 酒12 and 新品, newest first, so 4 rows from 新品 down
        // to 酒10.
        popup().getContentView().findViewById(R.id.tv_boy).performClick();
        await(() -> names(2).size() == 4);
        assertEquals("新品", names(2).get(0));
        assertEquals("酒10", names(2).get(3));
    }
}
