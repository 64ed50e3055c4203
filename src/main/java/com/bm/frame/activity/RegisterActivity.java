/*
 * First step of sign-up, which verifies a phone number. The user enters a number and requests a
 * code; on success the server's random value is kept, and a 120-second countdown locks the number
 * field and the code button. Submitting checks the form, then sends the number, the random value
 * and the typed code to the server. If the server accepts them, the number, random value and
 * chosen identity are passed to RegisterActivity2 and this screen closes. The agreement checkbox
 * can also be ticked by the answer returned from XieyiActivity.
 */
package com.bm.frame.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.R;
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

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_btn = null;
	private EditText register_et_userName = null;
	private EditText register_et_verify = null;
	private Button getVer_btn = null;
	private Button identity_btn = null;
	private CheckBox agreement_cb = null;
	private TextView agreement_tv = null;
	private Button register_btn_submit = null;
	private TimeCount time = null;// 验证码倒计时器
	/*
	 * 随机字符串
	 */
	private String random = null;
	/**
	 * Set to true only after a successful code request and never set back to false, so a later
	 * failed request leaves it true.
	 */
	private boolean isSendPhone = false;// 判断验证码是否已经收到（避免输入用户后收到验证马前点击注册）
	/**
	 * Set to true on every countdown tick and back to false when the countdown finishes.
	 */
	private boolean isSending = false;
	/**
	 * Filled from the identity dialog: item index 0 gives 1 and index 1 gives 2; the value is
	 * forwarded unchanged to the next screen.
	 */
	private int identity = 0;// 注册身份：1农场主，2农技师，0未选择

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_register_activity);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		register_et_userName = (EditText) findViewById(R.id.register_et_userName);
		register_et_verify = (EditText) findViewById(R.id.register_et_verify);
		getVer_btn = (Button) findViewById(R.id.getVer_btn);
		identity_btn = (Button) findViewById(R.id.identity_btn);
		agreement_cb = (CheckBox) findViewById(R.id.agreement_cb);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		register_btn_submit = (Button) findViewById(R.id.register_btn_submit);
		back_btn.setOnClickListener(this);
		getVer_btn.setOnClickListener(this);
		identity_btn.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
		register_btn_submit.setOnClickListener(this);
		// One timer is created here and restarted by start() after each successful code request:
		// 120000 ms in total, ticking every 1000 ms.
		time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.getVer_btn:
			getVer();
			break;
		case R.id.register_btn_submit:
			// The network is not checked on this path, unlike the code request; a connection
			// failure ends in onFailure.
			if (canRegister()) {
				submit();
			}
			break;
		case R.id.identity_btn:
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setTitle("请选择");
			String arr[] = { "农场主", "农技师" };
			bd.setItems(arr, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int i) {
					// Dismissing the dialog without choosing leaves identity unchanged, so
					// canRegister still blocks while it is 0.
					switch (i) {
					case 0:
						identity_btn.setText("农场主");
						identity = 1;
						break;
					case 1:
						identity_btn.setText("农技师");
						identity = 2;
						break;
					}
				}
			});
			bd.show();
			break;

		case R.id.agreement_tv:
			// The 0 passed here matches the requestCode check in onActivityResult, which reads the
			// agreement answer.
			startActivityForResult(XieyiActivity.class, null, 0);
			break;
		}
	}

	private void submit() {
		// Sends the random value from the last successful code request together with the typed
		// number and code, so the server can check them together.
		DialogUtil.showLoading(this, "请等候...");
		AjaxParams params = new AjaxParams();
		params.put("userphone", register_et_userName.getText().toString());
		params.put("random", random);
		params.put("code", register_et_verify.getText().toString());
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.REGISTERCODE_URL, params, new AjaxCallBack<String>(
				HttpServer.REGISTERCODE_URL) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The loading dialog is dismissed before any branch, so every outcome closes it.
				DialogUtil.dismissLoading();
				if (result != null) {

					// 解析json
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {

						// 接口是否调用成功
						if (JSONHelper.isSucceed(jsonObj)) {
							// The next screen gets the number and random value again, because step
							// two needs them.
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,
									RegisterActivity2.class);
							intent.putExtra("userphone",
									register_et_userName.getText().toString());
							intent.putExtra("random", random);
							intent.putExtra("identity", identity);
							startActivity(intent);
							// Finishing here means Back on step two does not return to this form.
							finish();
						} else {
							// 提示错误信息
							DialogUtil.showToast(RegisterActivity.this,
									JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil.showToast(RegisterActivity.this,
								getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.showToast(RegisterActivity.this,
							getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure shows the same generic message as an empty or unparsable
				// reply.
				DialogUtil.dismissLoading();
				DialogUtil.showToast(RegisterActivity.this,
						getString(R.string.common_jsonnull_message));
			}
		});
	}

	/**
	 * 获取消息验证码请求
	 */
	private void getVer() {
		// The number must pass its checks before connectivity is tested, so an invalid number is
		// reported even when offline.
		if (canGetVer()) {
			if (!HttpUtil.isNetworkConnected(this)) {
				DialogUtil.showToast(this,
						getString(R.string.common_internet_message));
				return;
			}
			DialogUtil.showLoading(this, "请等候...");
			AjaxParams params = new AjaxParams();
			params.put("userphone", register_et_userName.getText().toString());
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.GET_CODE_REGISTER_URL, params,
					new AjaxCallBack<String>(
							HttpServer.GET_CODE_REGISTER_URL) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							DialogUtil.dismissLoading();
							if (result != null) {

								// 解析json
								JSONObject jsonObj = JSONHelper
										.getJSONObject(result);
								if (jsonObj != null) {

									// 接口是否调用成功
									if (JSONHelper.isSucceed(jsonObj)) {
										// A missing "random" key gives "", which submit() would
										// then send.
										JSONObject jsonObjResult = JSONHelper
												.getDataFirstJSONObject(jsonObj);
										random = JSONHelper.getStringValue(
												jsonObjResult, "random", "");
										// The countdown starts only when the server confirms, so a
										// rejected request leaves the button usable.
										time.start();// 开始计时
										isSendPhone = true;
										DialogUtil.showToast(
												RegisterActivity.this, "验证码已发送");
									} else {
										// 提示错误信息
										DialogUtil.showToast(
												RegisterActivity.this,
												JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil
											.showToast(
													RegisterActivity.this,
													getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil
										.showToast(
												RegisterActivity.this,
												getString(R.string.common_jsonnull_message));
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(RegisterActivity.this,
									getString(R.string.common_jsonnull_message));
						}
					});
		}

	}

	/**
	 * 注册数据校验
	 * 
	 * @return
	 */
	private boolean canRegister() {
		// Checks run in order and stop at the first failure, each showing its own alert. Example:
		// with no code requested yet, that alert shows even if the number field is empty.
		if (!isSendPhone) {
			DialogUtil.myAlertShow(this, "请先获取验证码");
			return false;
		} else if (StringUtil.isEmpty(register_et_userName.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入电话号码");
			return false;
		} else if (!VerifyUtil.isMobileNO(register_et_userName.getText()
				.toString())) {
			DialogUtil.myAlertShow(this, "电话号码名格式错误");
			return false;
		} else if (StringUtil.isEmpty(register_et_verify.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入验证码");
			return false;
		} else if (register_et_verify.getText().length() != 6) {
			DialogUtil.myAlertShow(this, "验证码为6位数字");
			return false;
		} else if (identity == 0) {
			DialogUtil.myAlertShow(this, "请选择注册身份");
			return false;
		} else if (!agreement_cb.isChecked()) {
			DialogUtil.myAlertShow(this, "请阅读并勾选农技通协议");
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码数据校验
	 * 
	 * @return
	 */
	private boolean canGetVer() {
		// Same number checks as canRegister, without the code, identity and agreement checks.
		if (StringUtil.isEmpty(register_et_userName.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入电话号码");
			return false;
		} else if (!VerifyUtil.isMobileNO(register_et_userName.getText()
				.toString())) {
			DialogUtil.myAlertShow(this, "电话号码名格式错误");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK answer changes the checkbox; the returned "isYes" flag can tick
				// or untick it.
				boolean ret = data.getExtras().getBoolean("isYes");
				agreement_cb.setChecked(ret);
			}
		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button and the number field so a new code can be requested.
			getVer_btn.setClickable(true);
			getVer_btn.setText("获取验证码");
			register_et_userName.setEnabled(true);
			isSending = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Locking the number field keeps the number that received the code from being edited
			// before submit.
			getVer_btn.setClickable(false);
			// Integer division drops the remainder: 45600 ms left shows "(45)".
			getVer_btn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			register_et_userName.setEnabled(false);
			isSending = true;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from touching this activity's views after it is
		// destroyed.
		if (time != null)
			time.cancel();
		super.onDestroy();
	}
}
