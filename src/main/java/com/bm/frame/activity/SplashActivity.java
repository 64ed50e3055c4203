/*
 * Shows the splash layout, then picks a path from a saved login flag. If the flag is 0, it waits 3
 * seconds and opens the login screen. If the flag is 1, it posts the stored phone and password to
 * the login URL. A successful reply fills the static UserInfo, starts location updates, sets push
 * tags and opens the next screen. Every failure path resets the flag to 0 and falls back to the
 * delayed login screen; any other flag value runs neither branch.
 */
package com.bm.frame.activity;

import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnetro.R;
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
import com.bm.frame.util.MapUtil;
import com.bm.frame.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动类
 */
public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_splash);
		// An empty set is passed to JPush setTags, which replaces any tags registered before; the
		// login path may set new tags later.
		Set<String> temp = new HashSet<String>();
		JPushInterface.setTags(SplashActivity.this, temp, new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});
		// The flag defaults to 0 when unset, so a fresh install takes the delayed login-screen
		// path.
		if(PreferencesUtil.getIntPreferences(this, Key.ISLOGIN, 0) == 0){
			// The Handler is created on the UI thread, so splashhandler runs there after 3000 ms.
			new Handler().postDelayed(new splashhandler(), 3000);
		}else if(PreferencesUtil.getIntPreferences(this,Key.ISLOGIN,0)==1){
			doLogin();
		}
	}
	
	private void doLogin() {
		AjaxParams params = new AjaxParams();
		// Credentials come straight from preferences saved earlier; nothing here checks that they
		// exist before the post.
		params.put("userphone", PreferencesUtil.getStringPreferences(SplashActivity.this, Key.USERNAME));
		params.put("password", PreferencesUtil.getStringPreferences(SplashActivity.this, Key.PASSWORD));
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpServer.LOGIN_URL, params, new AjaxCallBack<String>(HttpServer.LOGIN_URL) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (null != result) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (null != jsonObj) {
						if (JSONHelper.isSucceed(jsonObj)) {
							// User fields are read from the first object in the reply's data.
							JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
							UserInfo.setUserId(JSONHelper.getIntValue(jsonObjResult, "userId"));
							UserInfo.setUserName(JSONHelper.getStringValue(jsonObjResult, "userName", ""));
							UserInfo.setUserNickname(JSONHelper.getStringValue(jsonObjResult, "userNickname", ""));
							UserInfo.setUserPhone(JSONHelper.getStringValue(jsonObjResult, "userPhone", ""));
							UserInfo.setRegTime(JSONHelper.getStringValue(jsonObjResult, "regTime", ""));
							UserInfo.setLastLogintime(
									JSONHelper.getStringValue(jsonObjResult, "lastLogintime", ""));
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
							UserInfo.setIdentityno(JSONHelper.getStringValue(jsonObjResult,"identityno",""));
							
							// Each element of the "crop" array becomes a Crop with userId, cropId
							// and cropName; the list replaces UserInfo's crop list.
							JSONArray jsonArrResult = JSONHelper.getDataJSONArray(jsonObjResult, "crop");
							ArrayList<Crop> arrayList = new ArrayList<Crop>();
							for (int i = 0; i < jsonArrResult.length(); i++) {
								Crop crop = new Crop();
								crop.setUserId(JSONHelper.getIntValue(jsonArrResult, i, "userId"));
								crop.setCropId(JSONHelper.getStringValue(jsonArrResult, i, "cropId", ""));
								crop.setCropName(JSONHelper.getStringValue(jsonArrResult, i, "cropName", ""));
								arrayList.add(crop);
							}
							UserInfo.setCrop(arrayList);
							MapUtil.startLocation(getApplicationContext(),new LocationListener());
							// The base tags are always present, including the bare prefixes such
							// as "province_". Being a set, duplicates collapse: with starlevel 0,
							// "star_0" is added twice but kept once, and an empty provinceId
							// yields "province_" again.
							Set<String> tagSet = new HashSet<>();
							tagSet.add("obj_0");
							tagSet.add("star_0");
							tagSet.add("province_");
							tagSet.add("city_");
							tagSet.add("county_");
							// Only levels 1 and 2 add an obj tag. For example, level 2, starlevel
							// 3 and provinceId "32" add obj_2, star_3 and province_32.
							if (UserInfo.getLevel() == 1) {
								tagSet.add("obj_1");
							} else if (UserInfo.getLevel() == 2) {
								tagSet.add("obj_2");
							}
							tagSet.add("star_" + UserInfo.getStarlevel());
							tagSet.add("province_" + UserInfo.getProvinceId());
							tagSet.add("city_" + UserInfo.getCityId());
							tagSet.add("county_" + UserInfo.getCountryId());
							JPushInterface.setTags(SplashActivity.this, tagSet, new TagAliasCallback() {
								@Override
								public void gotResult(int i, String s, Set<String> set) {
								}
							});
							if (JSONHelper.getStringValue(jsonObjResult, "isperfection","").equals("1")) {
								startActivity(P6_Activity.class);
							} else if(JSONHelper.getStringValue(jsonObjResult, "level","").equals("1")){
								startActivity(P81_NczPresonActivity.class);
							}else if(JSONHelper.getStringValue(jsonObjResult, "level","").equals("2")){
								startActivity(P91_NjsPresonActivity.class);
							}
							// Finishing removes the splash from the back stack, so Back does not
							// return to it.
							finish();
						} else {
							// The server's own message is shown when the reply reports no success.
							DialogUtil.showToast(SplashActivity.this, JSONHelper.getMsg(jsonObj));
							// Resetting the flag sends the next launch straight to the delayed
							// login screen instead of retrying stored credentials.
							PreferencesUtil.setPreferences(SplashActivity.this,Key.ISLOGIN,0);
							new Handler().postDelayed(new splashhandler(), 3000);		}
					} else {
						DialogUtil.showToast(SplashActivity.this, getString(R.string.common_jsonnull_message));
						PreferencesUtil.setPreferences(SplashActivity.this,Key.ISLOGIN,0);
						new Handler().postDelayed(new splashhandler(), 3000);
					}
				} else {
					DialogUtil.showToast(SplashActivity.this, getString(R.string.common_jsonnull_message));
					PreferencesUtil.setPreferences(SplashActivity.this,Key.ISLOGIN,0);
					new Handler().postDelayed(new splashhandler(), 3000);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// strMsg is the library's error text for the failed request, shown as is.
				DialogUtil.showToast(SplashActivity.this, strMsg);
				PreferencesUtil.setPreferences(SplashActivity.this,Key.ISLOGIN,0);
				new Handler().postDelayed(new splashhandler(), 3000);
			}
		});
	}
	
	/**
	 * 启动handler
	 */
	class splashhandler implements Runnable {
		/**
		 * Opens the login screen and finishes the splash. The success path never posts this
		 * runnable; only the flag-0 branch and the failure branches do.
		 */
		public void run() {
			startActivity(LoginActivity.class);
			finish();
		}

	}

}
