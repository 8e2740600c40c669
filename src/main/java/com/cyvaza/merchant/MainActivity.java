/*
 * Hosts the bottom tab bar. initBusiness registers with EventBus and adds seven tabs in order. It
 * calls SimpleUtils.loginHx when SimpleUtils.isLogin is true, then shows tab 0. Each addTab
 * appends a label and a hidden page fragment at the same index. select then toggles visibility in
 * one transaction, so pages are kept rather than recreated. The group-chat label tracks the chat
 * SDK unread count on each resume and on a type-4 MainEvent.
 */
package com.cyvaza.merchant;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.Event.MainEvent;
import com.cyvaza.merchant.activity.msg.MsgFragment;
import com.cyvaza.merchant.fragment.FindFragment;
import com.cyvaza.merchant.fragment.PrizeFragment;
import com.cyvaza.merchant.fragment.mine.MineFragment;
import com.cyvaza.merchant.fragment.yeah.ClubFragment;
import com.cyvaza.merchant.fragment.yeah.GuysFragment;
import com.cyvaza.merchant.fragment.yeah.YeahFragment;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：底部标签切换各个页面，页面一直保留
 */
public class MainActivity extends SimpleActivity {

    @ViewInject(R.id.ll_main_tabs)
    private LinearLayout ll_main_tabs;
    /**
     * Parallel to tabs: the page at index i belongs to the label at index i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<TextView> tabs = new ArrayList<TextView>();

    @Override
    public void initBusiness() {
        EventBus.getDefault().register(this);
        addTab("商品", new YeahFragment());
        addTab("抽奖", new PrizeFragment());
        addTab("信息", new FindFragment());
        addTab("群聊", new MsgFragment());
        addTab("商家", new ClubFragment());
        addTab("小哥", new GuysFragment());
        addTab("我的", new MineFragment());
        if (SimpleUtils.isLogin(activity)) {
            SimpleUtils.loginHx(activity);
        }
        select(0);
    }

    private void addTab(String title, Fragment fragment) {
        // The index is read before the tab is appended, so the first tab gets 0, and the click
        // listener keeps this value.
        final int index = tabs.size();
        TextView tab = (TextView) makeView(R.layout.item_main_tab);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        ll_main_tabs.addView(tab);
        tabs.add(tab);
        // a recreated screen keeps the tab pages its fragment manager restored
        Fragment restored = getSupportFragmentManager().findFragmentByTag(title);
        if (restored != null) {
            fragment = restored;
        } else {
            // Added hidden under its title as tag, which is the key findFragmentByTag looks up
            // after recreation. Two tabs with the same title would share one tag.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, fragment, title).hide(fragment).commit();
        }
        fragments.add(fragment);
    }

    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            // The selected label gets #7bffff and all others white.
            tabs.get(i).setTextColor(i == index ? Color.parseColor("#7bffff") : Color.WHITE);
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * 0：登录、注册、退出前关闭旧的主页；4：打开群聊，重算群聊未读数
     */
    public void onEventMainThread(MainEvent event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name, so
        // finish and view updates can run directly.
        if (event.getType() == 0) {
            finish();
        } else if (event.getType() == 4) {
            showUnread();
        }
    }

    /** 群聊标签上显示未读消息数 */
    private void showUnread() {
        int unread = EMChatManager.getInstance().getUnreadMsgsCount();
        // Relies on the group-chat tab being the fourth one added (index 3). For example, 5 unread
        // shows the title followed by (5), and 0 shows the bare title.
        tabs.get(3).setText(unread > 0 ? "群聊(" + unread + ")" : "群聊");
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnread();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initBusiness, so the bus stops delivering to this
        // instance once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
