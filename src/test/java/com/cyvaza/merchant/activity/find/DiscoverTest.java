/*
 * Drives the discover screens against the seeded shop server. It covers rankings of three kinds,
 * article types and one article's web page, the video wall with play counting and popularity sort,
 * the life-service links and the share page. Helpers find a ranking page by its rank_type
 * argument, tap a video cell, and read what the opened player plays. Each check waits through the
 * harness await, which also requires that no request is still pending.
 */
package com.cyvaza.merchant.activity.find;

import static com.cyvaza.merchant.activity.msg.MessageCentreTest.row;
import static com.cyvaza.merchant.activity.msg.MessageCentreTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvaza.merchant.R;
import com.cyvaza.merchant.ShopHarness;
import com.cyvaza.merchant.activity.ADVActivity;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DiscoverTest extends ShopHarness {

    @Override
    protected String seed() {
        // Ranking rows are stored out of count order with counts as strings, so the expected
        // descending order differs from the stored one. Types 1 and 2 reuse the same ids, and type
        // 3 holds venues. Video v2 is newer (larger time) with 2 clicks, and v1 is older with 9.
        return "{\"rankings\":["
                + "{\"rank_type\":1,\"id\":\"8001\",\"img\":\"\",\"title\":\"阿强\",\"count\":\"800\"},"
                + "{\"rank_type\":1,\"id\":\"8002\",\"img\":\"\",\"title\":\"大伟\",\"count\":\"12000\"},"
                + "{\"rank_type\":1,\"id\":\"8003\",\"img\":\"\",\"title\":\"小美\",\"count\":\"3500\"},"
                + "{\"rank_type\":1,\"id\":\"8004\",\"img\":\"\",\"title\":\"老李\",\"count\":\"90\"},"
                + "{\"rank_type\":2,\"id\":\"8003\",\"img\":\"\",\"title\":\"小美\",\"count\":\"560\"},"
                + "{\"rank_type\":2,\"id\":\"8001\",\"img\":\"\",\"title\":\"阿强\",\"count\":\"990\"},"
                + "{\"rank_type\":3,\"id\":\"1\",\"img\":\"\",\"title\":\"蓝调酒吧\",\"count\":\"40\"},"
                + "{\"rank_type\":3,\"id\":\"2\",\"img\":\"\",\"title\":\"星光KTV\",\"count\":\"75\"}],"
                + "\"text_types\":[{\"id\":\"1\",\"name\":\"品酒\",\"img_url\":\"\"},{\"id\":\"2\",\"name\":\"夜店礼仪\",\"img_url\":\"\"}],"
                + "\"texts\":[{\"id\":\"11\",\"text_type_id\":\"1\",\"title\":\"威士忌入门\",\"content\":\"<p>纯饮或加冰</p>\"},"
                + "{\"id\":\"21\",\"text_type_id\":\"2\",\"title\":\"第一次去夜店\",\"content\":\"<p>着装得体</p>\"},"
                + "{\"id\":\"22\",\"text_type_id\":\"2\",\"title\":\"如何订卡座\",\"content\":\"<p>提前预订</p>\"}],"
                + "\"videos\":[{\"id\":\"v2\",\"video_cover\":\"\",\"video_url\":\"Uploads/new.mp4\",\"time\":1700009000,\"clicks\":2},"
                + "{\"id\":\"v1\",\"video_cover\":\"\",\"video_url\":\"Uploads/old.mp4\",\"time\":1700000000,\"clicks\":9}]}";
    }

    /**
     * Compares the rank_type argument with a boxed Integer through equals, so the fragment must
     * have stored it as an Integer. A fragment without arguments would throw here.
     */
    private static View rankPage(RankListActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getSerializable("rank_type").equals(type)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void eachRankingListsInItsOrder() {
        RankListActivity ranks = start(RankListActivity.class);
        View rich = rankPage(ranks, 1);
        // Waits until all four rows are bound.
        await(() -> texts(rich, R.id.tv_name).size() == 4);
        assertEquals("[大伟, 小美, 阿强, 老李]", texts(rich, R.id.tv_name).toString());
        assertEquals("[ID：8002, ID：8003, ID：8001, ID：8004]", texts(rich, R.id.tv_id).toString());
        // Spending is listed from highest to lowest: 12000, 3500, 800 and then 90.
        assertEquals("[消费12000元, 消费3500元, 消费800元, 消费90元]", texts(rich, R.id.tv_content).toString());
        // Only one tv_rank text is collected across the four rows, and it holds the fourth place.
        assertEquals("[4]", texts(rich, R.id.tv_rank).toString());

        // Tapping the second tab icon shows the type 2 page, whose rows sort by count, 990 before
        // 560.
        click(ranks, R.id.iv_tab2);
        View popular = rankPage(ranks, 2);
        await(() -> texts(popular, R.id.tv_name).size() == 2);
        assertEquals("[阿强, 小美]", texts(popular, R.id.tv_name).toString());
        // The selected tab's label takes the highlight colour.
        assertEquals(Color.parseColor("#7bffff"), ((TextView) ranks.findViewById(R.id.tv_tab2)).getCurrentTextColor());

        click(ranks, R.id.iv_tab3);
        // The type 3 page is looked up again on every poll, so the condition reads whichever view
        // that fragment holds at that moment.
        await(() -> texts(rankPage(ranks, 3), R.id.tv_name).size() == 2);
        View venues = rankPage(ranks, 3);
        // Venues sort 75 before 40 and show visit counts instead of spending.
        assertEquals("[星光KTV, 蓝调酒吧]", texts(venues, R.id.tv_name).toString());
        assertEquals("[到店75人次, 到店40人次]", texts(venues, R.id.tv_content).toString());
        // Venue rows yield no ID text at all.
        assertEquals("[]", texts(venues, R.id.tv_id).toString());
    }

    @Test
    public void anArticleTypeListsItsArticlesAndOneOpens() {
        ClubCultureActivity culture = start(ClubCultureActivity.class);
        LinearLayout types = culture.findViewById(R.id.ll_scroll);
        // Waits for one inflated row per seeded article type.
        await(() -> types.getChildCount() == 2);
        assertEquals("[品酒, 夜店礼仪]", texts(types, R.id.tv_title).toString());

        // Opening the second type should list only its two articles, ids 21 and then 22.
        types.getChildAt(1).findViewById(R.id.rl_item).performClick();
        Activity book = follow(culture);
        View list = book.findViewById(R.id.book_list);
        await(() -> texts(list, R.id.tv_name).size() == 2);
        assertEquals("[第一次去夜店, 如何订卡座]", texts(list, R.id.tv_name).toString());

        // Tapping the second article opens the web page screen at the server's text-page path,
        // ending in article id 22.
        row(list, "如何订卡座").performClick();
        Activity page = follow(book);
        assertEquals(ADVActivity.class, page.getClass());
        assertEquals("https://203.0.113.10/shop/Discover/yeah_text_page/22",
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    /**
     * Reaches the inner RecyclerView of the custom list and taps the image of the child at that
     * index. The index is a position on screen, not an adapter position.
     */
    private static void tapVideo(CustomRecyclerView grid, int position) {
        ((RecyclerView) grid.mRecyclerView).getChildAt(position).findViewById(R.id.iv_image).performClick();
    }

    /**
     * Follows whatever activity the tap started, checks that it is the video player, and returns
     * the URI its VideoView was given.
     */
    private static String playing(Activity from) {
        Activity player = follow(from);
        assertEquals(VideoActivity.class, player.getClass());
        return shadowOf((VideoView) player.findViewById(R.id.vv_video)).getVideoURIString();
    }

    @Test
    public void theVideoWallListsVideosAndOnePlaysAndIsCounted() {
        WonderfulVideoActivity wall = start(WonderfulVideoActivity.class);
        CustomRecyclerView grid = wall.findViewById(R.id.photo_list);
        // Both seeded videos must be on screen before any tap.
        await(() -> grid.mRecyclerView.getChildCount() == 2);
        // With the default order the newer video comes first.
        tapVideo(grid, 0);
        // The stored relative path is joined to the server's base address.
        assertEquals("https://203.0.113.10/Uploads/new.mp4", playing(wall));

        tapVideo(grid, 1);
        assertEquals("https://203.0.113.10/Uploads/old.mp4", playing(wall));
        // The first seeded record, v2 with 2 clicks, must reach 3 after its single play.
        await(() -> server.seed("videos").get(0).getAsJsonObject().get("clicks").getAsInt() == 3);

        // The right title button opens the sort popup, and choosing the popular sort should put
        // the older video, now at 10 clicks against 3, first.
        click(wall, R.id.iv_right);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_popular_sort).performClick();
        // The tap is repeated on every poll until the reloaded list shows the older video at
        // position 0. Each attempt follows a newly started player.
        await(() -> {
            tapVideo(grid, 0);
            return playing(wall).endsWith("old.mp4");
        });
    }

    @Test
    public void lifeServiceEntriesOpenTheirPages() {
        LifeServiceActivity life = start(LifeServiceActivity.class);
        assertEquals("生活服务", text(life, R.id.tv_title));
        // Every one of the seven entries is expected to open a web page at the same address.
        for (int id : new int[]{R.id.ll_uber, R.id.ll_didi, R.id.ll_edaijia, R.id.ll_baidumap, R.id.ll_xiecheng, R.id.ll_yilong, R.id.ll_dazong}) {
            click(life, id);
            Activity page = follow(life);
            assertEquals("https://www.baidu.com/", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        }
    }

    @Test
    public void shareShowsItsTitleAndGoesBack() {
        ShareActivity share = start(ShareActivity.class);
        assertEquals("分享", text(share, R.id.tv_title));
        // The back button finishes the activity.
        click(share, R.id.tv_back);
        assertTrue(share.isFinishing());
    }
}
