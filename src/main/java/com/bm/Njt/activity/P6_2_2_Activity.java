/*
 * Shows the user's questions in two paginated, pull-to-refresh lists: unresolved ones
 * (businessType 2, five per page) in listView1 and resolved ones (businessType 3, Key.pagesize per
 * page) in listView2, switched by two radio buttons. Each list has a refresh listener that resets
 * its page to 1 and replaces the rows, and a load-more listener that asks for the next page and
 * appends. Both listeners hand their rows to initListData1 or initListData2, which own the
 * accumulated arrays and create each adapter on the first call. A successful refresh of listView1,
 * started in onResume, then refreshes listView2. Only the resolved list deletes, either one row
 * through its revealed right area or several rows picked in multi-select mode, where each row's
 * check state is an "isCheck" flag inside its own JSON object and updateItemCheckListener swaps
 * what a row tap does.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.widget.FzmListView;
import com.bm.Njt.widget.SimpleFooter;
import com.bm.Njt.widget.SimpleHeader;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问列表
 */
public class P6_2_2_Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView back_btn = null;
	private TextView choice = null;
	private RadioButton radioBtn1 = null;
	private RadioButton radioBtn2 = null;
	/**
	 * Bar that deletes the checked rows; it is made visible only while multi-select mode is on.
	 */
	private RelativeLayout del = null;
	/**
	 * Containers of the two lists; onCheckedChanged shows one and hides the other.
	 */
	private LinearLayout ll1 = null;
	private LinearLayout ll2 = null;
	private FzmListView listView1 = null;
	private MyAdapter1 adapter1 = null;
	private ZrcListView listView2 = null;
	private MyAdapter2 adapter2 = null;
	
	/**
	 * All unresolved rows loaded so far and the backing array of adapter1; it is rebuilt empty on
	 * each refresh and grown by each load-more page.
	 */
	private JSONArray jsonArrAll1 = null;
	/**
	 * Page number sent as "current": reset to 1 on refresh and raised by one before each
	 * load-more, so a refresh followed by two load-mores asks for page 3.
	 */
	private int currentPage1 = 1;
	/**
	 * Same roles as the two fields above, for the resolved list and adapter2.
	 */
	private JSONArray jsonArrAll2 = null;
	private int currentPage2 = 1;
	
	/**
	 * One HTTP client shared by every list and delete request on this screen.
	 */
	private FinalHttp finalHttp = null;
	
	@Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.setContentView(R.layout.activity_p6_2_2);
        
        finalHttp = new FinalHttp();
        
        back_btn = (ImageView)findViewById(R.id.back_btn);
        choice = (TextView)findViewById(R.id.choice);
        radioBtn1 = (RadioButton)findViewById(R.id.radioBtn1);
        radioBtn2 = (RadioButton)findViewById(R.id.radioBtn2);
        del = (RelativeLayout)findViewById(R.id.del);
        back_btn.setOnClickListener(this);
        choice.setOnClickListener(this);
        radioBtn1.setOnCheckedChangeListener(this);
        radioBtn2.setOnCheckedChangeListener(this);
        del.setOnClickListener(this);
        ll1 = (LinearLayout)findViewById(R.id.ll1);
        ll2 = (LinearLayout)findViewById(R.id.ll2);
        
        listView1 = (FzmListView)findViewById(R.id.listView1);
        listView2 = (ZrcListView)findViewById(R.id.listView2);
        initListView();
        listView1.setOnRefreshStartListener(onStarListener1);
        listView1.setOnLoadMoreStartListener(onLoadMoreListener1);
        listView2.setOnRefreshStartListener(onStarListener2);
        listView2.setOnLoadMoreStartListener(onLoadMoreListener2);
        
        // Both arrays are still null here, so these calls only start empty arrays, create both
        // adapters and set the default row taps; adapter2 must exist before onResume and the click
        // handlers use it.
        initListData1(jsonArrAll1, false);
        initListData2(jsonArrAll2, false);
        listView1.startLoadMore();
        listView2.startLoadMore();
    }
	
	private void initListView() {
        // The first-item top offset is one density-independent pixel converted to pixels and
        // truncated: density 2.0 gives 2, density 1.5 gives 1.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final float scale = dm.density;
        listView1.setFirstTopOffset((int) (1 * scale));
        listView2.setFirstTopOffset((int) (1 * scale));

        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        // The same header and footer instances are handed to both lists.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView1.setHeadable(header);
        listView2.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xfded1111);
        listView1.setFootable(footer);
        listView2.setFootable(footer);
        
        // 设置列表项出现动画
        listView1.setItemAnimForTopIn(R.anim.topitem_in);
        listView1.setItemAnimForBottomIn(R.anim.bottomitem_in);
        listView2.setItemAnimForTopIn(R.anim.topitem_in);
        listView2.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing the unresolved list also refreshes the resolved list once that request
		// succeeds, so returning to the screen reloads both lists and both counts in the radio
		// labels.
		listView1.refresh();
		// Multi-select mode ends whenever the screen comes back; the isCheck flags are not cleared
		// here, but the rows are replaced when the chained refresh succeeds.
		adapter2.setMultiSelect(false);
	}

    /**  --- < Class MyAdapter1 > --- --- --- --- --- --- --- --- --- --- ***/
	private FzmListView.OnStartListener onStarListener1 = new FzmListView.OnStartListener() {
		@Override
		public void onStart() {
			currentPage1 = 1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage1);
			params.put("pagesize", 5);
			params.put("businessType", 2);
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.QUESTIONLIST_URL, params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The refresh indicator is ended before parsing, so it stops even when the
					// body is empty or reports an error.
					listView1.setRefreshSuccess();
					
					// Starts as an empty array, so a body that is null, unparseable or not
					// successful still replaces the shown rows with nothing after the toast.
					JSONArray jsonArrResult = new JSONArray();
					if ( result!=null ) {
						JSONObject jsonObj = JSONHelper.getJSONObject( result );
						if ( jsonObj!=null ) {
							if ( JSONHelper.isSucceed(jsonObj) ) {
								jsonArrResult = JSONHelper.getDataJSONArray( jsonObj );
								
								// The "rows" count from the response goes into the tab label, e.g.
								// 7 gives 待解决(7).
								int rows = JSONHelper.getIntValue(jsonObj, "rows");
								radioBtn1.setText("待解决("+rows+")");
								// The resolved list's refresh is chained here, after this one has
								// succeeded.
								listView2.refresh();
							} else {
								DialogUtil.showToast( P6_2_2_Activity.this, JSONHelper.getMsg( jsonObj ) );
							}
						} else {
							DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
						}
					} else {
						DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
					}
					// false makes initListData1 drop the old rows and turn load-more back on.
					initListData1(jsonArrResult, false);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// On a network failure the rows already shown are kept.
					listView1.setRefreshFail();
				}
			});
		}
    };
    
    private FzmListView.OnStartListener onLoadMoreListener1 = new FzmListView.OnStartListener() {
		@Override
		public void onStart() {
			currentPage1 += 1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage1);
			params.put("pagesize", 5);
			params.put("businessType", 2);
			params.put("userId", UserInfo.getUserId());
			// Also sends the quesId of the first loaded row; with no rows loaded the default empty
			// string is sent.
			params.put("quesId", JSONHelper.getStringValue(adapter1.getJsonArr(), 0, "quesId", ""));
			finalHttp.get(HttpServer.QUESTIONLIST_URL, params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					listView1.setLoadMoreSuccess();
					
					JSONArray jsonArrResult = new JSONArray();
					if ( result!=null ) {
						JSONObject jsonObj = JSONHelper.getJSONObject( result );
						if ( jsonObj!=null ) {
							if ( JSONHelper.isSucceed(jsonObj) ) {
								jsonArrResult = JSONHelper.getDataJSONArray( jsonObj );
								int rows = JSONHelper.getIntValue(jsonObj, "rows");
								radioBtn1.setText("待解决("+rows+")");
							} else {
								DialogUtil.showToast( P6_2_2_Activity.this, JSONHelper.getMsg( jsonObj ) );
							}
						} else {
							DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
						}
					} else {
						DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
					}
					// true appends to jsonArrAll1; an empty page, including the empty array left
					// by any error path above, turns load-more off.
					initListData1(jsonArrResult, true);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure ends the footer state and also turns load-more off until
					// the next refresh, because only initListData1 with false calls startLoadMore
					// again.
					listView1.setLoadMoreSuccess();
					listView1.stopLoadMore();
				}
			});
		}
    };
    
    /**
     * Binds rows of jsonArrAll1 to item_p6_2_2_1 views. getItem returns null and getItemId 0 for
     * every row, so callers read rows through getJsonArr instead; setJsonArr is called after every
     * page.
     */
    private class MyAdapter1 extends BaseAdapter {

    	private JSONArray jsonArr = null;

    	public MyAdapter1(JSONArray _jsonArr) {
    		jsonArr = _jsonArr;
    	}

    	public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		@Override
    	public int getCount() {
    		// Needs a non-null array; initListData1 always hands over one.
    		return jsonArr.length();
    	}

    	@Override
    	public Object getItem(int arg0) {
    		return null;
    	}

    	@Override
    	public long getItemId(int arg0) {
    		return 0;
    	}

    	@Override
    	public View getView(final int position, View contentView, ViewGroup arg2) {
    		// A recycled row view is reused and only inflated when none is given, so every field
    		// below is set again to overwrite the previous row's values.
    		if (contentView == null) {
    			contentView = View.inflate(P6_2_2_Activity.this, R.layout.item_p6_2_2_1, null);
    		}

    		TextView textView1 = (TextView)contentView.findViewById(R.id.textView1);
    		TextView textView2 = (TextView)contentView.findViewById(R.id.textView2);
    		TextView textView3 = (TextView)contentView.findViewById(R.id.textView3);
    		TextView state = (TextView)contentView.findViewById(R.id.state);

    		textView1.setText(JSONHelper.getStringValue(jsonArr, position, "payCoins", ""));
    		textView2.setText(JSONHelper.getStringValue(jsonArr, position, "content", ""));
    		// Gives text like "回答：3|" followed by the createtime value; a missing key shows as
    		// empty text.
    		textView3.setText("回答："+JSONHelper.getStringValue(jsonArr, position, "answerCount", "")+"|"+JSONHelper.getStringValue(jsonArr, position, "createtime", ""));
    		
    		// An "isshow" value of "0" shows the label with replies; any other value, including a
    		// missing key, shows the plain unresolved label.
    		if(JSONHelper.getStringValue(jsonArr, position, "isshow","").equals("0")){
    			state.setText("(有回复)待解决");
    		}else{
    			state.setText("待解决");
    		}

    		return contentView;
    	}
    }
    /**  --- < End Class MyAdapter1  > --- --- --- --- --- --- --- --- --- --- ***/
    
    /**  --- < Class MyAdapter2 > --- --- --- --- --- --- --- --- --- --- ***/
    private ZrcListView.OnStartListener onStarListener2 = new ZrcListView.OnStartListener() {
		@Override
		public void onStart() {
			currentPage2 = 1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage2);
			// The resolved list pages by Key.pagesize, not by the fixed 5 of the unresolved list.
			params.put("pagesize", Key.pagesize);
			params.put("businessType", 3);
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.QUESTIONLIST_URL, params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					listView2.setRefreshSuccess();
					
					JSONArray jsonArrResult = new JSONArray();
					if ( result!=null ) {
						JSONObject jsonObj = JSONHelper.getJSONObject( result );
						if ( jsonObj!=null ) {
							if ( JSONHelper.isSucceed(jsonObj) ) {
								jsonArrResult = JSONHelper.getDataJSONArray( jsonObj );
								// On success the count goes to the second tab label and
								// multi-select mode ends: checkboxes and the delete bar are hidden
								// and row taps open the detail screen again.
								int rows = JSONHelper.getIntValue(jsonObj, "rows");
								radioBtn2.setText("已解决("+rows+")");
								adapter2.setMultiSelect(false);
								del.setVisibility(View.INVISIBLE);
								updateItemCheckListener();
							} else {
								DialogUtil.showToast( P6_2_2_Activity.this, JSONHelper.getMsg( jsonObj ) );
							}
						} else {
							DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
						}
					} else {
						DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
					}
					// Replaces the rows as the unresolved refresh does, including with an empty
					// array after an error.
					initListData2(jsonArrResult, false);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					listView2.setRefreshFail();
				}
			});
		}
    };
    
    private ZrcListView.OnStartListener onLoadMoreListener2 = new ZrcListView.OnStartListener() {
		@Override
		public void onStart() {
			currentPage2 += 1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage2);
			params.put("pagesize", Key.pagesize);
			params.put("businessType", 3);
			params.put("userId", UserInfo.getUserId());
			// Sends the quesId of the first loaded resolved row, or the empty default when none is
			// loaded.
			params.put("quesId", JSONHelper.getStringValue(adapter2.getJsonArr(), 0, "quesId", ""));
			finalHttp.get(HttpServer.QUESTIONLIST_URL, params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					listView2.setLoadMoreSuccess();
					
					JSONArray jsonArrResult = new JSONArray();
					if ( result!=null ) {
						JSONObject jsonObj = JSONHelper.getJSONObject( result );
						if ( jsonObj!=null ) {
							if ( JSONHelper.isSucceed(jsonObj) ) {
								jsonArrResult = JSONHelper.getDataJSONArray( jsonObj );
								int rows = JSONHelper.getIntValue(jsonObj, "rows");
								radioBtn2.setText("已解决("+rows+")");
							} else {
								DialogUtil.showToast( P6_2_2_Activity.this, JSONHelper.getMsg( jsonObj ) );
							}
						} else {
							DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
						}
					} else {
						DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
					}
					// Appends; an empty page turns load-more off, as in the unresolved list.
					initListData2(jsonArrResult, true);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failure turns load-more off until the next refresh.
					listView2.setLoadMoreSuccess();
					listView2.stopLoadMore();
				}
			});
		}
    };
    
    private class MyAdapter2 extends BaseAdapter
    {
    	private JSONArray jsonArr = null;
    	/**
    	 * True while rows show checkboxes; it changes only through setMultiSelect.
    	 */
    	private boolean isMultiSelect = false;
    	
    	public MyAdapter2(JSONArray _jsonArr) {
    		jsonArr = _jsonArr;
    	}
    	
    	public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		public boolean isMultiSelect() {
			return isMultiSelect;
		}

		/**
		 * Also calls notifyDataSetChanged so the visible rows redraw with or without checkboxes at
		 * once.
		 */
		public void setMultiSelect(boolean multi) {
			this.isMultiSelect = multi;
			notifyDataSetChanged();
		}

		@Override
        public int getCount() {
            return jsonArr.length();
        }
        
        @Override
        public Object getItem( int arg0 ) {
            return null;
        }
        
        @Override
        public long getItemId( int arg0 ) {
            return 0;
        }

        @Override
        public View getView( final int position, View contentView, ViewGroup arg2 ) {
            if ( contentView == null ) { 
            	contentView = View.inflate( P6_2_2_Activity.this, R.layout.item_p6_2_2_2, null );
            }
            
            CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.check );
            TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
            TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
            TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);
            RelativeLayout item_right = (RelativeLayout)contentView.findViewById(R.id.item_right );

            // On every bind the right-hand area is sized to the width listView2 reports for its
            // right view.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					listView2.getRightViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
			item_right.setLayoutParams(lp2);
            
			textView1.setText( JSONHelper.getStringValue(jsonArr, position, "payCoins", "") );
			textView2.setText( JSONHelper.getStringValue(jsonArr, position, "content", "") );
			textView3.setText("回答："+JSONHelper.getStringValue(jsonArr, position, "answerCount", "")+"|"+JSONHelper.getStringValue(jsonArr, position, "createtime", ""));
			
			// A new listener per bind captures this row's quesId, so a recycled view deletes the
			// row it now shows, not the one it showed before.
			item_right.setOnClickListener( new onDelClickListener( JSONHelper.getStringValue(jsonArr, position, "quesId", "") ) );
			
			// Both branches set visibility and check state because a recycled view keeps the
			// previous row's settings.
			if ( isMultiSelect )
				checkBox.setVisibility( View.VISIBLE );
			else
				checkBox.setVisibility( View.GONE );
			
			// The check state comes from the row's own "isCheck" flag, defaulting to false for
			// rows never tapped in multi-select mode.
			if ( JSONHelper.getBooleanValue(jsonArr, position, "isCheck", false) )
				checkBox.setChecked( true );
			else
				checkBox.setChecked( false );
            
            return contentView;
        }
    }
    /**  --- < End Class MyAdapter2  > --- --- --- --- --- --- --- --- --- --- ***/
    
    private class onDelClickListener implements View.OnClickListener {
    	
    	/**
    	 * quesId of the row whose right area this listener was bound to.
    	 */
    	private String quesId = null;
    	
    	public onDelClickListener( String _quesId ) {
    		quesId = _quesId;
    	}

    	@Override
		public void onClick(View arg0) {
			// Closes the revealed right view and leaves multi-select mode before deleting, so row
			// taps open the detail screen while the request runs.
			listView2.hiddenRight( listView2.mPreItemView );
			adapter2.setMultiSelect(false);
			updateItemCheckListener();
			
			// The loading dialog is dismissed in both the success and the failure callback.
			DialogUtil.showLoading( P6_2_2_Activity.this );
			
			AjaxParams params = new AjaxParams();
			params.put("quesId", quesId );
			finalHttp.get(HttpServer.BASE_URL+"/front/question/deleteOneQuestion.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL+"/front/question/deleteOneQuestion.html") {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					
					DialogUtil.dismissLoading();
					
					if ( result!=null ) {
						JSONObject jsonObj = JSONHelper.getJSONObject( result );
						if ( jsonObj!=null ) {
							if ( JSONHelper.isSucceed(jsonObj) ) {
								// On success the list reloads from page 1 without the deleted row;
								// on an error reply the rows stay and a toast shows the message.
								listView2.refresh();
							} else {
								DialogUtil.showToast( P6_2_2_Activity.this, JSONHelper.getMsg( jsonObj ) );
							}
						} else {
							DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
						}
					} else {
						DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtil.dismissLoading();
				}
			});
		}
    }
	
	@Override
	public void onClick(View v) {
		// Used only by the delete case; each checked id is appended with a trailing comma, so
		// checked rows 12 and 15 give "12,15,".
		StringBuffer quesIds = new StringBuffer("");
		
		switch( v.getId() ) {
		case R.id.back_btn:
			this.finish();
			break;

		case R.id.choice:
			// Leaving multi-select clears every isCheck flag so old selections do not come back
			// the next time; entering shows the checkboxes and the delete bar.
			if ( adapter2.isMultiSelect() )
			{
				for (int i = 0; i < adapter2.getJsonArr().length(); i++) {
					try {
						adapter2.getJsonArr().getJSONObject(i).put("isCheck", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				adapter2.setMultiSelect( false );
				del.setVisibility( View.INVISIBLE );
			} else {
				adapter2.setMultiSelect( true );
				del.setVisibility( View.VISIBLE );
			}

			// Row taps must match the mode, so the item listener is replaced after each toggle.
			updateItemCheckListener();
			
			break;

		case R.id.del:
			
			// One exception, such as a checked row without quesId, ends the scan; ids gathered
			// before it are still sent.
			try {
				for (int i = 0; i < adapter2.getJsonArr().length(); i++) {
					// has is checked first because getBoolean throws when the key is absent, which
					// is the case for rows never tapped in multi-select mode.
					if( adapter2.getJsonArr().getJSONObject(i).has("isCheck") 
							&& adapter2.getJsonArr().getJSONObject(i).getBoolean("isCheck") == true ){
						quesIds.append(adapter2.getJsonArr().getJSONObject(i).getString("quesId")+",");
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// With nothing selected no request is sent and multi-select mode ends, with its bar and
			// its row taps.
			if(quesIds.length() != 0){
				doDel(quesIds.toString());
			}else{
				adapter2.setMultiSelect( false );
				del.setVisibility( View.INVISIBLE );
				updateItemCheckListener();
			}
			
			break;
		}
		
	}
	
	/**
	 * Takes the comma-terminated list built in onClick and drops its last character, so "12,15,"
	 * is sent as "12,15"; the caller only calls it with a non-empty list, since an empty one would
	 * make substring(0, -1) throw.
	 */
	private void doDel(String quesIds) {
		
		listView2.hiddenRight( listView2.mPreItemView );
		
		DialogUtil.showLoading( P6_2_2_Activity.this );
		
		AjaxParams params = new AjaxParams();
		params.put("quesIds", quesIds.substring(0, quesIds.length()-1));
		finalHttp.get(HttpServer.BASE_URL+"/front/question/deleteQuestions.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL+"/front/question/deleteQuestions.html") {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				
				DialogUtil.dismissLoading();
				
				if ( result!=null ) {
					JSONObject jsonObj = JSONHelper.getJSONObject( result );
					if ( jsonObj!=null ) {
						if ( JSONHelper.isSucceed(jsonObj) ) {
							
							// On success multi-select ends and the list reloads; hiding the delete
							// bar is left to the refresh listener when that refresh succeeds.
							adapter2.setMultiSelect( false );
							updateItemCheckListener();
							
							listView2.refresh();
						} else {
							DialogUtil.showToast( P6_2_2_Activity.this, JSONHelper.getMsg( jsonObj ) );
						}
					} else {
						DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
					}
				} else {
					DialogUtil.showToast( P6_2_2_Activity.this, getString(R.string.common_jsonnull_message) );
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure only the dialog is dismissed; the mode and the checked flags are
				// kept, so the same rows can be deleted again.
				DialogUtil.dismissLoading();
			}
		});
		
	}

	/**
	 * Sets listView2's row tap by mode: in multi-select a tap flips the row's isCheck flag and
	 * redraws, otherwise it opens P6_5_1_Activity with the row's quesId. The tapped position
	 * counts header views, so their number is subtracted to get the array index: with one header,
	 * position 3 reads row 2.
	 */
	private void updateItemCheckListener() {
		if ( adapter2.isMultiSelect() ) {
			listView2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id) {
					if ( JSONHelper.getBooleanValue(adapter2.getJsonArr(), position-listView2.getHeaderViewsCount(), "isCheck", false) )
						try {
							// The flag is written into the row object held in jsonArrAll2, which
							// is where getView and the delete button read it.
							JSONHelper.getJSONObjItem(adapter2.getJsonArr(), position-listView2.getHeaderViewsCount()).put("isCheck", false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					else
						try {
							JSONHelper.getJSONObjItem(adapter2.getJsonArr(), position-listView2.getHeaderViewsCount()).put("isCheck", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					// Redraws so the checkbox shows the flipped flag.
					adapter2.notifyDataSetChanged();
				}
			});
		} else {
			listView2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(P6_2_2_Activity.this, P6_5_1_Activity.class);
					intent.putExtra("quesId", JSONHelper.getStringValue(adapter2.getJsonArr(), position-listView2.getHeaderViewsCount(), "quesId", ""));
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isCheck) {
		// Only the button that becomes checked acts; the unchecked event of the other button falls
		// through.
		switch( v.getId() ) {
		case R.id.radioBtn1:
			if ( isCheck ) {
				radioBtn1.setTextColor(Color.parseColor("#ffffff"));
				radioBtn2.setTextColor(Color.parseColor("#22C064"));
				
				// Showing the unresolved tab hides the resolved list and its select button, and
				// clears the selections and multi-select mode so nothing stays selected while
				// hidden.
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.INVISIBLE);
				choice.setVisibility(View.INVISIBLE);
				
				for (int i = 0; i < adapter2.getJsonArr().length(); i++) {
					try {
						adapter2.getJsonArr().getJSONObject(i).put("isCheck", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				adapter2.setMultiSelect( false );
				del.setVisibility( View.INVISIBLE );
				updateItemCheckListener();
			}
			break;
		case R.id.radioBtn2:
			if ( isCheck ) {
				radioBtn1.setTextColor(Color.parseColor("#22C064"));
				radioBtn2.setTextColor(Color.parseColor("#ffffff"));
				
				ll1.setVisibility(View.INVISIBLE);
				ll2.setVisibility(View.VISIBLE);
				// Only visibility changes here; any multi-select state was already cleared when
				// this tab was left through radioBtn1.
				choice.setVisibility(View.VISIBLE);
				
			}
			break;
		}
	}
	
	/**
	 * Merges one page into jsonArrAll1: isMore false starts a new array and turns load-more back
	 * on, isMore true with an empty page turns it off, and each row object is then added. The
	 * first call creates the adapter and its row tap; later calls hand the new array to the
	 * adapter and redraw.
	 */
	private void initListData1( JSONArray jsonArr, boolean isMore ) {
		
		if ( !isMore ) {
			jsonArrAll1 = new JSONArray();
			listView1.startLoadMore();
		}
		
		if ( isMore ) {
			// With isMore true the array must be non-null; every load-more callback passes at
			// least an empty array.
			if ( jsonArr.length()==0 )
				listView1.stopLoadMore();
		}
		
		// jsonArr is null only on the first call from onCreate.
		if ( jsonArr!=null ) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					// Rows are put by reference, so anything later written into a row object is
					// also in the accumulated array.
					jsonArrAll1.put( jsonArr.getJSONObject(i) );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if ( adapter1 == null ) {
			adapter1 = new MyAdapter1( jsonArrAll1 );
			listView1.setAdapter( adapter1 );
			// The row tap opens P6_2_3_Activity with the tapped row's quesId, subtracting header
			// views as updateItemCheckListener does.
			listView1.setOnItemClickListener(new FzmListView.OnItemClickListener() {
				@Override
				public void onItemClick(FzmListView parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(P6_2_2_Activity.this, P6_2_3_Activity.class);
					intent.putExtra("quesId", JSONHelper.getStringValue(adapter1.getJsonArr(), position-listView1.getHeaderViewsCount(), "quesId", ""));
					startActivity(intent);
				}
			});
		} else {
			adapter1.setJsonArr( jsonArrAll1 );
			adapter1.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same steps as initListData1 for the resolved rows; its first row tap opens P6_5_1_Activity,
	 * the target that updateItemCheckListener also sets outside multi-select mode when it later
	 * replaces this listener.
	 */
	private void initListData2( JSONArray jsonArr, boolean isMore ) {
		
		if ( !isMore ) {
			jsonArrAll2 = new JSONArray();
			listView2.startLoadMore();
		}
		
		if ( isMore ) {
			if ( jsonArr.length()==0 )
				listView2.stopLoadMore();
		}
		
		if ( jsonArr!=null ) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					jsonArrAll2.put( jsonArr.getJSONObject(i) );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if ( adapter2 == null ) {
			adapter2 = new MyAdapter2( jsonArrAll2 );
			listView2.setAdapter( adapter2 );
			listView2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(P6_2_2_Activity.this, P6_5_1_Activity.class);
					intent.putExtra("quesId", JSONHelper.getStringValue(adapter2.getJsonArr(), position-listView2.getHeaderViewsCount(), "quesId", ""));
					startActivity(intent);
				}
			});
		} else {
			adapter2.setJsonArr( jsonArrAll2 );
			adapter2.notifyDataSetChanged();
		}
	}
	
}
