/*
 * Password recovery in three server round trips chained through Step callbacks. getVer asks for a
 * code and stores the returned random token. On submit, checkCode verifies the typed code with
 * that token, and only if that succeeds does updatePassword post the new password with the same
 * token and close the screen. callBack turns each reply into either a call to the next Step or a
 * toast, and succeeded dismisses the loading dialog first on every path. A non-null random is the
 * gate that stops a submit before any code was requested.
 */
package com.bm.Njt.activity;

import org.json.JSONObject;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.bm.frame.util.VerifyUtil;
import com.zalnetro.R;

/**
 * 忘记密码：手机号收验证码，验证后设置新密码，回到登录
 */
public class P5_Activity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone = null;
	private EditText et_verify = null;
	private EditText et_password = null;
	private EditText et_password2 = null;
	private Button btn_ver = null;
	/**
	 * Token from the code request; it is null until a send succeeds, then becomes "" if the reply
	 * has no random value, which still passes canSubmit.
	 */
	private String random = null;
	/**
	 * Two-minute cooldown that ticks once a second; the button stays disabled from a successful
	 * send until onFinish. With 45300 ms left, onTick shows 45 through integer division.
	 */
	private final CountDownTimer time = new CountDownTimer(120000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btn_ver.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			btn_ver.setText("获取验证码");
			btn_ver.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p5);
		((TextView) findViewById(R.id.title)).setText("找回密码");
		et_phone = (EditText) findViewById(R.id.p5_et_phone);
		et_verify = (EditText) findViewById(R.id.p5_et_verify);
		et_password = (EditText) findViewById(R.id.p5_et_password);
		et_password2 = (EditText) findViewById(R.id.p5_et_password2);
		btn_ver = (Button) findViewById(R.id.p5_btn_ver);
		btn_ver.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.p5_btn_submit).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch the button after the screen is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.p5_btn_ver:
			if (checkPhone()) {
				getVer();
			}
			break;
		case R.id.p5_btn_submit:
			if (canSubmit()) {
				checkCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Read fresh at each call, so every request sends whatever number is in the field at that
	 * moment.
	 */
	private String phone() {
		return et_phone.getText().toString().trim();
	}

	private boolean checkPhone() {
		if (StringUtil.isEmpty(phone())) {
			DialogUtil.myAlertShow(this, "请输入电话号码");
			return false;
		} else if (!VerifyUtil.isMobileNO(phone())) {
			DialogUtil.myAlertShow(this, "电话号码格式错误");
			return false;
		} else if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this, getString(R.string.common_internet_message));
			return false;
		}
		return true;
	}

	/**
	 * Runs the local checks in order and shows only the first failing message. The code check
	 * counts characters, so "12345" fails and "123456" passes. The phone is checked last, again,
	 * because it may have changed since the code was sent.
	 */
	private boolean canSubmit() {
		if (random == null) {
			DialogUtil.myAlertShow(this, "请先获取验证码");
			return false;
		} else if (et_verify.getText().length() != 6) {
			DialogUtil.myAlertShow(this, "验证码为6位数字");
			return false;
		} else if (StringUtil.isEmpty(et_password.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入新密码");
			return false;
		} else if (!et_password.getText().toString().equals(et_password2.getText().toString())) {
			DialogUtil.myAlertShow(this, "两次输入的密码不一致");
			return false;
		}
		return checkPhone();
	}

	/** 回复成功时返回 data，失败时提示并返回 null */
	private JSONObject succeeded(String result) {
		DialogUtil.dismissLoading();
		JSONObject jsonObj = result == null ? null : JSONHelper.getJSONObject(result);
		if (jsonObj == null) {
			DialogUtil.showToast(this, getString(R.string.common_jsonnull_message));
			return null;
		}
		if (!JSONHelper.isSucceed(jsonObj)) {
			DialogUtil.showToast(this, JSONHelper.getMsg(jsonObj));
			return null;
		}
		return jsonObj;
	}

	/**
	 * Shared reply handling: next runs only when succeeded returns a JSON object. Transport
	 * failures also dismiss the loading dialog and show a toast, and the chain stops there.
	 */
	private AjaxCallBack<String> callBack(final String url, final Step next) {
		return new AjaxCallBack<String>(url) {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObj = succeeded(result);
				if (jsonObj != null) {
					next.done(jsonObj);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P5_Activity.this, getString(R.string.common_jsonnull_message));
			}
		};
	}

	private interface Step {
		void done(JSONObject reply);
	}

	private void getVer() {
		DialogUtil.showLoading(this, "请等候...");
		AjaxParams params = new AjaxParams();
		params.put("userphone", phone());
		new FinalHttp().get(HttpServer.GET_CODE_REGISTER_URL, params,
				callBack(HttpServer.GET_CODE_REGISTER_URL, new Step() {
					@Override
					public void done(JSONObject reply) {
						// Reads random from the first element of data. The button is disabled and
						// the countdown started only after this success, so a failed request
						// leaves the button usable.
						random = JSONHelper.getStringValue(JSONHelper.getDataFirstJSONObject(reply), "random", "");
						btn_ver.setEnabled(false);
						time.start();
						DialogUtil.showToast(P5_Activity.this, "验证码已发送");
					}
				}));
	}

	private void checkCode() {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userphone", phone());
		params.put("random", random);
		params.put("code", et_verify.getText().toString());
		new FinalHttp().get(HttpServer.REGISTERCODE_URL, params, callBack(HttpServer.REGISTERCODE_URL, new Step() {
			@Override
			public void done(JSONObject reply) {
				// The password update is sent only after the code check succeeds.
				updatePassword();
			}
		}));
	}

	private void updatePassword() {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userphone", phone());
		params.put("password", et_password.getText().toString());
		params.put("random", random);
		// Uses post, unlike the two earlier steps, which use get; the server's message is shown
		// before finish leaves this screen.
		new FinalHttp().post(HttpServer.updatePass_URL, params, callBack(HttpServer.updatePass_URL, new Step() {
			@Override
			public void done(JSONObject reply) {
				DialogUtil.showToast(P5_Activity.this, JSONHelper.getMsg(reply));
				finish();
			}
		}));
	}
}
