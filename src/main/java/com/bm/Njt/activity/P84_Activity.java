/*
 * Shows one user's profile. The userId extra from the launching intent is sent to the
 * user-information endpoint, and the first record of the Gson-parsed reply fills the nickname,
 * avatar, star row, address, crop, planted area and signature. onCreate binds the title and back
 * button and creates the FinalBitmap loader. onResume forwards to that loader and reloads the
 * profile, so the data is fetched again each time the screen returns, and onPause pauses the
 * loader; onCreate creates fp before the first onResume uses it.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.UserInformationDTO;
import com.bm.Njt.httpBean.HttpUserInformationDTO;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

public class P84_Activity extends BaseActivity {
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;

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

	/**
	 * Star views in display order, so index i is star number i+1; the success handler reveals a
	 * prefix of this array.
	 */
	private int[] xingIds = { R.id.rating_xing1, R.id.rating_xing2,
			R.id.rating_xing3, R.id.rating_xing4, R.id.rating_xing5 };
	FinalBitmap fp;
	/**
	 * Kept from onCreate so initData can read the userId extra again on every resume.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p91_njspreson);
		intent = getIntent();
		titleText.setText("个人资料");
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fp = FinalBitmap.create(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		fp.onResume();
		// Runs on the first start too, since onResume follows onCreate, and again whenever the
		// screen comes back into view.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fp.onPause();
	}

	/**
	 * 获取个人信息
	 */
	private void initData() {
		// Offline, only a toast is shown: no loading dialog and no request.
		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this,
					getString(R.string.common_internet_message));
		} else {
			DialogUtil.showLoading(this);
			AjaxParams params = new AjaxParams();
			params.put("userId", intent.getStringExtra("userId"));
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.UserInformationDTO_URL, params,
					new AjaxCallBack<String>(this) {
						@Override
						public void onSuccess(String t) {
							// Dismissed before parsing so the dialog closes whatever the reply
							// holds.
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpUserInformationDTO resopen = gson.fromJson(t,
									HttpUserInformationDTO.class);
							if (resopen != null) {
								// A state that is not yes leaves every view unchanged and shows no
								// message.
								if (StringUtil.isYes(resopen.getState())) {
									tx1.setText(resopen.getData().get(0)
											.getUserNickname());
									// The avatar address is BASE_URL with the record's relative
									// headurl appended.
									fp.display(
											imageView,
											HttpServer.BASE_URL
													+ resopen.getData().get(0)
															.getHeadurl());
									// starlevel is parsed from text and that many leading stars
									// are made visible; for example "3" shows xingIds[0] to
									// xingIds[2].
									for (int i = 0; i < Integer
											.parseInt(resopen.getData().get(0)
													.getStarlevel()); i++) {
										ImageView img = (ImageView) findViewById(xingIds[i]);
										img.setVisibility(View.VISIBLE);
									}
									tx2.setText(resopen.getData().get(0)
											.getAddress());
									tx3.setText(resopen.getData().get(0)
											.getPlantcropname());
									// The planted amount gets the mu area unit appended as a
									// suffix.
									tx4.setText(resopen.getData().get(0)
											.getPlant() + "亩");
									tx5.setText(resopen.getData().get(0)
											.getSign());
								}
							} else {
								DialogUtil.showToast(P84_Activity.this,
										getString(R.string.common_jsonnull_message));
							}
						}

						// A transport failure shows the same message as an empty reply.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P84_Activity.this,
									getString(R.string.common_jsonnull_message));
						}
					});

		}
	}
}
