/*
 * Runs a shop screen for one club with three category pages (1, 2, 3) in a ViewPager, each a
 * ClubShopCityFragment built for this club. It keeps a cart of BuyGoodsEvent entries that the
 * EventBus delivers on the main thread: one entry per goods id, with the shown total recalculated
 * on every event. The next button posts the cart as an order. On a successful reply it opens
 * BuyGoodsActivity with the returned order number and the last computed total. The activity
 * registers with the EventBus in initBusiness and unregisters in onDestroy, so cart events only
 * arrive in between.
 */
package com.cyvaza.merchant.activity.yeah;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatia.networkapp.adapter.FragPagerAdapter;
import com.obdatia.networkapp.fragment.FragmentVo;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.fragment.yeah.ClubShopCityFragment;
import com.cyvaza.merchant.vo.OrderNumVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.TempGoodsOrderVo;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubShopCityActivity extends SimpleActivity {

    @ViewInject(R.id.tv_info) private TextView tv_info;
    @ViewInject(R.id.tv_friend) private TextView tv_friend;
    @ViewInject(R.id.tv_lottery) private TextView tv_lottery;
    @ViewInject(R.id.iv_info) private ImageView iv_info;
    @ViewInject(R.id.iv_friend) private ImageView iv_friend;
    @ViewInject(R.id.iv_lottery) private ImageView iv_lottery;
    @ViewInject(R.id.vp_pager) private ViewPager vp_pager;
    @ViewInject(R.id.tv_cost) private TextView tv_cost;

    /**
     * Club id received as extra "0". It is passed to every category page and sent as commer_id and
     * clubid with the order.
     */
    private String clubid = "";
    /**
     * Cart contents. The first event for an id is stored itself; later events for that id only
     * overwrite its quantity. Entries with a quantity of zero or less are removed on each
     * recalculation.
     */
    private List<BuyGoodsEvent> goods_list;
    /**
     * Two fixed decimals with US symbols, so the decimal separator is always '.'. That keeps its
     * output readable by Float.parseFloat in the cost sum.
     */
    private DecimalFormat fnum = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Last formatted cart total, set by onEventMainThread and sent on to BuyGoodsActivity as the
     * order cost.
     */
    private String totalcost = "";

    //1:酒水类、2：小吃类、3：其他
    public static final int TYPE_WINE = 1;
    /**
     * These values are passed to ClubShopCityFragment.instance to choose each page's category.
     */
    public static final int TYPE_COKE = 2;
    public static final int TYPE_OTHER = 3;


    @Override public void initBusiness() {
        // Registration must come before any page can post a BuyGoodsEvent, or that event is not
        // delivered here.
        EventBus.getDefault().register(activity);
        clubid = (String) getVo("0");
        // Shows 0.00 until the first cart event arrives.
        tv_cost.setText(String.format(activity.getString(R.string.cost), fnum.format(0.0)));
        goods_list = new ArrayList<BuyGoodsEvent>();

        ArrayList<FragmentVo> pageVo = new ArrayList<FragmentVo>();
        // Page order must match the tab buttons and changeBtn positions 0, 1 and 2.
        pageVo.add(new FragmentVo(ClubShopCityFragment.instance(clubid, TYPE_WINE), "酒水类"));
        pageVo.add(new FragmentVo(ClubShopCityFragment.instance(clubid, TYPE_COKE), "小吃类"));
        pageVo.add(new FragmentVo(ClubShopCityFragment.instance(clubid, TYPE_OTHER), "其他类"));
        FragPagerAdapter adapter = new FragPagerAdapter(activity.getSupportFragmentManager(), pageVo);
        vp_pager.setAdapter(adapter);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                changeBtn(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is not fired for the initial page, so the first tab is highlighted by
        // hand.
        changeBtn(0);
    }


    @OnClick(R.id.rl_fun_1)
    void needPay(View v) {
        vp_pager.setCurrentItem(0);
    }

    @OnClick(R.id.rl_fun_2)
    void paid(View v) {
        vp_pager.setCurrentItem(1);
    }

    @OnClick(R.id.rl_fun_3)
    void readyFinish(View v) {
        vp_pager.setCurrentItem(2);
    }

    /**
     * Resets all three tabs to white text first, then turns only the selected tab's text yellow. A
     * position outside 0–2 leaves every tab white.
     */
    private void changeBtn(int position) {
        tv_info.setTextColor(Color.parseColor("#ffffff"));
        tv_friend.setTextColor(Color.parseColor("#ffffff"));
        tv_lottery.setTextColor(Color.parseColor("#ffffff"));
        iv_info.setImageResource(R.drawable.icon_mine_material_blue);
        iv_friend.setImageResource(R.drawable.icon_mine_image);
        iv_lottery.setImageResource(R.drawable.icon_mine_camera);
        if (position == 0) {
            tv_info.setTextColor(Color.parseColor("#F2E61C"));
            iv_info.setImageResource(R.drawable.icon_mine_material_blue);
        } else if (position == 1) {
            tv_friend.setTextColor(Color.parseColor("#F2E61C"));
            iv_friend.setImageResource(R.drawable.icon_mine_image);
        } else if (position == 2) {
            tv_lottery.setTextColor(Color.parseColor("#F2E61C"));
            iv_lottery.setImageResource(R.drawable.icon_mine_camera);
        }
    }

    // Updates the cart entry for the goods, drops empty entries and recomputes the total
    public void onEventMainThread(BuyGoodsEvent event) {
        // Set when the event's id is already in the cart, so the event is not added a second time.
        boolean flag = false;
        if (!Utils.isEmpty(goods_list)) {
            for (BuyGoodsEvent vo : goods_list) {
                if(vo.getId().equals(event.getId())) {
                    // Only the quantity is replaced, so the stored entry keeps the price from the
                    // first event for this id.
                    vo.setNum(event.getNum());
                    flag = true;
                    break;
                }
            }
        } else {
            // With an empty cart the event is stored directly and no search is needed.
            goods_list.add(event);
            flag = true;
        }
        if(!flag) {
            goods_list.add(event);
        }
        float costprice = 0.0f;
        Iterator<BuyGoodsEvent> iterator = goods_list.iterator();
        while (iterator.hasNext()) {
            BuyGoodsEvent vo = iterator.next();
            // Removing through the iterator avoids a ConcurrentModificationException, and it keeps
            // only positive quantities in the cart.
            if (vo.getNum() <= 0) {
                iterator.remove();
                continue;
            }
            // Each line is rounded to two decimals before it is added. For example, num 2 with
            // price "9.99" gives 19.98, which is formatted to "19.98" and parsed back. A price
            // string Float cannot parse throws here.
            costprice = costprice + Float.parseFloat(fnum.format(vo.getNum() * Float.parseFloat(vo.getPrice())));
        }
        // Kept so skipGoodsOrder can send the same total the user saw.
        totalcost = fnum.format(costprice);
        tv_cost.setText(String.format(activity.getString(R.string.cost), fnum.format(costprice)));
    }

    // The quantity of a goods item in the cart
    public int getNum(String id) {
        // Linear search by id. It returns 0 for ids never added or already removed because their
        // quantity dropped to zero.
        for (BuyGoodsEvent vo : goods_list) {
            if (vo.getId().equals(id)) {
                return vo.getNum();
            }
        }
        return 0;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(activity);
    }

    @OnClick(R.id.tv_back)
    void back(View v) {
        finish();
    }

    @OnClick(R.id.rl_next)
    void next(View v) {
        // Zero-quantity entries are removed on every update, so a non-empty cart means at least
        // one item with a positive quantity.
        if (!Utils.isEmpty(goods_list)) {
            creatGoodsOrder();
        } else {
            toast("请先购买商品");
        }
    }

    /**
     * Posts the order with fixed coordinates, the saved token, the club id and the cart. It moves
     * on only when both the outer response and its inner result report success. Otherwise it shows
     * the server's failure message.
     */
    private void creatGoodsOrder() {
        PostParams params = new PostParams();
        params.put("longitude", "102.22");
        params.put("latitude", "22.3");
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("commer_id", clubid);
        // The cart is sent as a JSON string that maps each goods id to its quantity.
        params.put("shop_list", creatShopList(goods_list));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/Shop/creat_goods_order", params, new RespJSONObjectListener(activity) {
            @Override public void getResp(JSONObject jsonObject) {
                RespVo<OrderNumVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    // The order number is read from the response data and is required by the next
                    // screen.
                    OrderNumVo vo = respVo.getData(jsonObject, OrderNumVo.class);
                    String ordernum = vo.getNum();
                    skipGoodsOrder(ordernum);
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
            }

            @Override public void doFailed() {

            }
        });
    }

    /**
     * Packs the club, order number, total and saved phone into a TempGoodsOrderVo with is_give
     * "0", then opens BuyGoodsActivity with it.
     */
    private void skipGoodsOrder(String ordernum) {
        TempGoodsOrderVo goodsOrderVo = new TempGoodsOrderVo();
        goodsOrderVo.setClubid(clubid);
        goodsOrderVo.setOrder_num(ordernum);
        goodsOrderVo.setCost(totalcost);
        goodsOrderVo.setIs_give("0");
        goodsOrderVo.setPhone(new SpUtil(activity, "merchant_sp").getStringValue("yeah_phone"));
        skip(BuyGoodsActivity.class, goodsOrderVo);
    }


    // Builds a JSON object mapping goods id to quantity
    private String creatShopList(List<BuyGoodsEvent> goods_list) {
        JSONObject jsonObj = new JSONObject();
        // For example, a cart holding id "12" ×2 and id "15" ×1 becomes {"12":2,"15":1}.
        for (BuyGoodsEvent vo : goods_list) {
            try {
                jsonObj.put(vo.getId(), vo.getNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj.toString();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_club_shopcity;
    }

    /**
     * Cart event posted for one goods item. num is the new absolute quantity, not a change,
     * because the handler replaces the stored value. price is a decimal string parsed with
     * Float.parseFloat.
     */
    public static class BuyGoodsEvent {
        private String id;
        private int num;
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
