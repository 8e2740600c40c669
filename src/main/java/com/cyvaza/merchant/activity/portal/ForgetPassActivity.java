/*
 * Resets a forgotten password using a phone number and an SMS code. The get-code button sends the
 * number to the server and starts a 60-second TimeCount, which keeps the button disabled and shows
 * the seconds left. next checks the inputs in order and stops at the first problem. It then posts
 * the phone, the code and the md5Pass result of the new password, and closes the screen once the
 * server confirms. onDestroy cancels the timer so it stops touching the button after the screen
 * closes.
 */
package com.cyvaza.merchant.activity.portal;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import org.json.JSONObject;

public class ForgetPassActivity extends SimpleActivity {

	@ViewInject(R.id.et_name)
	private EditText et_name;

	@ViewInject(R.id.et_code)
	private EditText et_code;

	@ViewInject(R.id.et_pass)
	private EditText et_pass;

	@ViewInject(R.id.et_re_pass)
	private EditText et_re_pass;

	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code;

	@Override
	public void initBusiness() {

		// Created here because the click listener below needs it: 60000 ms in total, ticking every
		// 1000 ms.
		time = new TimeCount(60000, 1000);

		new TitleBar(activity).back().setTitle("忘记密码");

		tv_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An invalid number stops here, before the timer starts, so the button stays
				// usable.
				if (!Utils.isMobileNum(et_name.getText().toString())) {
					toast("输入合法的手机号码");
					return;
				}
				// Started before the request is sent, so the button stays locked for the full
				// minute even if sending fails.
				time.start();
				PostParams params = new PostParams();
				params.put("phone", et_name.getText().toString());
				params.put("send_type", "5");
				HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/User/send_code", params,
						new RespJSONObjectListener(activity) {
							@Override
							public void getResp(JSONObject jsonObject) {
								RespVo<String> vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
								// isSuccess covers the request envelope and isSuccessResp covers
								// the server's own result; a failure at each level shows its own
								// message.
								if (vo.isSuccess()) {
									if (vo.getRes().isSuccessResp()) {
										toast("验证码已发送");
									} else {
										toast(vo.getRes().getRes_msg());
									}
								} else {
									toast(vo.getFailedMsg());
								}
							}

							@Override
							public void doFailed() {
								toast("获取验证码失败");
							}
						});

			}
		});

	}

	/**
	 * Shared by the get-code click, which starts it, and onDestroy, which cancels it.
	 */
	private TimeCount time;

	@OnClick(R.id.btn_register)
	void next(View v) {
		if (!Utils.isMobileNum(et_name.getText().toString())) {
			toast("输入合法的手机号码");
			return;
		}
		if (Utils.isEmpty(et_code.getText().toString())) {
			toast("请输入验证码");
			return;
		}
		if (Utils.isEmpty(et_pass.getText().toString())) {
			toast("请输入密码");
			return;
		}
		// Only the confirmation is trimmed, so a confirmation made only of spaces counts as empty.
		if (Utils.isEmpty(et_re_pass.getText().toString().trim())) {
			toast("请确认密码");
			return;
		}
		// Compared untrimmed. On a mismatch only the confirmation is cleared, and the first entry
		// is kept.
		if (!et_pass.getText().toString().equals(et_re_pass.getText().toString())) {
			toast("密码不一致,请重新输入");
			et_re_pass.setText("");
			return;
		}
		PostParams params = new PostParams();
		params.put("phone", et_name.getText().toString());
		params.put("code", et_code.getText().toString());
		// The password goes through SimpleUtils.md5Pass, so the typed text itself is not put in
		// the request.
		params.put("pwd", SimpleUtils.md5Pass(et_pass.getText().toString()));
		showDialog();
		HttpUtils.postJSONObject(activity, "https://203.0.113.1/shop/User/forget_pwd", params,
				new RespJSONObjectListener(activity) {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void getResp(JSONObject jsonObject) {
						dismissDialog();
						RespVo vo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
						// Unlike the send-code reply, a null parse result is handled here. It
						// falls back to the raw "msg" field, which optString returns as an empty
						// string when the field is absent.
						if (vo != null && vo.isSuccess()) {
							if (vo.getRes().isSuccessResp()) {
								toast("密码已重置,请登录");
								finish();
							} else {
								toast(vo.getRes().getRes_msg());
							}
						} else {
							toast(jsonObject.optString("msg"));
						}
					}

					@Override
					public void doFailed() {
						dismissDialog();
						toast("密码重置失败");
					}
				});
	}

	@Override
	public int setLayoutResID() {
		return R.layout.activity_forget_pass;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from running against this activity's button after
		// it is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_code.setText("重新获取验证码");
			tv_get_code.setClickable(true);
			tv_get_code.setTextColor(Color.parseColor("#F8E71C"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick greys out and disables the button again.
			tv_get_code.setTextColor(Color.parseColor("#999999"));
			tv_get_code.setClickable(false);
			// Integer division truncates, so 59400 ms left shows as 59.
			tv_get_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}
