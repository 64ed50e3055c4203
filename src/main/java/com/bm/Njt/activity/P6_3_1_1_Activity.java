/*
 * Shows the members of one team, given by the teamId extra. onCreate sends a GET to
 * FINDTEAMUSER_URL, and on a successful reply initData puts the leader in linearLayout and hands
 * the others array to MyAdapter for gridView. Both use the item_p6_3_1_1 layout and route a head
 * tap to onHeadClickListener with that member's userId. finalBitmap follows the activity's resume
 * and pause.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.onHeadClickListener;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.widget.circularimage.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class P6_3_1_1_Activity extends BaseActivity implements View.OnClickListener
{
	private String teamId=null;
	
	private ImageView back_btn = null;
	private LinearLayout linearLayout = null;
	private GridView gridView = null;

	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_1_1);
		
		// The teamId extra is read with no check, so the caller must supply it.
		teamId=getIntent().getExtras().getString("teamId");
		
		back_btn = (ImageView) findViewById(R.id.back_btn);	
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		gridView = (GridView) findViewById(R.id.gridView);
		
		back_btn.setOnClickListener(this);
		
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		
		AjaxParams params = new AjaxParams();
		params.put("teamId", teamId);
		

		
		finalHttp.get(HttpServer.FINDTEAMUSER_URL, params,
				new AjaxCallBack<String>(HttpServer.FINDTEAMUSER_URL)
				{
					@Override
					public void onSuccess(String result)
					{
						super.onSuccess(result);
						
						// A null reply, unparsable JSON and an unsuccessful status each end in a
						// toast; only success reaches initData, with the first data object.
						if(result!=null)
						{
							JSONObject jsonObj = JSONHelper.getJSONObject(result);
							if(jsonObj!=null)
							{
								if(JSONHelper.isSucceed(jsonObj))
								{
									
									JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
									initData(jsonObjResult);
									
								}else
								{
									DialogUtil.showToast(P6_3_1_1_Activity.this, JSONHelper.getMsg(jsonObj));
								}
							}else
							{
								DialogUtil.showToast(P6_3_1_1_Activity.this, P6_3_1_1_Activity.this.getString(R.string.common_jsonnull_message));
							}
							
						}else
						{
							DialogUtil.showToast(P6_3_1_1_Activity.this, P6_3_1_1_Activity.this.getString(R.string.common_jsonnull_message));
						}
						
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						// A failure only goes to the superclass, so the screen stays without
						// members.
						super.onFailure(t, errorNo, strMsg);
					}
				});
		
		
	}
	
	private void initData(JSONObject jsonObj)
	{
		JSONObject jsonObjLeader = JSONHelper.getDataJSONObject(jsonObj, "leader");
		JSONArray jsonArrOther = JSONHelper.getDataJSONArray(jsonObj, "others");
		
		// Cleared first so that a repeated call does not add a second leader row.
		linearLayout.removeAllViews();
		View view = View.inflate(this, R.layout.item_p6_3_1_1, null);
		CircleImageView imageItem = (CircleImageView) view.findViewById(R.id.imageItem);
		TextView textItem = (TextView) view.findViewById(R.id.textItem);
		linearLayout.addView(view);
		
		// Head image paths are appended to BASE_URL before loading.
		ImageLoader.getInstance().displayImage(HttpServer.BASE_URL
				+ JSONHelper.getStringValue(jsonObjLeader, "headurl", ""),
				imageItem);

		textItem.setText(JSONHelper.getStringValue(jsonObjLeader, "nickName",""));
		
		imageItem.setOnClickListener(new onHeadClickListener(this, JSONHelper.getStringValue(jsonObjLeader, "userId","")));
		
		
		MyAdapter adapter = new MyAdapter(jsonArrOther);
		gridView.setAdapter(adapter);
		
	}
	
	/**
	 * One grid cell per entry of others, counted from the array length. getItem and getItemId
	 * return constants, so cells are identified only by position.
	 */
	private class MyAdapter extends BaseAdapter
	{
		
		private JSONArray jsonArr = null;

	
		public MyAdapter(JSONArray _jsonArr)
		{
			super();
			this.jsonArr = _jsonArr;
		}
		
		
		public JSONArray getJsonArr()
		{
			return jsonArr;
		}


		public void setJsonArr(JSONArray jsonArr)
		{
			this.jsonArr = jsonArr;
		}


		@Override
		public int getCount()
		{
			
			return jsonArr.length();
		}

		@Override
		public Object getItem(int arg0)
		{
		
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup arg2)
		{
			
			if (contentView == null)
			{
				contentView = View.inflate(P6_3_1_1_Activity.this,
						R.layout.item_p6_3_1_1, null);
				
			}
			
			ImageView imageItem = (ImageView) contentView.findViewById(R.id.imageItem);
			// A recycled cell is reset to ic_default before the load starts, so the previous
			// member's picture does not show while the new one loads.
			imageItem.setImageResource(R.drawable.ic_default);
			TextView textItem = (TextView) contentView.findViewById(R.id.textItem);
			
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL
					+ JSONHelper.getStringValue(jsonArr, position, "headurl", ""),
					imageItem);

			textItem.setText(JSONHelper.getStringValue(jsonArr, position,"nickName", ""));
			
			
			imageItem.setOnClickListener(new onHeadClickListener(P6_3_1_1_Activity.this, JSONHelper.getStringValue(jsonArr, position, "userId","")));


			return contentView;
		}
	}
	
	
	
	@Override
	public void onClick(View v)
	{
	
		switch (v.getId())
		{
			case R.id.back_btn:
				finish();
				break;
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// finalBitmap is resumed and paused together with the activity.
		finalBitmap.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		finalBitmap.onPause();
	}
	
	
	

}
