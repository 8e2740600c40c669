/*
 * Base for the club and guy tests: seed supplies the test server's starting data, and the static
 * helpers find tabs, pager fragments, list rows and popups in running screens. Where data comes
 * from the server the helpers wait with await, and they fail with an AssertionError when a tab,
 * page, row or shown popup is missing.
 */
package com.cyvaza.merchant.activity.yeah;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import org.robolectric.RuntimeEnvironment;

/**
 * Start data of the club and guy screens: two venues (one near, one far from where the app
 * looks from), their goods, lotteries and people, and consumers with their media.
 */
public abstract class YeahHarness extends ShopHarness {

    /**
     * Phone of venue v1; both staff rows name it as their merchant, and ClubTest expects it as the
     * club's phone.
     */
    static final String VENUE_PHONE = "13900000001";

    @Override
    protected String seed() {
        // Seconds, the unit of end_time: l1 ends 3600 s after this and l2 3600 s before, so one
        // lottery runs and one has ended whatever the clock reads.
        long now = System.currentTimeMillis() / 1000;
        // Written with single quotes and converted at the end, so no value may contain an
        // apostrophe. c3 is on shift at v1; c2 is on its staff too but with is_working '2'.
        return ("{'venues':["
                + "{'id':'v2','name':'远方酒吧','phone':'13900000002','latitude':'22.4','longitude':'102.22'},"
                + "{'id':'v1','name':'近邻酒吧','phone':'" + VENUE_PHONE + "','latitude':'22.301','longitude':'102.22',"
                + "'activity':'周五半价','hot_mark':80,'status':'1','is_approve':'1','local_city':'景洪',"
                + "'business_hours':'20:00-02:00','desc':'live','discount':'0.8','want_come':['c1','c2'],"
                + "'goods':[{'id':'g1','name':'啤酒','price':'10','goods_type':'1'},"
                + "{'id':'g2','name':'果盘','price':'5.5','goods_type':'2','is_seckill':'1'}],"
                + "'lotteries':[{'id':'l1','title':'今晚抽奖','end_time':'" + (now + 3600) + "'},"
                + "{'id':'l2','title':'上周抽奖','end_time':'" + (now - 3600) + "'}]}],"
                + "'consumers':["
                + "{'id':'c2','nickname':'小红','sex':'2','age':'22','latitude':'22.35','longitude':'102.22',"
                + "'last_time':'" + now + "','header_img':'h2.png','img_url':'a2.png','photos':['p1','p2','p3','p4']},"
                + "{'id':'c1','nickname':'阿明','sex':'1','age':'25','latitude':'22.3','longitude':'102.221',"
                + "'last_time':'" + now + "','header_img':'h1.png','img_url':'a1.png','yeah_code':'Y001',"
                + "'pay_pwd':'654321','wallet':'88.00','sponsor':'周末派对','car':{'car_name':'奔驰','is_approve':'1'},"
                + "'photos':['p1.png','p2.png','p3.png'],'videos':[{'thumb_img_url':'t1.png','video_url':'v1.mp4'}],"
                + "'dynamics':[{'id':'d1','title':'到此一游','content':'好玩'},{'id':'d2','title':'新车','content':'开心'}]},"
                + "{'id':'c3','nickname':'王经理','sex':'1','age':'30','img_url':'a3.png','last_time':'" + now + "'}],"
                + "'staff':[{'merchant':'" + VENUE_PHONE + "','user':'c3','jobs_id':'2','jobs_name':'经理','is_working':'1'},"
                + "{'merchant':'" + VENUE_PHONE + "','user':'c2','jobs_id':'2','jobs_name':'经理','is_working':'2'}],"
                + "'virtual_gifts':[{'id':'f1','name':'玫瑰','price':'9.9','img_url':'rose.png'}]}").replace('\'', '"');
    }

    /** The tab screen with one of its tabs shown, and that tab's fragment. */
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> cls) {
        ((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(index).performClick();
        // Relies on the tab click having added its fragment by the time it returns; the first
        // instance of the class wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls);
    }

    /** The fragment a pager shows at a page. */
    static <T extends Fragment> T page(FragmentActivity host, Class<T> cls) {
        // Only the class is matched, so the page must be the only fragment of that class in the
        // host.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls);
    }

    /** The row a list shows at a position, once it is there. */
    static View row(View root, int listId, int position) {
        CustomRecyclerView list = (CustomRecyclerView) root.findViewById(listId);
        // Both checks are needed: the adapter can count an item before its view holder is laid
        // out, and until then findViewHolderForAdapterPosition gives null. Position 2 waits for at
        // least three items.
        await(() -> rows(root, listId) > position && list.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The items a list holds. */
    static int rows(View root, int listId) {
        return ((UltimateViewAdapter) ((CustomRecyclerView) root.findViewById(listId)).mRecyclerView.getAdapter()).getAdapterItemCount();
    }

    /** The view of the popup window shown last. */
    static View popup() {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails when no popup was shown or the last was dismissed; callers checking a closed popup
        // read it directly.
        assertTrue("no popup", pw != null && pw.isShowing());
        return pw.getContentView();
    }
}
