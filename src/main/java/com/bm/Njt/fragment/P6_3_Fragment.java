/*
 * Forum tab: a two-way pull-to-refresh list of teams whose rows are collected in jsonArrAll, plus
 * an unread message badge. Pull down reloads page 1 and replaces the rows; pull up requests the
 * next page and appends. Both go through load, and MyAdapter reads straight from jsonArrAll. The
 * flags isSucceed and isMessageSucceed make onResume retry the list and the count until each has
 * succeeded once. isCreateView lets the hosting activity call the public refresh methods without
 * touching views that do not exist yet.
 */
package com.bm.Njt.fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.Njt.activity.P14_Activity;
import com.bm.Njt.activity.P6_3_1_Activity;
import com.bm.Njt.activity.P6_3_2_Activity;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetro.R;

/**
 * 论坛：小组列表（每页10个，下拉刷新、上拉加载），点击进入小组，发起小组，消息数量
 */
public class P6_3_Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView message_count_tv = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	private JSONArray jsonArrAll = new JSONArray();
	/**
	 * 1-based page number, sent as current.
	 */
	private int currentPage = 1;
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	private boolean isSucceed = false;
	private boolean isMessageSucceed = false;
	/**
	 * Set at the end of onCreateView; the public refresh methods do nothing until then.
	 */
	private boolean isCreateView = false;

	/**
	 * No-argument constructor for when the system recreates the fragment; finalHttp is then
	 * created in onCreateView.
	 */
	public P6_3_Fragment() {
	}

	public P6_3_Fragment(FinalBitmap finalBitmap, FinalHttp finalHttp) {
		this.finalBitmap = finalBitmap;
		this.finalHttp = finalHttp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		View rootView = inflater.inflate(R.layout.fragment_p6_3, container, false);
		message_count_tv = (TextView) rootView.findViewById(R.id.message_count_tv);
		rootView.findViewById(R.id.message_iv).setOnClickListener(this);
		rootView.findViewById(R.id.create_team).setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		isCreateView = true;
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initQianNum();
		// Until one page has loaded successfully, every resume starts a refresh again.
		if (!isSucceed) {
			pullToRefreshListView.setRefreshing(false);
		}
	}

	public void refreshListView() {
		if (isCreateView) {
			pullToRefreshListView.setRefreshing(false);
		}
	}

	public void refreshMessageCount() {
		if (isCreateView) {
			// Clearing the flag forces initQianNum to ask the server again, even after an earlier
			// success.
			isMessageSucceed = false;
			initQianNum();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_iv:
			startActivity(new Intent(getActivity(), P14_Activity.class));
			break;
		case R.id.create_team:
			startActivity(new Intent(getActivity(), P6_3_2_Activity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示消息数量
	 */
	private void initQianNum() {
		// The count is fetched until one reply succeeds; failed or refused replies are ignored and
		// the badge stays as it was.
		if (!isMessageSucceed) {
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.MsgNum_URL, params, new AjaxCallBack<String>(HttpServer.MsgNum_URL) {
				@Override
				public void onSuccess(String result) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null && JSONHelper.isSucceed(jsonObj)) {
						int num = JSONHelper.getIntValue(JSONHelper.getDataFirstJSONObject(jsonObj), "num");
						// The badge is shown for any successful count, including 0.
						message_count_tv.setVisibility(View.VISIBLE);
						message_count_tv.setText(num + "");
						isMessageSucceed = true;
					}
				}
			});
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// currentPage is changed before the request is sent; for example, after pages 1 and 2
			// a pull-up asks for current=3.
			currentPage = 1;
			load(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage++;
			load(true);
		}
	};

	/**
	 * 加载一页小组；isMore 为 true 时追加，否则替换
	 */
	private void load(final boolean isMore) {
		AjaxParams params = new AjaxParams();
		params.put("current", currentPage);
		params.put("pagesize", Key.pagesize);
		if (isMore) {
			// Paging requests also carry the teamId of the first row held, or "" if there is none.
			params.put("teamId", JSONHelper.getStringValue(jsonArrAll, 0, "teamId", ""));
		}
		finalHttp.get(HttpServer.TEAMLIST_URL, params, new AjaxCallBack<String>(HttpServer.TEAMLIST_URL) {
			@Override
			public void onSuccess(String result) {
				// The refresh indicator is ended first on every reply, success or failure.
				pullToRefreshListView.onRefreshComplete();
				JSONObject jsonObj = JSONHelper.getJSONObject(result);
				if (jsonObj == null) {
					DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
				} else if (!JSONHelper.isSucceed(jsonObj)) {
					DialogUtil.showToast(getActivity(), JSONHelper.getMsg(jsonObj));
				} else {
					isSucceed = true;
					// The old rows are dropped only once a refresh succeeds, so a failed or
					// refused refresh keeps the current list.
					if (!isMore) {
						jsonArrAll = new JSONArray();
					}
					JSONArray rows = JSONHelper.getDataJSONArray(jsonObj);
					// A missing data array adds nothing; appending 10 rows to 20 gives a count of
					// 30.
					for (int i = 0; rows != null && i < rows.length(); i++) {
						try {
							jsonArrAll.put(rows.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), P6_3_1_Activity.class);
		// Click positions include the list's header views, so they are shifted back; with one
		// header, a tap at position 3 reads row 2.
		intent.putExtra("teamId",
				JSONHelper.getStringValue(jsonArrAll, position - listView.getHeaderViewsCount(), "teamId", ""));
		startActivity(intent);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jsonArrAll.length();
		}

		/**
		 * getItem returns null and getItemId returns 0; the click handler reads jsonArrAll
		 * directly, so neither is used there.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(getActivity(), R.layout.item_p6_3, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			// The default image is set before loading so that a recycled row does not show the
			// previous team's picture in the meantime.
			imageView.setImageResource(R.drawable.ic_default);
			ImageLoader.getInstance().displayImage(
					HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrAll, position, "teamUrl", ""), imageView);
			((TextView) contentView.findViewById(R.id.textView1))
					.setText(JSONHelper.getStringValue(jsonArrAll, position, "teamTitle", ""));
			((TextView) contentView.findViewById(R.id.textView2))
					.setText(JSONHelper.getStringValue(jsonArrAll, position, "teamCount", "") + "人");
			return contentView;
		}
	}
}
