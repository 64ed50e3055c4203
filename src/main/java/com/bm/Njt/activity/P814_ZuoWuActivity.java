/*
 * Lets the user pick crops from a two-level catalogue and returns the picks as comma-joined id and
 * name strings. getData loads the categories from HttpServer.Crop_URL into cropList and shows them
 * in the left list. It also fills the grid with the first category's crops, and tapping a category
 * swaps the grid to that category's crops. add and remove edit list1, the picked crops shown in
 * the bottom grid. The confirm button and the back key both end in doBack.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P814_ZuoWuErAdapte;
import com.bm.Njt.adapter.P814_ZuoWuErAddAdapte;
import com.bm.Njt.adapter.P814_ZuoWuYiAdapte;
import com.bm.Njt.bean.Crop;
import com.bm.Njt.bean.Croper;
import com.bm.Njt.httpBean.HttpListCrop;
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

public class P814_ZuoWuActivity extends BaseActivity {
	private List<Crop> cropList = new ArrayList<Crop>();
	@ViewInject(id = R.id.list_yi)
	ListView list;// 一级列表
	@ViewInject(id = R.id.list_er)
	GridView glist; // 二级列表
	@ViewInject(id = R.id.list_tv)
	GridView glist1; // 已选作物列表
	private P814_ZuoWuYiAdapte mAdapteYi;// 一级作物
	private P814_ZuoWuErAdapte mAdapteEr;// 二级作物
	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	Intent intent;
	Croper n = new Croper();
	String Plantcropname = "";// 种植品种名称
	String Plantcropid = "";// 种植品种id
	@ViewInject(id = R.id.iv_right)
	TextView rightText;
	private P814_ZuoWuErAddAdapte mAdapteErAdd;
	/**
	 * list1 holds the picked crops and backs mAdapteErAdd; list2 starts as the first category's
	 * crops shown in the grid.
	 */
	private List<Croper> list1 = new ArrayList<Croper>();
	private List<Croper> list2 = new ArrayList<Croper>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p814_zuowu);
		intent = getIntent();
		if (!HttpUtil.isNetworkConnected(P814_ZuoWuActivity.this)) {
			DialogUtil.showToast(P814_ZuoWuActivity.this, getString(R.string.common_internet_message));
		} else {
			titleText.setText("作物");
			leftLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});

			rightText.setText("确定");

			rightText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doBack();
				}
			});
			// 获取一级作物数据
			getData();

			// list1 is passed by reference, so add and remove only need to notify this adapter
			// after changing it.
			mAdapteErAdd = new P814_ZuoWuErAddAdapte(P814_ZuoWuActivity.this, list1);
			glist1.setAdapter(mAdapteErAdd);

			glist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});

		}

	}

	/**
	 * Single-pick mode applies when the "choess" extra equals Key.activity_zuodan, so that extra
	 * must be present. In that mode the old pick is unchecked and replaced, which needs mAdapteEr
	 * from a good first load. Otherwise the crop is appended with no duplicate check.
	 */
	public void add(Croper n) {
		if (intent.getStringExtra("choess").equals(Key.activity_zuodan)) {
			if (list1.size() > 0) {
				list1.get(0).setIscheck(false);
				mAdapteEr.notifyDataSetChanged();
			}
			list1.clear();
			list1.add(n);
			mAdapteErAdd.notifyDataSetChanged();
		} else {
			list1.add(n);
			mAdapteErAdd.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first entry equal to n by the list's equals check; a crop not in list1 changes
	 * nothing.
	 */
	public void remove(Croper n) {
		list1.remove(n);
		mAdapteErAdd.notifyDataSetChanged();
	}

	// 获取一级作物数据
	private void getData() {
		// Clearing keeps a reload from appending the same categories twice.
		if (cropList != null) {
			cropList.clear();
		}

		DialogUtil.showLoading(this);

		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.Crop_URL, params, new AjaxCallBack<String>(this) {

			@Override
			public void onSuccess(String t) {

				DialogUtil.dismissLoading();
				System.out.print(t);
				Gson gson = new Gson();
				HttpListCrop resopen = gson.fromJson(t, HttpListCrop.class);
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {

						for (int i = 0; i < resopen.getData().size(); i++) {
							Crop c = new Crop();
							c = resopen.getData().get(i);
							cropList.add(c);
						}
						// The first category's crops show by default, so a good reply must hold at
						// least one category or get(0) throws.
						list2 = cropList.get(0).getListCropDto();

						mAdapteYi = new P814_ZuoWuYiAdapte(P814_ZuoWuActivity.this, cropList);
						list.setAdapter(mAdapteYi);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								list.setSelection(position);
								mAdapteYi.setSelecterItem(position);
								// The grid adapter is reused; only its list changes to the tapped
								// category's crops.
								mAdapteEr.setList(mAdapteYi.getItem(position).getListCropDto());
							}
						});

						mAdapteEr = new P814_ZuoWuErAdapte(P814_ZuoWuActivity.this);
						mAdapteEr.setList(list2);
						glist.setAdapter(mAdapteEr);

						glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							}
						});

					}
				} else {
					DialogUtil.showToast(P814_ZuoWuActivity.this, getString(R.string.common_jsonnull_message));
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				DialogUtil.dismissLoading();
				DialogUtil.showToast(P814_ZuoWuActivity.this, getString(R.string.common_jsonnull_message));

			}
		});
	}

	/**
	 * Returning true consumes every key press, and Back runs doBack instead of closing at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控返回键
			doBack();
		}
		return true;
	}

	/**
	 * Joins each pick as "id," and "name," then cuts at the last comma, so ids 3 and 7 give "3,7".
	 * With no picks the screen closes without a result. With no connection it stays open and shows
	 * a toast.
	 */
	private void doBack() {
		// 每次重新拼接，避免重复点击时累加
		Plantcropid = "";
		Plantcropname = "";

		if (list1 != null) {
			for (int i = 0; i < list1.size(); i++) {
				Plantcropid = Plantcropid + list1.get(i).getCropId() + ",";
				Plantcropname = Plantcropname + list1.get(i).getCropName() + ",";
			}
		}

		if (StringUtil.isEmpty(Plantcropid)) {
			finish();
		} else {
			if (!HttpUtil.isNetworkConnected(P814_ZuoWuActivity.this)) {
				DialogUtil.showToast(P814_ZuoWuActivity.this, getString(R.string.common_internet_message));
			} else {
				// Both branches return the same two extras whatever the "activity" extra holds.
				if (Key.activity_fan.equals(intent.getStringExtra("activity"))) {
					Intent intent = new Intent();
					intent.putExtra("plantcropid", Plantcropid.substring(0, Plantcropid.lastIndexOf(",")));
					intent.putExtra("plantcropname", Plantcropname.substring(0, Plantcropname.lastIndexOf(",")));
					setResult(RESULT_OK, intent);
					finish();
				}else {
					Intent intent = new Intent();
					intent.putExtra("plantcropid", Plantcropid.substring(0, Plantcropid.lastIndexOf(",")));
					intent.putExtra("plantcropname", Plantcropname.substring(0, Plantcropname.lastIndexOf(",")));
					setResult(RESULT_OK, intent);
					finish(); 
				}

			}
		}
	}

}
