/*
 * Shows one system message's title and content, taken from the SystemMsgVo passed under key "0",
 * with the content indented by six leading spaces.
 */
package com.cyvaza.merchant.activity.msg;

import android.widget.TextView;

import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.vo.SystemMsgVo;
import com.cyvaza.merchant.widget.TitleBar;

public class SystemMsgDetailActivity extends SimpleActivity {

	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;

	@ViewInject(R.id.iv_content)
	private TextView iv_content;

	@Override
	public void initBusiness() {
		new TitleBar(activity).back().setTitle("消息详情");
		// The object under "0" must be a SystemMsgVo, or this cast fails.
		SystemMsgVo vo = (SystemMsgVo) getVo("0");
		tv_tips.setText(vo.getTitle());
		iv_content.setText("      " + vo.getContent());
	}

	@Override
	public int setLayoutResID() {
		return R.layout.activity_system_msg_detail;
	}
}
