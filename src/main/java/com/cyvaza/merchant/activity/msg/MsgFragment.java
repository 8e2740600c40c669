/*
 * Shows the merchant's one group chat in a list, creating it through the Easemob SDK the first
 * time and registering it with the shop server. During setup, a group id saved in the
 * "merchant_sp" preferences means the row is rebuilt from the stored id, name and description. An
 * empty id makes addGroup create a public group on a worker thread, which passes the result to
 * handler as message 0 (created) or 1 (failed). Message 0 reports the group through notifyServer,
 * and a successful report saves the id so later starts skip creation. A RefreshGroupEvent posted
 * on EventBus redraws the row from preferences and pushes the stored name to the SDK.
 */
package com.cyvaza.merchant.activity.msg;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.obdatia.networkapp.fragment.BaseFragment;
import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.adapter.ChatRoomAdapter;
import com.cyvaza.merchant.hx.activity.NewGroupActivity;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.ItemDecoration;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MsgFragment extends BaseFragment {

	@ViewInject(R.id.room_list)
	private CustomRecyclerView room_list;
	private ChatRoomAdapter adapter;
	/**
	 * Set by the creation thread just before it posts message 0, then read by handler and refresh;
	 * it holds at most the one created group.
	 */
	List<EMGroup> grouplist;
	@ViewInject(R.id.iv_tips)
	private TextView iv_tips;

	@ViewInject(R.id.tv_new)
	private TextView tv_new;

	@OnClick(R.id.tv_new)
	void newChat(View v) {
		activity.skip(NewGroupActivity.class);
	}

	/**
	 * Created along with the fragment, so it runs messages on that thread's looper, which lets
	 * results from the worker thread reach the views on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				room_list.setRefreshing(false);
				// Index 0 is present here because message 0 is sent only after grouplist has been
				// set to a one-item list.
				EMGroup vo = grouplist.get(0);
				notifyServer(vo.getGroupId(), vo.getGroupName(), vo.getDescription());
				adapter.removeAll();
				adapter.addItems(grouplist);
				break;
			case 1:
				room_list.setRefreshing(false);
				Toast.makeText(activity, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
				// With no groups in grouplist, refresh shows the empty-state tip and the new-chat
				// button, so the user can start over from tv_new.
				refresh();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		// Paired with the unregister in onDestroy; it is needed for onEventMainThread to receive
		// RefreshGroupEvent.
		EventBus.getDefault().register(this);

		adapter = new ChatRoomAdapter(activity, new ArrayList<EMGroup>());
		room_list.setAdapter(adapter);

		room_list.enableDefaultSwipeRefresh(false);
		room_list.setLayoutManager(new LinearLayoutManager(activity));
		room_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));

		iv_tips.setVisibility(View.GONE);
		// Both start hidden, and only refresh makes them visible, when no group is held.
		tv_new.setVisibility(View.GONE);

		room_list.setOnCustomRefreshListener(new CustomRecyclerView.OnCustomRefreshListener() {
			@Override
			public void OnCustomRefresh(PtrFrameLayout frame) {
			}
		});
		SpUtil sp = new SpUtil(activity, "merchant_sp");
		// The id is saved only after the server accepts the group, so an empty id means no group
		// was created or its report did not succeed; in either case a new group is created from
		// the stored name and description.
		if (Utils.isEmpty(sp.getStringValue("yeah_group_id"))) {
			addGroup(sp.getStringValue("yeah_name"), sp.getStringValue("yeah_desc"));
		} else {
			// Built locally for display only; no SDK call is made, so the row appears without
			// waiting on the network.
			EMGroup vo = new EMGroup(sp.getStringValue("yeah_group_id"));
			vo.setGroupId(sp.getStringValue("yeah_group_id"));
			vo.setGroupName(sp.getStringValue("yeah_name"));
			vo.setDescription(sp.getStringValue("yeah_desc"));
			adapter.removeAll();
			List<EMGroup> res = new ArrayList<>();
			res.add(vo);
			adapter.addItems(res);
		}
	}

	/**
	 * Used after a failed creation. When groups are present it shows them and reports the first
	 * one to the server again; otherwise it shows the tip and the new-chat button.
	 */
	public void refresh() {
		if (Utils.isEmpty(grouplist)) {
			iv_tips.setVisibility(View.VISIBLE);
			tv_new.setVisibility(View.VISIBLE);
		} else {
			adapter.removeAll();
			iv_tips.setVisibility(View.GONE);
			tv_new.setVisibility(View.GONE);
			adapter.addItems(grouplist);
			EMGroup vo = grouplist.get(0);
			notifyServer(vo.getGroupId(), vo.getGroupName(), vo.getDescription());
		}
	}

	private void addGroup(final String groupName, final String desc) {

		new Thread(new Runnable() {
			public void run() {
				// An empty array, so the group is created with no invited members.
				String[] allMembers = new String[] {};
				try {
					// 调用sdk创建群组方法
					EMGroup vo = EMGroupManager.getInstance().createPublicGroup(groupName, desc, allMembers, false, 200);
					// A null result sends no message, so the refresh indicator and the list are
					// left as they were.
					if (vo != null) {
						List<EMGroup> res = new ArrayList<>();
						res.add(vo);
						grouplist = res;
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// Any exception from the SDK call becomes message 1.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Posts the token saved in preferences together with the group's id, name and description;
	 * group_id is final because the callback saves it.
	 */
	private void notifyServer(final String group_id, String group_name, String group_desc) {
		PostParams params = new PostParams();
		final SpUtil sp = new SpUtil(activity, "merchant_sp");
		params.put("token", sp.getStringValue("yeah_token"));
		params.put("group_id", group_id);
		params.put("name", group_name);
		params.put("desc", group_desc);
		HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Group/add_group", params,
				new RespJSONObjectListener(activity) {
					@Override
					public void getResp(JSONObject jsonObject) {
						// Kept only once the server has the group; otherwise the next start creates and reports one again.
						RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
						// Only the id is saved here; the name and description are read from
						// preferences elsewhere.
						if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
							sp.setValue("yeah_group_id", group_id);
						}
					}

					@Override
					public void doFailed() {
					}
				});
	}

	@Override
	protected int setLayoutResID() {
		return R.layout.fragment_msg;
	}

	@Override
	public void onDestroy() {
		// Unregistered before super so that no later event reaches this fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Carries no data, so the subscriber re-reads the name and description from preferences; they
	 * must be saved before the event is posted.
	 */
	public static class RefreshGroupEvent {
	}

	/**
	 * EventBus delivers onEventMainThread on the main thread, so the adapter and views are updated
	 * directly here.
	 */
	public void onEventMainThread(RefreshGroupEvent event) {
		SpUtil sp = new SpUtil(activity, "merchant_sp");
		final EMGroup vo = new EMGroup(sp.getStringValue("yeah_group_id"));
		vo.setGroupId(sp.getStringValue("yeah_group_id"));
		vo.setGroupName(sp.getStringValue("yeah_name"));
		vo.setDescription(sp.getStringValue("yeah_desc"));
		adapter.removeAll();
		List<EMGroup> res = new ArrayList<>();
		res.add(vo);
		adapter.addItems(res);
		iv_tips.setVisibility(View.GONE);
		tv_new.setVisibility(View.GONE);

		// The rename is a blocking SDK call, so it runs on its own thread; a failure is only
		// printed, and the list keeps showing the new name.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().changeGroupName(vo.getGroupId(), vo.getGroupName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
