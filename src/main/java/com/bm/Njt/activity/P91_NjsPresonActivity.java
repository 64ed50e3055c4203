/*
 * Technician profile editor. initData loads the current profile once on create, filling the six
 * text views and the values that are later submitted. Each row opens an editing screen for a
 * result, and onActivityResult writes the returned value into both the matching field and its text
 * view. gop9 validates four of the views, but doSubmit posts the held fields, not the view text. A
 * successful save marks the user as logged in and moves to P6_Activity.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.Njt.httpBean.HttpUserInformationDTO;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.PreferencesUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;
import com.zalnetro.R;

/**
 * 农技师个人资料：昵称、身份证、地区、擅长作物、个性签名、资质，保存后进入首页
 */
public class P91_NjsPresonActivity extends BaseActivity {
	/**
	 * Request codes that route each editing screen's result in onActivityResult; they only need to
	 * differ from each other.
	 */
	private static final int REQUEST_IDENTITYNO = 567;
	private static final int REQUEST_NICKNAME = 569;
	private static final int REQUEST_SIGN = 563;
	private static final int REQUEST_PLANTCROP = 564;
	private static final int REQUEST_ADDRESS = 565;
	private static final int REQUEST_APTITUDE = 568;
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	@ViewInject(click = "gop9", id = R.id.btn_qr)
	Button button;
	@ViewInject(id = R.id.tv_imag)
	ImageView imageView;
	@ViewInject(id = R.id.tv_tx1)
	TextView tx1;
	@ViewInject(id = R.id.tv_tx2)
	TextView tx2;
	@ViewInject(id = R.id.tv_tx3)
	TextView tx3;
	@ViewInject(id = R.id.tv_tx4)
	TextView tx4;
	@ViewInject(id = R.id.tv_tx5)
	TextView tx5;
	@ViewInject(id = R.id.tv_tx6)
	TextView tx6;
	@ViewInject(click = "gop811", id = R.id.txt_1)
	RelativeLayout relativeLayout1;
	@ViewInject(click = "gop812", id = R.id.txt_3)
	RelativeLayout relativeLayout3;
	@ViewInject(click = "gop813", id = R.id.txt_4)
	RelativeLayout relativeLayout4;
	@ViewInject(click = "gop814", id = R.id.txt_5)
	RelativeLayout relativeLayout5;
	@ViewInject(click = "gop815", id = R.id.txt_7)
	RelativeLayout relativeLayout7;
	@ViewInject(click = "gop911", id = R.id.txt_8)
	RelativeLayout relativeLayout8;
	/**
	 * Image loader whose pause and resume are forwarded from this activity's lifecycle.
	 */
	FinalBitmap fp;

	/**
	 * Values sent by doSubmit; they stay null until initData succeeds or an editing screen returns
	 * one.
	 */
	String userNicknameS;
	String identitynoS;
	/**
	 * The region ids come only from the reply or the address screen; tx2 shows the name, but the
	 * ids are what gets saved.
	 */
	String provinceId;
	String cityId;
	String countryId;
	String Plantcropid;
	String SignS;
	String AptitudeS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p91_njspreson);
		titleText.setText("个人资料");
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fp = FinalBitmap.create(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fp.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fp.onPause();
	}

	private void initData() {
		// Without a network nothing is requested and all fields stay null.
		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this, getString(R.string.common_internet_message));
			return;
		}
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId() + "");
		new FinalHttp().get(HttpServer.UserInformationDTO_URL, params,
				new AjaxCallBack<String>(HttpServer.UserInformationDTO_URL) {
					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						HttpUserInformationDTO resopen = new Gson().fromJson(t, HttpUserInformationDTO.class);
						// A reply whose state is not yes dismisses the loading dialog and shows
						// nothing; only an unparsable reply gets a toast. All values come from the
						// first element of data.
						if (resopen != null && StringUtil.isYes(resopen.getState())) {
							fp.display(imageView, HttpServer.BASE_URL + resopen.getData().get(0).getHeadurl());
							tx1.setText(resopen.getData().get(0).getUserNickname());
							tx2.setText(resopen.getData().get(0).getAddress());
							tx3.setText(resopen.getData().get(0).getPlantcropname());
							tx4.setText(resopen.getData().get(0).getAptitude());
							tx5.setText(resopen.getData().get(0).getSign());
							tx6.setText(resopen.getData().get(0).getIdentityno());
							// Nickname, ID number, sign and aptitude are copied from the views
							// just filled. The region ids and crop id come straight from the
							// reply, because those views show names.
							userNicknameS = tx1.getText().toString();
							identitynoS = tx6.getText().toString();
							provinceId = resopen.getData().get(0).getProvinceId();
							cityId = resopen.getData().get(0).getCityId();
							countryId = resopen.getData().get(0).getCountryId();
							Plantcropid = resopen.getData().get(0).getPlantcrop();
							SignS = tx5.getText().toString();
							AptitudeS = tx4.getText().toString();
						} else if (resopen == null) {
							DialogUtil.showToast(P91_NjsPresonActivity.this, getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P91_NjsPresonActivity.this, getString(R.string.common_jsonnull_message));
					}
				});
	}

	/**
	 * Opens an editing screen for a result. When choose is non-null, two extras are added:
	 * activity set to Key.activity_fan and choess set to choose. Only the address and crop screens
	 * receive them.
	 */
	private void open(Class<?> cls, int requestCode, String choose) {
		Intent intent = new Intent(this, cls);
		if (choose != null) {
			intent.putExtra("activity", Key.activity_fan);
			intent.putExtra("choess", choose);
		}
		startActivityForResult(intent, requestCode);
	}

	public void gop811(View view) {// 昵称
		open(P811_Activity.class, REQUEST_NICKNAME, null);
	}

	public void gop812(View view) {// 身份证
		open(P812_Activity.class, REQUEST_IDENTITYNO, null);
	}

	public void gop813(View view) {// 地区
		open(P813_AdressActivity.class, REQUEST_ADDRESS, Key.activity_fan);
	}

	public void gop814(View view) {// 擅长作物
		open(P814_ZuoWuActivity.class, REQUEST_PLANTCROP, Key.activity_fan);
	}

	public void gop815(View view) {// 个性签名
		open(P815_Activity.class, REQUEST_SIGN, null);
	}

	public void gop911(View view) {// 资质
		open(P911_Activity.class, REQUEST_APTITUDE, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled screen, or one that returns no intent, leaves the current values untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_NICKNAME:
			userNicknameS = data.getStringExtra("userNickname");
			tx1.setText(userNicknameS);
			break;
		case REQUEST_IDENTITYNO:
			identitynoS = data.getStringExtra("identityno");
			tx6.setText(identitynoS);
			break;
		// The address screen returns three ids and a display name; the ids go to the fields and
		// only the name is shown.
		case REQUEST_ADDRESS:
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			countryId = data.getStringExtra("countryId");
			tx2.setText(data.getStringExtra("addrName"));
			break;
		// The crop id is kept for saving, while the crop name is only displayed.
		case REQUEST_PLANTCROP:
			Plantcropid = data.getStringExtra("plantcropid");
			tx3.setText(data.getStringExtra("plantcropname"));
			break;
		case REQUEST_SIGN:
			SignS = data.getStringExtra("Sign");
			tx5.setText(SignS);
			break;
		case REQUEST_APTITUDE:
			AptitudeS = data.getStringExtra("Aptitude");
			tx4.setText(AptitudeS);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存：昵称、地区、擅长作物、资质不能为空
	 */
	public void gop9(View view) {
		// Checks the views, not the fields, and shows only the first failure; the ID number and
		// sign may be empty.
		if (StringUtil.isEmpty(tx1.getText().toString())) {
			DialogUtil.myAlertShow(this, "昵称不能为空");
		} else if (StringUtil.isEmpty(tx2.getText().toString())) {
			DialogUtil.myAlertShow(this, "地址不能为空");
		} else if (StringUtil.isEmpty(tx3.getText().toString())) {
			DialogUtil.myAlertShow(this, "作物不能为空");
		} else if (StringUtil.isEmpty(tx4.getText().toString())) {
			DialogUtil.myAlertShow(this, "资质不能为空");
		} else if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this, getString(R.string.common_internet_message));
		} else {
			doSubmit();
		}
	}

	private void doSubmit() {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		// Every field is sent as currently held, including identitynoS and SignS, which gop9 does
		// not check.
		params.put("userId", UserInfo.getUserId());
		params.put("userNickname", userNicknameS);
		params.put("identityno", identitynoS);
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("countryId", countryId);
		params.put("plantcrop", Plantcropid);
		params.put("sign", SignS);
		params.put("aptitude", AptitudeS);
		new FinalHttp().post(HttpServer.useredit_URL, params, new AjaxCallBack<String>(HttpServer.useredit_URL) {
			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				// The reply is parsed as the same DTO as the profile request and used here only
				// for state and msg.
				HttpUserInformationDTO resopen = new Gson().fromJson(t, HttpUserInformationDTO.class);
				if (resopen == null) {
					DialogUtil.showToast(P91_NjsPresonActivity.this, getString(R.string.common_jsonnull_message));
					return;
				}
				// On success the login flag is set to 1, the home screen opens and this one
				// finishes. The server message is shown both on success and on refusal.
				if (StringUtil.isYes(resopen.getState())) {
					PreferencesUtil.setPreferences(P91_NjsPresonActivity.this, Key.ISLOGIN, 1);
					startActivity(P6_Activity.class);
					finish();
				}
				DialogUtil.showToast(P91_NjsPresonActivity.this, resopen.getMsg());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure keeps the screen open with the edited values so the user can
				// retry.
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P91_NjsPresonActivity.this, getString(R.string.common_jsonnull_message));
			}
		});
	}
}
