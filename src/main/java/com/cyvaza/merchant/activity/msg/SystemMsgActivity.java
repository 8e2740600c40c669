/*
 * Lists the merchant's system messages fetched from the shop server and removes rows on request.
 * initBusiness registers with EventBus, wires up the adapter and calls query. query posts the
 * saved token and replaces the adapter's items with the returned list, showing the empty tip when
 * the list has no items. A removeItem event posted on EventBus deletes the row at its position.
 */
package com.cyvaza.merchant.activity.msg;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.widget.CustomRecyclerView;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.adapter.SystemMsgAdapter;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.vo.SystemMsgVo;
import com.cyvaza.merchant.widget.ItemDecoration;
import com.cyvaza.merchant.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemMsgActivity extends SimpleActivity {

	@ViewInject(R.id.iv_tips)
	private TextView iv_tips;

	private SystemMsgAdapter adapter;

	@ViewInject(R.id.beer_list)
	private CustomRecyclerView beer_list;

	@Override
	public void initBusiness() {
		// Paired with the unregister in onDestroy; it is required for removeItem events to arrive.
		EventBus.getDefault().register(this);
		new TitleBar(activity).setTitle("系统消息").back();

		adapter = new SystemMsgAdapter(activity, new ArrayList<SystemMsgVo>());
		beer_list.setAdapter(adapter);

		beer_list.enableDefaultSwipeRefresh(false);
		beer_list.setLayoutManager(new LinearLayoutManager(activity));
		beer_list.addItemDecoration(new ItemDecoration(20, 1, "#000000"));
		query();
	}

	private void query() {
		PostParams params = new PostParams();
		SpUtil sp = new SpUtil(activity, "merchant_sp");
		params.put("token", sp.getStringValue("yeah_token"));
		// The dialog is dismissed in both the success and the failure callbacks.
		showDialog();
		HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/Msg/msg_list", params,
				new RespJSONObjectListener(activity) {
					@Override
					public void getResp(JSONObject jsonObject) {
						dismissDialog();
						beer_list.setRefreshing(false);
						RespVo<SystemMsgVo> vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
						// Both the response envelope and its inner res must report success before
						// the list is touched; otherwise the server's failure message is shown and
						// the old rows stay.
						if (vo.isSuccess() && vo.getRes().isSuccessResp()) {
							adapter.removeAll();
							// The items are read from the raw JSON, typed as SystemMsgVo, rather
							// than taken from vo.
							List<SystemMsgVo> res = vo.getListData(jsonObject, SystemMsgVo.class);
							adapter.addItems(res);
							if (Utils.isEmpty(res)) {
								iv_tips.setVisibility(View.VISIBLE);
							} else {
								iv_tips.setVisibility(View.GONE);
							}
						} else {
							activity.toast(vo.getFailedMsg());
						}
					}

					@Override
					public void doFailed() {
						dismissDialog();
						toast("获取消息列表失败");
					}
				});
	}

	@Override
	public int setLayoutResID() {
		return R.layout.activity_my_beer;
	}

	/**
	 * Event carrying the position of the row to drop; the sender must use the position in this
	 * activity's adapter.
	 */
	public static class removeItem {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread because of the method name, so the adapter is
	 * changed directly.
	 */
	public void onEventMainThread(removeItem vo) {
		adapter.remove(vo.getPosition());
	};
}
