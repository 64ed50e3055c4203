/*
 * Second step of sign-up, which sets a password, registers the account, then logs it in. The
 * number, random value and identity arrive as Intent extras from RegisterActivity; doRegister
 * posts them with the password. On success an alert is shown, and its click listener calls
 * doLogin. doLogin posts the same number and password to the login URL and copies the returned
 * profile and crop list into UserInfo. It also saves the account in preferences, starts location,
 * opens a home screen chosen by the returned level, and finishes. Both requests share one
 * FinalHttp instance.
 */
package com.bm.frame.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalnetro.R;
import com.bm.Njt.activity.P81_NczPresonActivity;
import com.bm.Njt.activity.P91_NjsPresonActivity;
import com.bm.Njt.listener.LocationListener;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.Crop;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.MapUtil;
import com.bm.frame.util.PreferencesUtil;
import com.bm.frame.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Values read from the Intent extras in onCreate.
	 */
	private String userphone = null;
	private String random = null;
	private int identity = 0;
	private ImageView back_btn = null;
	private EditText register_et_password = null;
	private EditText register_et_password2 = null;
	private Button register_btn_submit = null;
	/**
	 * Created once in onCreate and reused by both the register and the login request.
	 */
	private FinalHttp finalHttp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_register_activity2);
		finalHttp = new FinalHttp();
		// The extras come from RegisterActivity; the userphone, random and identity keys must
		// match what it puts.
		userphone = getIntent().getExtras().getString("userphone");
		random = getIntent().getExtras().getString("random");
		identity = getIntent().getExtras().getInt("identity");
		back_btn = (ImageView) findViewById(R.id.back_btn);
		register_et_password = (EditText) findViewById(R.id.register_et_password);
		register_et_password2 = (EditText) findViewById(R.id.register_et_password2);
		register_btn_submit = (Button) findViewById(R.id.register_btn_submit);
		back_btn.setOnClickListener(this);
		register_btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.register_btn_submit:
			doRegister();
			break;
		}
	}

	/**
	 * Runs the password checks first, then the connectivity check, and only then shows the loading
	 * dialog and posts.
	 */
	public void doRegister() {
		if (canRegister()) {
			if (!HttpUtil.isNetworkConnected(this)) {
				DialogUtil.showToast(this,
						getString(R.string.common_internet_message));
				return;
			}
			DialogUtil.showLoading(this);
			AjaxParams params = new AjaxParams();
			params.put("userphone", userphone);
			params.put("password", register_et_password.getText().toString());
			// Sent as the int from step one: 1 or 2.
			params.put("identity", identity);
			params.put("random", random);
			finalHttp.post(HttpServer.REGISTER_URL, params,
					new AjaxCallBack<String>(HttpServer.REGISTER_URL) {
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
										// The success message is shown both as a toast and as an
										// alert; login waits for the alert's click listener.
										DialogUtil.showToast(
												RegisterActivity2.this,
												"恭喜注册成功");
										DialogUtil
												.defaultAlertShow(
														RegisterActivity2.this,
														null, "恭喜注册成功",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
																// doLogin reads the password still held in the
																// field, so it must not be cleared before this
																// point.
																doLogin();
															}
														});
									} else {
										// 提示错误信息
										DialogUtil.showToast(
												RegisterActivity2.this,
												JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil
											.showToast(
													RegisterActivity2.this,
													getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil
										.showToast(
												RegisterActivity2.this,
												getString(R.string.common_jsonnull_message));
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil
									.showToast(
											RegisterActivity2.this,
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
		// Checks stop at the first failure. Both fields must be non-empty, then must match exactly
		// by String.equals: "abc" and "abc " count as different.
		if (StringUtil.isEmpty(register_et_password.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入密码");
			return false;
		} else if (StringUtil.isEmpty(register_et_password2.getText()
				.toString())) {
			DialogUtil.myAlertShow(this, "请输入确认密码");
			return false;
		} else if (!register_et_password.getText().toString()
				.equals(register_et_password2.getText().toString())) {
			DialogUtil.myAlertShow(this, "两次密码输入不一致");
			return false;
		}
		return true;
	}

	/**
	 * Reached only from the registration alert, so it skips canRegister and the connectivity
	 * check.
	 */
	private void doLogin() {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userphone", userphone);
		params.put("password", register_et_password.getText().toString());
		finalHttp.post(HttpServer.LOGIN_URL, params,
				new AjaxCallBack<String>(HttpServer.LOGIN_URL) {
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
									// 登录成功将用户信息存入UserInfo

									JSONObject jsonObjResult = JSONHelper
											.getDataFirstJSONObject(jsonObj);
									// Integer fields go through getIntValue; string fields default
									// to "" when missing.
									UserInfo.setUserId(JSONHelper
											.getIntValue(jsonObjResult,
													"userId"));
									UserInfo.setUserName(JSONHelper
											.getStringValue(jsonObjResult,
													"userName", ""));
									UserInfo.setUserNickname(JSONHelper
											.getStringValue(jsonObjResult,
													"userNickname", ""));
									UserInfo.setUserPhone(JSONHelper
											.getStringValue(jsonObjResult,
													"userPhone", ""));
									UserInfo.setRegTime(JSONHelper
											.getStringValue(jsonObjResult,
													"regTime", ""));
									UserInfo.setLastLogintime(JSONHelper
											.getStringValue(jsonObjResult,
													"lastLogintime", ""));
									UserInfo.setLevel(JSONHelper.getIntValue(
											jsonObjResult, "level"));
									UserInfo.setSign(JSONHelper.getStringValue(
											jsonObjResult, "sign", ""));
									UserInfo.setCoin(JSONHelper.getIntValue(
											jsonObjResult, "coin"));
									UserInfo.setPlant(JSONHelper.getIntValue(
											jsonObjResult, "plant"));
									UserInfo.setHeadurl(JSONHelper
											.getStringValue(jsonObjResult,
													"headurl", ""));
									UserInfo.setProvinceId(JSONHelper
											.getStringValue(jsonObjResult,
													"provinceId", ""));
									UserInfo.setProvinceName(JSONHelper
											.getStringValue(jsonObjResult,
													"provinceName", ""));
									UserInfo.setCityId(JSONHelper
											.getStringValue(jsonObjResult,
													"cityId", ""));
									UserInfo.setCityName(JSONHelper
											.getStringValue(jsonObjResult,
													"cityName", ""));
									UserInfo.setCountryId(JSONHelper
											.getStringValue(jsonObjResult,
													"countryId", ""));
									UserInfo.setCountryName(JSONHelper
											.getStringValue(jsonObjResult,
													"countryName", ""));
									UserInfo.setAptitude(JSONHelper
											.getStringValue(jsonObjResult,
													"aptitude", ""));
									UserInfo.setStarlevel(JSONHelper
											.getIntValue(jsonObjResult,
													"starlevel"));
									UserInfo.setAsknums(JSONHelper
											.getIntValue(jsonObjResult,
													"asknums"));
									UserInfo.setPostnums(JSONHelper
											.getIntValue(jsonObjResult,
													"postnums"));
									UserInfo.setIdentityno(JSONHelper
											.getStringValue(jsonObjResult,
													"identityno", ""));
									// Each element of the "crop" array becomes one Crop with
									// userId, cropId and cropName; the full list replaces
									// UserInfo's crops.
									JSONArray jsonArrResult = JSONHelper
											.getDataJSONArray(jsonObjResult,
													"crop");
									ArrayList<Crop> arrayList = new ArrayList<Crop>();
									for (int i = 0; i < jsonArrResult.length(); i++) {
										Crop crop = new Crop();
										crop.setUserId(JSONHelper
												.getIntValue(jsonArrResult, i,
														"userId"));
										crop.setCropId(JSONHelper
												.getStringValue(jsonArrResult,
														i, "cropId", ""));
										crop.setCropName(JSONHelper
												.getStringValue(jsonArrResult,
														i, "cropName", ""));
										arrayList.add(crop);
									}
									UserInfo.setCrop(arrayList);
									// 保存账号到本地
									PreferencesUtil
											.setPreferences(
													RegisterActivity2.this,
													Key.USERNAME, userphone);
									PreferencesUtil.setPreferences(RegisterActivity2.this, Key.PASSWORD, register_et_password.getText().toString());
									// 不记住密码
									PreferencesUtil.setPreferences(
											RegisterActivity2.this, Key.REMEMBER,
											false);
									// 开始定位操作并设置定位监听器
									MapUtil.startLocation(
											getApplicationContext(),
											new LocationListener());
									// The level is read again as a string here, though it was
									// stored above as an int. "1" opens P81_NczPresonActivity and
									// "2" opens P91_NjsPresonActivity. Any other value opens no
									// screen, but the activity still finishes.
									if (JSONHelper.getStringValue(jsonObjResult,
											"level", "").equals("1")) {
										startActivity(P81_NczPresonActivity.class);
									} else if (JSONHelper.getStringValue(
											jsonObjResult, "level", "").equals(
											"2")) {
										startActivity(P91_NjsPresonActivity.class);
									}
									// This screen closes after a successful login, whichever
									// branch ran above.
									finish();
								} else {
									// 提示错误信息
									DialogUtil.showToast(
											RegisterActivity2.this,
											JSONHelper.getMsg(jsonObj));
								}
							} else {
								DialogUtil
										.showToast(
												RegisterActivity2.this,
												getString(R.string.common_jsonnull_message));
							}
						} else {
							DialogUtil
									.showToast(
											RegisterActivity2.this,
											getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Only the loading dialog is dismissed on failure; no message is shown,
						// unlike the register request.
						super.onFailure(t, errorNo, strMsg);
						DialogUtil.dismissLoading();
					}
				});
	}
}
