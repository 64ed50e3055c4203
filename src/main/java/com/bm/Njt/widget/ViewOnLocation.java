/*
 * Three lists let the user pick a province, a city and a district, and each list is filled from
 * the same address-list request keyed by a parent id. Loading cascades: when a level's answer
 * arrives, its adapter selects row 0, and that selection requests the next level with the row's
 * "addrId". Opening the view therefore fills all three lists with the first entries. Clicks on the
 * first two lists restart the cascade from the clicked row. A click on the third records the
 * district and reports its name and the three ids to the OnSelectListener. The adapters read and
 * write this view's fields directly as inner classes.
 */
package com.bm.Njt.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.HttpServer;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经营区域三级缩放选择
 *
 */
public class ViewOnLocation extends LinearLayout{
	private Context mContext = null;
	private FinalHttp finalHttp = null;
	private ListView listView1 = null;
	private ListView listView2 = null;
	private ListView listView3 = null;
	private MyAdapter1 adapter1 = null;
	private MyAdapter2 adapter2 = null;
	private MyAdapter3 adapter3 = null;
	/**
	 * Latest array for each level; each adapter keeps its own reference, which setJsonArr replaces
	 * when an answer arrives.
	 */
	private JSONArray jsonArr1 = null;
	private JSONArray jsonArr2 = null;
	private JSONArray jsonArr3 = null;
	/**
	 * Ids of the rows whose children are shown; provinceId and cityId change only when a child
	 * request succeeds, areaId on every third-level selection.
	 */
	private String provinceId = null;
	private String cityId = null;
	private String areaId = null;
	/**
	 * Stays null until setOnSelectListener is called; the third adapter checks for null before
	 * using it.
	 */
	private OnSelectListener mOnSelectListener = null;
	
	public ViewOnLocation(Context context) {
		super(context);		
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		this.finalHttp = new FinalHttp();
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_onlocation, this, true);
		// initView must run before the first request, because the answer's callback uses adapter1.
		initView();
		// Passes "0" as the id for the first-level request, whose answer starts the whole cascade.
		initData1("0");
	}

	/**
	 * Every level starts with an empty array, so getCount works before any answer arrives.
	 */
	public void initView() {
		jsonArr1 = new JSONArray();
		jsonArr2 = new JSONArray();
		jsonArr3 = new JSONArray();
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView3 = (ListView) findViewById(R.id.listView3);
		adapter1 = new MyAdapter1(jsonArr1);
		adapter2 = new MyAdapter2(jsonArr2);
		adapter3 = new MyAdapter3(jsonArr3);
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		listView1.setOnItemClickListener(new onItemClickListener1());
		listView2.setOnItemClickListener(new onItemClickListener2());
		listView3.setOnItemClickListener(new onItemClickListener3());
	}
	
	/**
	 * 初始化第一级类别(省份)
	 */
	public void initData1(String id) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		// All three loaders share one pattern: a successful result replaces the level and selects
		// a row, a failed result shows the server's message, and a missing or unparsable body
		// shows a generic message and leaves the lists unchanged.
		finalHttp.get(HttpServer.ADDRESSLIST_URL, params,new AjaxCallBack<String>(HttpServer.ADDRESSLIST_URL){
			@Override
			public void onSuccess(String string) {
				super.onSuccess(string);
				if(null != string){
					JSONObject jsonObj = JSONHelper.getJSONObject(string);
					if(null != jsonObj){
						if(JSONHelper.isSucceed(jsonObj)){
							jsonArr1 = JSONHelper.getDataJSONArray(jsonObj);
							adapter1.setJsonArr(jsonArr1);
							// If the array is empty, this selection requests nothing and only
							// refreshes the list.
							adapter1.setSelectedPos(0);
						}else{
							DialogUtil.showToast(mContext, JSONHelper.getMsg(jsonObj));
						}
					}else{
						DialogUtil.showToast(mContext, mContext.getString(R.string.common_jsonnull_message));
					}
				}else{
					DialogUtil.showToast(mContext, mContext.getString(R.string.common_jsonnull_message));
				}
			}
			
			// Network failures reach only the base callback, so the lists stay as they were and no
			// toast is shown.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 初始化第二级类别
	 */
	public void initData2(final String id) {
		// The id is final because the callback reads it after the request returns.
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		finalHttp.get(HttpServer.ADDRESSLIST_URL, params,new AjaxCallBack<String>(HttpServer.ADDRESSLIST_URL){
			@Override
			public void onSuccess(String string) {
				super.onSuccess(string);
				if(null != string){
					JSONObject jsonObj = JSONHelper.getJSONObject(string);
					if(null != jsonObj){
						if(JSONHelper.isSucceed(jsonObj)){
							// Recorded when the cities answer, so the listener gets the province
							// that the shown cities and districts belong to.
							provinceId = id;
							jsonArr2 = JSONHelper.getDataJSONArray(jsonObj);
							 // Selecting row 0 cascades into loading the third level for the first
							 // city; with no city, the third level is emptied here.
							 adapter2.setJsonArr(jsonArr2);
	                         adapter2.setSelectedPos(0);
							if (jsonArr2.length() == 0) {
								jsonArr3 = jsonArr2;
								adapter3.setJsonArr(jsonArr3);
								adapter3.notifyDataSetChanged();
							}
						}else{
							DialogUtil.showToast(mContext, JSONHelper.getMsg(jsonObj));
						}
					}else{
						DialogUtil.showToast(mContext, mContext.getString(R.string.common_jsonnull_message));
					}
				}else{
					DialogUtil.showToast(mContext, mContext.getString(R.string.common_jsonnull_message));
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 初始化第三级类别
	 */
	public void initData3(final String id) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		finalHttp.get(HttpServer.ADDRESSLIST_URL, params,new AjaxCallBack<String>(HttpServer.ADDRESSLIST_URL){
			@Override
			public void onSuccess(String string) {
				super.onSuccess(string);
				if(null != string){
					JSONObject jsonObj = JSONHelper.getJSONObject(string);
					if(null != jsonObj){
						if(JSONHelper.isSucceed(jsonObj)){
							// Set when the districts answer, like provinceId.
							cityId = id;
							jsonArr3 = JSONHelper.getDataJSONArray(jsonObj);
							 adapter3.setJsonArr(jsonArr3);
	                         // Passing false means the first district is only stored as areaId, so
	                         // loading never reports a choice to the listener.
	                         adapter3.setSelectedPos(0, false);
						}else{
							DialogUtil.showToast(mContext, JSONHelper.getMsg(jsonObj));
						}
					}else{
						DialogUtil.showToast(mContext, mContext.getString(R.string.common_jsonnull_message));
					}
				}else{
					DialogUtil.showToast(mContext, mContext.getString(R.string.common_jsonnull_message));
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private class onItemClickListener1 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicking the province that is already selected is ignored, so its cities are not
			// fetched again.
			if (adapter1.getSelectedPos() != position) {
				adapter1.setSelectedPos(position);
			}
		}
	}
	
	private class onItemClickListener2 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (adapter2.getSelectedPos() != position) {
				adapter2.setSelectedPos(position);
			}
		}
	}
	
	private class onItemClickListener3 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// There is no same-row check here, so clicking the selected district again reports it
			// again.
			adapter3.setSelectedPos(position, true);
		}
	}

	/**
	 * Province list; selecting a row both highlights it and requests that province's cities.
	 */
	private class MyAdapter1 extends BaseAdapter {
		private JSONArray jsonArr = null;
		/**
		 * Index of the highlighted row, which is also the row whose addrId was last requested.
		 */
		private int pos = 0;
		
		public MyAdapter1(JSONArray jsonArr) {
			super();
			this.jsonArr = jsonArr;
		}
		
		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		public int getSelectedPos() {
			return pos;
		}

		public void setSelectedPos(int pos) {
			// An out-of-range position keeps the old pos and sends no request, but the list still
			// refreshes; for example, pos 0 on an empty array.
			if (pos < jsonArr.length()) {
				this.pos = pos;
				initData2(JSONHelper.getStringValue(jsonArr, pos, "addrId", ""));
			}
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return jsonArr.length();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			TextView tv;
			if (view == null) {
				tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			} else {
				tv = (TextView) view;
			}
			tv.setText(JSONHelper.getStringValue(jsonArr, position, "addrName", ""));
			// Rows are recycled and keep their last background, so both branches set one.
			if (position == pos) {
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose_item_selected));
			}else {
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose_eara_item_selector));
			}
			// Padding is set after the background because setting a background drawable can
			// replace the view's padding.
			tv.setPadding(20, 0, 0, 0);
			return tv;
		}
	}
	
	/**
	 * Works like MyAdapter1 one level down: selecting a city requests its districts.
	 */
	private class MyAdapter2 extends BaseAdapter {
		private JSONArray jsonArr = null;
		private int pos = 0;
		
		public MyAdapter2(JSONArray jsonArr) {
			super();
			this.jsonArr = jsonArr;
		}
		
		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		public int getSelectedPos() {
			return pos;
		}

		public void setSelectedPos(int pos) {
			if (pos < jsonArr.length()) {
				this.pos = pos;
				initData3(JSONHelper.getStringValue(jsonArr, pos, "addrId", ""));
			}
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return jsonArr.length();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			TextView tv;
			if (view == null) {
				tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			} else {
				tv = (TextView) view;
			}
			tv.setText(JSONHelper.getStringValue(jsonArr, position, "addrName", ""));
			if (position == pos) {
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose_item_selected));
			}else {
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose_eara_item_selector));
			}
			tv.setPadding(20, 0, 0, 0);
			return tv;
		}
	}
	
	/**
	 * District list; selecting a row fetches nothing, stores the district's addrId and, for user
	 * clicks only, notifies the listener.
	 */
	private class MyAdapter3 extends BaseAdapter {
		private JSONArray jsonArr = null;
		private int pos = 0;
		
		public MyAdapter3(JSONArray jsonArr) {
			super();
			this.jsonArr = jsonArr;
		}
		
		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		public int getSelectedPos() {
			return pos;
		}

		public void setSelectedPos(int pos,boolean isUserClick) {
			// With 3 districts, pos 3 changes nothing and reports nothing; only the list
			// refreshes.
			if (pos < jsonArr.length()) {
				this.pos = pos;
				areaId = JSONHelper.getStringValue(jsonArr, pos, "addrId", "");
				if(isUserClick && mOnSelectListener != null){
					// The name is the chosen district's. The ids come from the latest answers
					// for each level.
					mOnSelectListener.getValue(JSONHelper.getStringValue(jsonArr, pos, "addrName", ""), provinceId, cityId, areaId);
				}
			}
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return jsonArr.length();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			TextView tv;
			if (view == null) {
				tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			} else {
				tv = (TextView) view;
			}
			tv.setText(JSONHelper.getStringValue(jsonArr, position, "addrName", ""));
			if (position == pos) {
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose_item_selected));
			}else {
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose_eara_item_selector));
			}
			tv.setPadding(20, 0, 0, 0);
			return tv;
		}
	}
	
	/**************************** 点击事件监听 ****************************/
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		// Replaces any earlier listener; passing null stops the reports.
		this.mOnSelectListener = onSelectListener;
	}

	/**
	 * Called only for user clicks on the third list, with the district's "addrName" and the three
	 * current ids.
	 */
	public interface OnSelectListener {
		public void getValue(String areaName, String provinceId, String cityId, String areaId);
	}
}
