/*
 * Drives the club screens on the venues seeded by YeahHarness: the club tab lists venues by
 * distance, a row opens the detail screen, and its friend and lottery pages lead on to further
 * screens. Each test starts its own screen and reads views through the harness helpers, waiting
 * with await wherever data arrives from the test server.
 */
package com.cyvaza.merchant.activity.yeah;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyvaza.merchant.MainActivity;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.fragment.yeah.ClubFragment;
import com.cyvaza.merchant.fragment.yeah.ClubFriendFragment;
import com.cyvaza.merchant.fragment.yeah.ClubLotteryFragment;
import com.cyvaza.merchant.widget.FlowLayout;

import org.junit.Test;

public class ClubTest extends YeahHarness {

    @Test
    public void clubsNearestFirstOpenOneWithItsThreePages() {
        MainActivity main = start(MainActivity.class);
        View list = tab(main, 4, ClubFragment.class).getView();
        // v1 sits 0.099° of latitude (about 11 km) south of v2 on the same longitude, so it is row
        // 0 and the far row reads roughly 11 km more.
        assertEquals("近邻酒吧", text(row(list, R.id.club_list, 0), R.id.tv_name));
        assertEquals("0.1km", text(row(list, R.id.club_list, 0), R.id.tv_distance));
        assertEquals("11km", text(row(list, R.id.club_list, 1), R.id.tv_distance));

        row(list, R.id.club_list, 0).findViewById(R.id.ll_item).performClick();
        ClubDetailActivity club = (ClubDetailActivity) follow(main);
        // Detail fields load after the screen opens, so only the name is awaited before the rest
        // are read; seeded status '1' shows as 忙碌.
        await(() -> "近邻酒吧".equals(text(club, R.id.tv_club_name)));
        assertEquals("忙碌", text(club, R.id.tv_club_status));
        assertEquals(VENUE_PHONE, text(club, R.id.tv_club_tel));
        assertEquals("周五半价", text(club, R.id.tv_desc));

        click(club, R.id.ll_friend);
        View friends = page(club, ClubFriendFragment.class).getView();
        // want_come holds two consumers, so the second avatar slot fills and the third stays
        // INVISIBLE; of the two staff rows only c3 has is_working '1'.
        await(() -> friends.findViewById(R.id.ci_wantcome_avatar2).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.ci_wantcome_avatar3).getVisibility());
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ci_workpeople_avatar1).getVisibility());

        click(club, R.id.ll_lottery);
        View lotteries = page(club, ClubLotteryFragment.class).getView();
        // l1 ends an hour after seed time and l2 an hour before, so only l1 lists as running and
        // l2 appears only in the history.
        View running = row(lotteries, R.id.club_lottery_list, 0);
        assertEquals(1, rows(lotteries, R.id.club_lottery_list));
        assertEquals("进行中", text(running, R.id.tv_type));
        assertEquals(View.VISIBLE, running.findViewById(R.id.rl_history_lottery).getVisibility());

        running.findViewById(R.id.tv_history_lottery).performClick();
        ClubHistoryLotteryActivity history = (ClubHistoryLotteryActivity) follow(club);
        View ended = row(history.findViewById(android.R.id.content), R.id.cl_list, 0);
        assertEquals("上周抽奖", text(ended, R.id.tv_title));
        assertEquals("已结束", text(ended, R.id.tv_type));
        // The main screen's club list keeps both rows after the detail screens open on top of it.
        assertEquals(2, rows(list, R.id.club_list));
    }

    @Test
    public void friendsWhoWantToComeAndStaffOnShift() {
        ClubDetailActivity club = start(ClubDetailActivity.class, "v1");
        click(club, R.id.ll_friend);
        View friends = page(club, ClubFriendFragment.class).getView();
        await(() -> friends.findViewById(R.id.ci_workpeople_avatar1).getVisibility() == View.VISIBLE);

        // Rows follow want_come order, so row 1 is c2, and the title counts both entries.
        friends.findViewById(R.id.tv_wantcome).performClick();
        ClubFriendsActivity want = (ClubFriendsActivity) follow(club);
        View root = want.findViewById(android.R.id.content);
        assertEquals("小红", text(row(root, R.id.club_friends_list, 1), R.id.tv_name));
        assertEquals("今晚想来的用户 (2)", text(want, R.id.tv_title));

        friends.findViewById(R.id.tv_worker).performClick();
        ClubFriendsWorkerActivity workers = (ClubFriendsWorkerActivity) follow(club);
        FlowLayout managers = workers.findViewById(R.id.fl_manager);
        // c2 is also a manager but has is_working '2', so only c3 is placed and the title counts
        // one.
        await(() -> managers.getChildCount() > 0);
        assertEquals(1, managers.getChildCount());
        assertEquals("王经理", text(managers.getChildAt(0), R.id.tv_name));
        assertEquals("在班的工作人员(1)", text(workers, R.id.tv_title));
    }

    @Test
    public void aClubWithNobodyHidesItsPeople() {
        // v2 is seeded with no want_come and no staff, so every people section, on the friend page
        // and the workers screen, is GONE.
        ClubDetailActivity club = start(ClubDetailActivity.class, "v2");
        click(club, R.id.ll_friend);
        View friends = page(club, ClubFriendFragment.class).getView();
        await(() -> friends.findViewById(R.id.ll_top).getVisibility() == View.GONE);
        assertEquals(View.GONE, friends.findViewById(R.id.ll_bottom).getVisibility());

        ClubFriendsWorkerActivity workers = start(ClubFriendsWorkerActivity.class, "v2");
        await(() -> workers.findViewById(R.id.ll_manager).getVisibility() == View.GONE);
        assertEquals(View.GONE, workers.findViewById(R.id.ll_dj).getVisibility());
    }
}
