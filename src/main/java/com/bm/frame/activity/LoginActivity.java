/*
 * Login screen that checks a phone number and password, posts them to the login endpoint, and on
 * success copies the returned profile into UserInfo's static setters before opening the next
 * screen. onCreate binds the views, wires the clicks, and then fills the fields from preferences.
 * A submit click checks connectivity, then canLogin, then shows a loading dialog and calls
 * doLogin; the callback dismisses that dialog on both success and failure. A successful reply also
 * saves the credentials, starts location updates, registers push tags, and picks one of three
 * activities from the reply's isperfection and level values.
 */
package com.bm.frame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnetro.R;
import com.bm.Njt.activity.P5_Activity;
import com.bm.Njt.activity.P6_Activity;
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
import com.bm.frame.util.VerifyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 用户名文本框
	 */
	private EditText login_et_userName = null;
	/**
	 * 密码文本框
	 */
	private EditText login_et_passWord = null;
	/**
	 * 记住密码
	 */
	private CheckBox login_cb_remember = null;
	/**
	 * 忘记密码
	 */
	private TextView login_tx_forget = null;
	/**
	 * 用户登录按钮
	 */
	private Button login_btn_submit = null;
	/**
	 * 用户注册按钮
	 */
	private Button login_btn_register = null;
	/**
	 * afinal框架
	 */
	private FinalHttp finalHttp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_login_activity);
		finalHttp = new FinalHttp();
		initView();
		regListener();
		// Must run after initView, because it writes into the views that initView binds.
		setData();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		login_et_userName = (EditText)findViewById(R.id.login_et_userName);
		login_et_passWord = (EditText)findViewById(R.id.login_et_passWord);
		login_cb_remember = (CheckBox)findViewById(R.id.login_cb_remember);
		login_tx_forget = (TextView)findViewById(R.id.login_tx_forget);
		login_btn_submit = (Button)findViewById(R.id.login_btn_submit);
		login_btn_register = (Button)findViewById(R.id.login_btn_register);
	}
	
	/**
	 * 注册监听事件
	 */
	private void regListener(){
		login_tx_forget.setOnClickListener(this);
		login_btn_submit.setOnClickListener(this);
		login_btn_register.setOnClickListener(this);
	}
	
	/**
	 * 为控件设置数据
	 */
	private void setData(){
		// The username is always restored; the password and checkbox are restored only when
		// Key.REMEMBER is true, which reads as false if it was never stored.
		login_et_userName.setText(PreferencesUtil.getStringPreferences(this,
				Key.USERNAME));
		
		if (PreferencesUtil.getBooleanPreferences(this, Key.REMEMBER, false)) {
			login_et_passWord.setText(PreferencesUtil
					.getStringPreferences(this, Key.PASSWORD));
			login_cb_remember.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The forget and register branches use the startActivity overload that takes a Class, the
		// same one toGetPassword and toRegister use.
		switch (v.getId()) {
		case R.id.login_tx_forget:
			startActivity(P5_Activity.class);	
			break;
		case R.id.login_btn_submit:
			// 断网检测
			if (!HttpUtil.isNetworkConnected(this)) {
				DialogUtil.showToast(this,
						getString(R.string.common_internet_message));
				return;
			}
			// canLogin shows its own alert when it returns false, so this branch needs no else.
			if (canLogin()) {
				DialogUtil.showLoading(this, "登录中...");
				doLogin();
			}
			break;
		case R.id.login_btn_register:
			startActivity(RegisterActivity.class);	
			break;
		default:
			break;
		}
	}
	
	private void doLogin(){
		AjaxParams params = new AjaxParams();
		// Both fields are sent as raw text without trimming, and the same text is what gets saved
		// to preferences on success.
		params.put("userphone", login_et_userName.getText().toString());
		params.put("password", login_et_passWord.getText().toString());
		finalHttp.post(HttpServer.LOGIN_URL, params, new AjaxCallBack<String>(HttpServer.LOGIN_URL){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				DialogUtil.dismissLoading();
				// A null result and an unparseable body both end in the jsonnull toast; a parsed
				// reply that is not a success shows the server's message from getMsg instead.
				if (result != null) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {
						if (JSONHelper.isSucceed(jsonObj)) {
							// Every UserInfo field below is read from this one object; each string
							// lookup passes "" as its default.
							JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
							
							UserInfo.setUserId(JSONHelper.getIntValue(jsonObjResult, "userId"));
							UserInfo.setUserName(JSONHelper.getStringValue(jsonObjResult, "userName", ""));
							UserInfo.setUserNickname(JSONHelper.getStringValue(jsonObjResult, "userNickname", ""));
							UserInfo.setUserPhone(JSONHelper.getStringValue(jsonObjResult, "userPhone", ""));
							UserInfo.setRegTime(JSONHelper.getStringValue(jsonObjResult, "regTime", ""));
							UserInfo.setLastLogintime(JSONHelper.getStringValue(jsonObjResult, "lastLogintime", ""));
							
							UserInfo.setLevel(JSONHelper.getIntValue(jsonObjResult, "level"));
							UserInfo.setSign(JSONHelper.getStringValue(jsonObjResult, "sign", ""));
							UserInfo.setCoin(JSONHelper.getIntValue(jsonObjResult, "coin"));
							UserInfo.setPlant(JSONHelper.getIntValue(jsonObjResult, "plant"));
							UserInfo.setHeadurl(JSONHelper.getStringValue(jsonObjResult, "headurl", ""));
							UserInfo.setProvinceId(JSONHelper.getStringValue(jsonObjResult, "provinceId", ""));
							UserInfo.setProvinceName(JSONHelper.getStringValue(jsonObjResult, "provinceName", ""));
							UserInfo.setCityId(JSONHelper.getStringValue(jsonObjResult, "cityId", ""));
							UserInfo.setCityName(JSONHelper.getStringValue(jsonObjResult, "cityName", ""));
							UserInfo.setCountryId(JSONHelper.getStringValue(jsonObjResult, "countryId", ""));
							UserInfo.setCountryName(JSONHelper.getStringValue(jsonObjResult, "countryName", ""));
							UserInfo.setAptitude(JSONHelper.getStringValue(jsonObjResult, "aptitude", ""));
							UserInfo.setStarlevel(JSONHelper.getIntValue(jsonObjResult, "starlevel"));
							UserInfo.setAsknums(JSONHelper.getIntValue(jsonObjResult, "asknums"));
							UserInfo.setPostnums(JSONHelper.getIntValue(jsonObjResult, "postnums"));
							UserInfo.setIdentityno(JSONHelper.getStringValue(jsonObjResult, "identityno", ""));
							
							// Each element of the "crop" array becomes one Crop, so a two-element
							// array gives a two-item list, and that list is passed to
							// UserInfo.setCrop.
							JSONArray jsonArrResult = JSONHelper.getDataJSONArray(jsonObjResult, "crop");
							ArrayList<Crop> list=new ArrayList<Crop>();
							for (int i = 0; i < jsonArrResult.length(); i++) {
								Crop crop=new Crop();
								crop.setUserId(JSONHelper.getIntValue(jsonArrResult, i, "userId"));
								crop.setCropId(JSONHelper.getStringValue(jsonArrResult, i, "cropId", ""));
								crop.setCropName(JSONHelper.getStringValue(jsonArrResult, i, "cropName", ""));
								list.add(crop);
							}
							UserInfo.setCrop(list);
							// Username and password are stored whichever way the checkbox is set;
							// only Key.REMEMBER differs, and setData reads that flag to decide
							// whether to refill the password.
							PreferencesUtil.setPreferences(LoginActivity.this, Key.USERNAME, login_et_userName.getText().toString());
							PreferencesUtil.setPreferences(LoginActivity.this, Key.PASSWORD, login_et_passWord.getText().toString());
							if (login_cb_remember.isChecked()) {
								PreferencesUtil.setPreferences(LoginActivity.this, Key.REMEMBER, true);	
							}else {
								PreferencesUtil.setPreferences(LoginActivity.this, Key.REMEMBER, false);	
							}
							MapUtil.startLocation(getApplicationContext(), new LocationListener());
							
							//标签设置
							Set<String> pushTags = new HashSet<String>();
							// These base tags stay in the set next to the specific ones added
							// below, and the HashSet drops duplicates. For example, level 1,
							// starlevel 3, provinceId "32" and empty city and county ids give
							// obj_0, obj_1, star_0, star_3, province_, province_32, city_ and
							// county_.
							pushTags.add("obj_0");
							pushTags.add("star_0");
							pushTags.add("province_");
							pushTags.add("city_");
							pushTags.add("county_");
							//对象
							if(UserInfo.getLevel()==1){
								pushTags.add("obj_1");
							} else if(UserInfo.getLevel()==2){
								pushTags.add("obj_2");
							}
							//星级
							pushTags.add("star_"+UserInfo.getStarlevel());
							//地区
							pushTags.add("province_"+UserInfo.getProvinceId());
							pushTags.add("city_"+UserInfo.getCityId());
							pushTags.add("county_"+UserInfo.getCountryId());
							
							// The callback ignores its arguments, so the result of the tag
							// registration is never acted on.
							JPushInterface.setTags(LoginActivity.this,pushTags,new TagAliasCallback() {
												@Override
												public void gotResult(
														int arg0,
														String arg1,
														Set<String> arg2) {
												}
											});
							
							// When isperfection is "1", this opens P6_Activity and stores ISLOGIN
							// as 1. Otherwise the level is read again from the JSON as a string,
							// and "1" opens P81_NczPresonActivity while "2" opens
							// P91_NjsPresonActivity. Any other level opens no new screen, but
							// finish() below still closes this one.
							if(JSONHelper.getStringValue(jsonObjResult,"isperfection", "").equals("1")){
								startActivity(P6_Activity.class);
								PreferencesUtil.setPreferences(LoginActivity.this, Key.ISLOGIN, 1);
							}else{
								if(JSONHelper.getStringValue(jsonObjResult,"level", "").equals("1")){ //农场主
									startActivity(P81_NczPresonActivity.class);
								}else if(JSONHelper.getStringValue(jsonObjResult,"level", "").equals("2")){ //农技师
									startActivity(P91_NjsPresonActivity.class);
								}
							}
							finish();
						} else {
							DialogUtil.showToast(LoginActivity.this, JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil.showToast(LoginActivity.this, getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.showToast(LoginActivity.this, getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}
		});
	}
	
	/**
	 * 登录前判断
	 * @return true可以登陆,false没东西
	 */
	private boolean canLogin() {
		// The checks run in order: empty username, empty password, then phone format. The first
		// one that fails shows its alert and the method returns false, so a blank username with a
		// valid password shows only the username alert.
		if (StringUtil.isEmpty(login_et_userName.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入用户名");
		} else if (StringUtil.isEmpty(login_et_passWord.getText().toString())) {
			DialogUtil.myAlertShow(this, "请输入密码");
		} else if(!VerifyUtil.isMobileNO(login_et_userName.getText().toString())){
			DialogUtil.myAlertShow(this, "用户名格式错误");
		} else {
			return true;
		}
		return false;
	}
	
	// 跳转注册页面
	public void toRegister(View v) {
		startActivity(RegisterActivity.class);
	}
	
	// 跳转获取密码页面
	public void toGetPassword(View v) {
		// Opens the same screen as the forget branch of onClick.
		startActivity(P5_Activity.class);
	}
	
}
