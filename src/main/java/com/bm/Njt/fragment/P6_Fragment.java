package com.bm.Njt.fragment;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.Njt.activity.P11_QianDaoActivity;
import com.bm.Njt.activity.P14_Activity;
import com.bm.Njt.activity.P6_1_Activity;
import com.bm.Njt.activity.P6_5_Activity;
import com.bm.Njt.activity.P81_NczPresonActivity;
import com.bm.Njt.activity.P91_NjsPresonActivity;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.zalnetro.R;

/**
 * 首页：头像（点击进入自己的资料）、今日签到状态（点击签到）、消息数量（点击看消息）、农户列表和问题搜索
 */
public class P6_Fragment extends Fragment implements View.OnClickListener {
	private ImageView head_iv = null;
	private TextView qiandao_tv = null;
	private TextView message_count_tv = null;
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	private boolean isCreateView = false;

	public P6_Fragment() {
	}

	public P6_Fragment(FinalBitmap finalBitmap, FinalHttp finalHttp) {
		this.finalBitmap = finalBitmap;
		this.finalHttp = finalHttp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(getActivity());
		}
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		View rootView = inflater.inflate(R.layout.fragment_p6, container, false);
		head_iv = (ImageView) rootView.findViewById(R.id.head_iv);
		qiandao_tv = (TextView) rootView.findViewById(R.id.qiandao_tv);
		message_count_tv = (TextView) rootView.findViewById(R.id.message_count_tv);
		for (int id : new int[] { R.id.head_iv, R.id.qiandao_tv, R.id.message_iv, R.id.farmer_btn, R.id.search_btn }) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		isCreateView = true;
		refreshUserHead();
		refreshQiandao();
		refreshMessageCount();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		Class<?> next;
		switch (v.getId()) {
		case R.id.head_iv:
			next = UserInfo.getLevel() == 1 ? P81_NczPresonActivity.class : P91_NjsPresonActivity.class;
			break;
		case R.id.qiandao_tv:
			next = P11_QianDaoActivity.class;
			break;
		case R.id.message_iv:
			next = P14_Activity.class;
			break;
		case R.id.farmer_btn:
			next = P6_1_Activity.class;
			break;
		default:
			next = P6_5_Activity.class;
			break;
		}
		startActivity(new Intent(getActivity(), next));
	}

	/** 请求成功时返回 data[0]，否则 null */
	private static JSONObject firstRow(String result) {
		JSONObject jsonObj = JSONHelper.getJSONObject(result);
		return jsonObj != null && JSONHelper.isSucceed(jsonObj) ? JSONHelper.getDataFirstJSONObject(jsonObj) : null;
	}

	private void get(String url, final AjaxCallBack<String> callBack) {
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		finalHttp.get(url, params, callBack);
	}

	public void refreshUserHead() {
		if (isCreateView) {
			get(HttpServer.UserIndex_URL, new AjaxCallBack<String>(HttpServer.UserIndex_URL) {
				@Override
				public void onSuccess(String result) {
					JSONObject row = firstRow(result);
					if (row != null) {
						finalBitmap.display(head_iv, HttpServer.BASE_URL + JSONHelper.getStringValue(row, "headurl", ""));
					}
				}
			});
		}
	}

	public void refreshQiandao() {
		if (isCreateView) {
			get(HttpServer.GETQIANDAO_URL, new AjaxCallBack<String>(HttpServer.GETQIANDAO_URL) {
				@Override
				public void onSuccess(String result) {
					JSONObject row = firstRow(result);
					if (row != null) {
						boolean signed = "1".equals(JSONHelper.getStringValue(row, "isSign", ""));
						qiandao_tv.setText(signed ? "今日已签到" : "签到");
					}
				}
			});
		}
	}

	public void refreshMessageCount() {
		if (isCreateView) {
			get(HttpServer.MsgNum_URL, new AjaxCallBack<String>(HttpServer.MsgNum_URL) {
				@Override
				public void onSuccess(String result) {
					JSONObject row = firstRow(result);
					if (row != null) {
						message_count_tv.setVisibility(View.VISIBLE);
						message_count_tv.setText(JSONHelper.getIntValue(row, "num") + "");
					}
				}
			});
		}
	}
}
