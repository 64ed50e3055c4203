/*
 * Lets the user send written feedback. The submit button first checks connectivity and then reads
 * the text field. Empty text opens a prompt dialog and sends nothing. Otherwise the user id and
 * the text are posted to the feedback endpoint. A yes reply opens a dialog whose confirm button
 * closes the screen, and the server's message is toasted for any reply that parses.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.AppManager;
import com.bm.Njt.httpBean.HttpBase;
import com.bm.Njt.util.ConfirmDialog;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

public class P151_Activity extends BaseActivity {
	@ViewInject(id = R.id.btn_tj)
	Button btn1;
	@ViewInject(id = R.id.tv_title)
	TextView titleView;
	@ViewInject(id = R.id.iv_left)
	LinearLayout backLayout;
	@ViewInject(id = R.id.sp_neirong)
	TextView contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p151_yijianfankui);
		titleView.setText("意见反馈");
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network only a toast is shown; no loading dialog is opened and nothing
				// is sent.
				if (!HttpUtil.isNetworkConnected(P151_Activity.this)) {
					DialogUtil.showToast(P151_Activity.this,
							getString(R.string.common_internet_message));
				} else {
					// The loading dialog opens before the text is checked, so the empty-text
					// branch below has to dismiss it itself.
					DialogUtil.showLoading(P151_Activity.this);
					AjaxParams params = new AjaxParams();
					params.put("userId", UserInfo.getUserId());
					if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
						// Prefixing "" turns the CharSequence from getText into a String for the
						// parameter.
						params.put("opinContent", "" + contentEdit.getText());
					} else {
						final TextView t = new TextView(P151_Activity.this);
						t.setText("输入内容不能为空");
						t.setTextColor(getResources().getColor(R.color.gray));
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								P151_Activity.this, "提示", "确定", t);
						confirmDialog.show();
						confirmDialog
								.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
									// On the empty-input prompt, confirm and cancel both only
									// close the dialog.
									public void doConfirm() {
										confirmDialog.dismiss();
									}

									public void doCancel() {
										confirmDialog.dismiss();
									}
								});
						// Empty feedback is not sent
						DialogUtil.dismissLoading();
						return;
					}
					FinalHttp fh = new FinalHttp();
					fh.post(HttpServer.feedback_URL, params,
							new AjaxCallBack<String>(P151_Activity.this) {
								@Override
								public void onSuccess(String t) {
									DialogUtil.dismissLoading();
									// The raw reply is written to standard output before it is
									// parsed.
									System.out.print(t);
									Gson gson = new Gson();
									HttpBase resopen = gson.fromJson(t,
											HttpBase.class);
									if (resopen != null) {
										if (StringUtil.isYes(resopen.getState())) {
											final TextView t1 = new TextView(
													P151_Activity.this);
											t1.setText("留言成功");
											t1.setTextColor(getResources()
													.getColor(R.color.gray));
											// On success, confirming closes the feedback screen
											// and cancelling only closes the dialog.
											final ConfirmDialog confirmDialog = new ConfirmDialog(
													P151_Activity.this, "提示",
													"确定", t1);
											confirmDialog.show();
											confirmDialog
													.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
														public void doConfirm() {
															finish();
														}

														public void doCancel() {
															confirmDialog
																	.dismiss();
														}
													});
										}
										// This toast runs for any reply that parses, so a yes
										// reply shows both the dialog and the server's message.
										DialogUtil.showToast(
												P151_Activity.this,
												resopen.getMsg());
									} else {
										DialogUtil
												.showToast(
														P151_Activity.this,
														getString(R.string.common_jsonnull_message));
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									// On a network failure the loading dialog is closed and a
									// generic message is toasted; the typed text stays in the
									// field.
									DialogUtil.dismissLoading();
									DialogUtil
											.showToast(
													P151_Activity.this,
													getString(R.string.common_jsonnull_message));
								}
							});
				}
			}

			private void AppExit() {
				AppManager.getAppManager().AppExit(P151_Activity.this);
			}
		});
	}
}
