/*
 * Drives a three-step region picker: each tap asks HttpServer.Address for the children of the
 * tapped id and redraws the same list with them. The first request uses id "0". A tap records that
 * entry and fetches its children, and a tap on those fetches theirs. A tap on the last level
 * returns the three ids and the built name through setResult, then finishes. list1 and mAdapte are
 * shared by all levels, so each good reply refills list1 in place and installs a new item listener
 * that replaces the previous one.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P813_AdressAdapte;
import com.bm.Njt.bean.Adress;
import com.bm.Njt.httpBean.HttpAdress;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// 地址
public class P813_AdressActivity extends BaseActivity {
	Intent intent;
	/**
	 * One list backs every level; its contents are swapped on each good reply, so it holds only
	 * the level now on screen and listener positions index into it.
	 */
	List<Adress> list1 = new ArrayList<Adress>();
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	/**
	 * 区域列表
	 */
	@ViewInject(id = R.id.lsit_lunhuifu)
	ListView list;
	/**
	 * Built once, after the first good reply; later levels only hand it the refilled list1.
	 */
	private P813_AdressAdapte mAdapte;

	/**
	 * addrIdp is set by a first-level tap and addrIdci by a second-level tap. addrName starts as
	 * the tapped first-level name and grows as lower levels are chosen.
	 */
	String addrIdp, addrIdci, addrName;
	String countryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p813_p8131_p813111_adress);
		intent = getIntent();
		titleText.setText("地区");

		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without a connection no request is made, so the list stays empty and only the back
		// button works.
		if (!HttpUtil.isNetworkConnected(P813_AdressActivity.this)) {
			DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_internet_message));
		} else {
			getData();
		}
	}

	// 获取省级地区数据，之后逐级选择市、县
	private void getData() {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		// Id "0" asks for the top level; later requests pass the tapped entry's id instead.
		params.put("id", "0");
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.Address, params, new AjaxCallBack<String>(this) {

			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpAdress resopen = gson.fromJson(t, HttpAdress.class);
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						// Clearing before copying means a repeated load does not leave earlier
						// entries behind.
						list1.clear();
						for (int i = 0; i < resopen.getData().size(); i++) {
							Adress a = new Adress();
							a = resopen.getData().get(i);
							list1.add(a);
						}

						mAdapte = new P813_AdressAdapte(P813_AdressActivity.this);
						mAdapte.setList(list1);
						list.setAdapter(mAdapte);

						// This listener stays in force only until a second-level reply installs
						// its own.
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The id and name are kept before the request, so they stay set
								// even if it fails and the first-level list remains.
								addrIdp = list1.get(position).getAddrId();
								addrName = list1.get(position).getAddrName();

								AjaxParams params = new AjaxParams();
								// Adding "" turns the id into a string; a null id would be sent as
								// "null".
								params.put("id", list1.get(position).getAddrId() + "");
								FinalHttp fh = new FinalHttp();
								fh.get(HttpServer.Address, params, new AjaxCallBack<String>(
										HttpServer.Address) {

									@Override
									public void onSuccess(String t) {
										DialogUtil.dismissLoading();
										Gson gson = new Gson();
										HttpAdress resopen = gson.fromJson(t, HttpAdress.class);
										if (resopen != null) {
											// The shared list is emptied only for a good reply, so
											// a refused one leaves the provinces and their clicks.
											if (StringUtil.isYes(resopen.getState())) {
												list1.clear();
												for (int i = 0; i < resopen.getData().size(); i++) {
													Adress a = new Adress();
													a = resopen.getData().get(i);
													list1.add(a);
												}

												mAdapte.setList(list1);

												// From here a tap indexes the second-level entries
												// now in list1.
												list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
														addrIdci = list1.get(position).getAddrId();
														// Names are appended with no separator, e.g.
														// province "A" then city "B" gives "AB", once
														// the city's districts have come.
														final String cityName = list1.get(position).getAddrName();
														// The loading dialog shown here is dismissed in both
														// callbacks below.
														DialogUtil.showLoading(P813_AdressActivity.this);
														AjaxParams params = new AjaxParams();
														params.put("id", list1.get(position).getAddrId() + "");
														FinalHttp fh = new FinalHttp();
														fh.get(HttpServer.Address, params,
																new AjaxCallBack<String>(HttpServer.Address) {

																	@Override
																	public void onSuccess(String t) {
																		DialogUtil.dismissLoading();
																		Gson gson = new Gson();
																		HttpAdress resopen = gson.fromJson(t, HttpAdress.class);
																		if (resopen != null) {
																			if (StringUtil.isYes(resopen.getState())) {
																				// The city name joins addrName only here, so a
																				// refused or failed request leaves the name
																				// unchanged for another tap.
																				addrName += cityName;
																				list1.clear();
																				for (int i = 0; i < resopen.getData().size(); i++) {
																					Adress a = new Adress();
																					a = resopen.getData().get(i);
																					list1.add(a);
																				}

																				mAdapte.setList(list1);
																				// This last listener ends the picker: a tap records
																				// the final entry and returns.
																				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

																					@Override
																					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
																						countryId = list1.get(position).getAddrId();
																						// For example, first level "A", second "B" and third
																						// "C" give addrName "ABC".
																						addrName += list1.get(position).getAddrName();

																						// Both branches put the same extras, so the caller
																						// gets the same result whatever the "activity" extra
																						// holds. A missing extra gives null, and equals then
																						// returns false.
																						if (Key.activity_fan.equals(intent.getStringExtra("activity"))) {
																							Intent intent = new Intent();
																							// Concatenating "" means a null id arrives as the
																							// string "null".
																							intent.putExtra("provinceId", addrIdp+"");
																							intent.putExtra("cityId", addrIdci+ "");
																							intent.putExtra("countryId", countryId+"");
																							intent.putExtra("addrName", addrName);
																							setResult(RESULT_OK, intent);
																							finish();
																						}else {
																							Intent intent = new Intent();
																							intent.putExtra("provinceId", addrIdp+"");
																							intent.putExtra("cityId", addrIdci+"");
																							intent.putExtra("countryId", countryId+"");
																							intent.putExtra("addrName", addrName);
																							setResult(RESULT_OK, intent);
																							finish();
																						}

																					}
																				});

																			}

																		} else {
																			DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_jsonnull_message));
																		}

																	}

																	@Override
																	public void onFailure(Throwable t, int errorNo, String strMsg) {
																		DialogUtil.dismissLoading();
																		// On failure list1 keeps the second-level entries
																		// and their listener, so the user can tap again.
																		DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_jsonnull_message));

																	}
																});
													}
												});
											}
											// Runs for good and refused replies alike, showing the
											// message the reply carries.
											DialogUtil.showToast(P813_AdressActivity.this, resopen.getMsg());
										} else {
											DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_jsonnull_message));
										}

									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										DialogUtil.dismissLoading();
										DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_jsonnull_message));

									}
								});

							}
						});
					}
				} else {
					// Gson yields null for an empty body, so that case lands here.
					DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_jsonnull_message));
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				// Loading was shown at the start of getData, so it is dismissed here too.
				DialogUtil.showToast(P813_AdressActivity.this, getString(R.string.common_jsonnull_message));

			}
		});
	}

}
