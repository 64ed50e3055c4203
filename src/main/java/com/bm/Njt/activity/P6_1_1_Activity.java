/*
 * Shows one farmer's profile page and a paged list of that farmer's articles. The pull-to-refresh
 * listener sends every detail request: a pull-down asks for page 1 and a pull-up asks for the next
 * page. Each successful reply goes to initData, which redraws the header and passes the nested
 * article array to initListData, which either replaces or extends jsonArrAll. The list adapter
 * reads that shared array. The collect button calls doCollect, which picks the add or cancel
 * endpoint from isCollect, flips the label and flag on success, then refreshes the page. Tapping
 * an article opens P6_4_1_Activity with that article's artiId.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农户的主页
 * 
 */
public class P6_1_1_Activity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Id of the farmer whose page this is, taken from the "userId" extra and sent as "userEditId".
	 * The viewer's own id is UserInfo.getUserId(), which is sent as "userId".
	 */
	private String userId= null;// 用户id
	
	// 定义UI相关变量
	private ImageView back_btn = null;
	private TextView title = null;
	private LinearLayout stars=null;
	private ImageView imageView = null;// 图片
	private TextView textView1 = null;// 农户名
	private TextView textView2 = null;// 收藏数
	private TextView textView3 = null;// 签名
	private TextView textView4 = null;// 种植作物
	private Button collect_btn = null;//收藏
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;// 适配器
	
	// 定义其它相关变量
	private JSONArray jsonArrAll = null;// 所有数据
	/**
	 * Page number, starting at 1. A pull-up increments it before sending its request, and every
	 * failed outcome of that request decrements it again, so the next pull-up asks for the same
	 * page.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Mirrors the server's collectionstate. doCollect uses it to choose between the cancel
	 * endpoint and the add endpoint.
	 */
	private boolean isCollect = false;// 是否收藏
	
	// 定义FinalBitmap和FinalHttp
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_1_1);
		
		// 初始化相关变量
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();

		// 获取相关参数
		userId = getIntent().getExtras().getString("userId");
	
		// 获取控件
		back_btn =(ImageView)findViewById(R.id.back_btn);
		title=(TextView)findViewById(R.id.title);
		imageView=(ImageView)findViewById(R.id.imageView);
		stars=(LinearLayout)findViewById(R.id.stars);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		collect_btn = (Button)findViewById(R.id.collect_btn);
		back_btn.setOnClickListener(this);
		collect_btn.setOnClickListener(this);
		
		// 初始化列表
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();	
		
		// 初始化数据
		initListData(jsonArrAll,false);
		
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param jsonObj 用户信息
	 */
	private void initData(JSONObject jsonObj,boolean isMore) {
		do {
			
			// Hides the collect button when the page belongs to the viewer, by comparing the
			// string form of both ids. INVISIBLE rather than GONE keeps the button's space in the
			// layout.
			if(JSONHelper.getStringValue(jsonObj, "userId", "").equals(String.valueOf(UserInfo.getUserId()))){
				collect_btn.setVisibility(View.INVISIBLE);
			}else{
				collect_btn.setVisibility(View.VISIBLE);
			}

			// 显示已获取到的信息
			ImageLoader.getInstance().displayImage(
					HttpServer.BASE_URL+JSONHelper.getStringValue(jsonObj, "headurl", ""),imageView);// 图片
			
			title.setText(JSONHelper.getStringValue(
					jsonObj, "userNickname","")); //标题
			textView1.setText(JSONHelper.getStringValue(
					jsonObj, "userNickname",""));// 农户名
			textView2.setText(JSONHelper.getStringValue(
					jsonObj, "collectnums",""));// 收藏数
			textView3.setText(JSONHelper.getStringValue(
					jsonObj, "sign",""));// 签名
			textView4.setText("擅长作物："+
					JSONHelper.getStringValue(jsonObj, "plantcropname","")+
					"\n资质："+
					JSONHelper.getStringValue(jsonObj, "aptitude","")+
					"\n地区："+
					JSONHelper.getStringValue(jsonObj, "address",""));// 种植作物、资质、地区
			
			// 是否收藏
			if (JSONHelper.getStringValue(jsonObj, "collectionstate", "") != null && JSONHelper.getStringValue(jsonObj, "collectionstate", "").equals("1")) {
				collect_btn.setText("取消收藏");
				isCollect = true;
			} else {
				collect_btn.setText("+收藏");
				isCollect = false;
			}
			
			// 按星级动态添加星星，展示评分
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;	
			// Removes the old stars before adding new ones, because every refresh calls initData
			// again and the stars would otherwise pile up. For example, starlevel 3 adds three
			// star views.
			stars.removeAllViews();
			for(int i=0;i<JSONHelper.getIntValue(
					jsonObj, "starlevel");i++){
				stars.addView(View.inflate(this, R.layout.view_star, null), lp);
			}
			
			// The article page comes inside the same detail object under listArticleDto. isMore is
			// passed through, so the call decides whether the list is replaced or extended.
			initListData(JSONHelper.getDataJSONArray(
					jsonObj, "listArticleDto"),isMore);
			
		} while (false);
	}
	
	/**
	 * 初始化列表数据
	 * 
	 * @param jsonArr 列表数据
	 */
	private void initListData(JSONArray jsonArr, boolean isMore) {
		// When isMore is false, a new jsonArrAll is created and the old rows are dropped. When it
		// is true, the new items are appended. For example, a 10-row page 1 followed by a 10-row
		// pull-up gives 20 rows.
		do {
			// 页数判断
			if (!isMore) {
				// 初始化JSONArray
				jsonArrAll = new JSONArray();
			}
			// 获取JSONArray
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr
						.length(); i++) {
					// An element that cannot be read as an object is logged and skipped. The
					// remaining elements are still appended.
					try {
						jsonArrAll.put(jsonArr
								.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// 适配器
			if (adapter == null) {
				// 实例化适配器
				adapter = new MyAdapter(jsonArrAll);
				// The adapter and the click listener are set up only once, on the first call.
				// Later calls go through the else branch.
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			} else {
				// The reset branch creates a new JSONArray instance, so the adapter must be handed
				// the new reference. Notifying alone would leave it showing the old array.
				adapter.setJsonArr(jsonArrAll);
				adapter.notifyDataSetChanged();
			}
		} while (false);
	}
	
	// 处理列表刷新事件
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh=new PullToRefreshBase.OnRefreshListener2<ListView>(){

		// Resets to page 1 and requests the profile. A successful reply replaces both the header
		// and the whole article list.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 还原当前页
			currentPage = 1;

			// 发送请求
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("userId",
					UserInfo.getUserId());
			ajaxParams.put("userEditId", userId);
			ajaxParams.put("current",
					currentPage);
			ajaxParams.put("pagesize", Key.pagesize);
			finalHttp.get(HttpServer.FARMDETAIL_URL, ajaxParams,new AjaxCallBack<String>(HttpServer.FARMDETAIL_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);

					// 取消下拉刷新
					pullToRefreshListView.onRefreshComplete();

					// onRefreshComplete runs before the checks, so the spinner stops on every
					// outcome. An empty body, text that is not JSON, and a failure flag each end
					// with a toast, and only the success branch touches the screen.
					do {
						if (result == null) {
							DialogUtil.showToast(P6_1_1_Activity.this,
									getString(R.string.common_jsonnull_message));
							break;
						}

						// 转换JSONObject
						JSONObject jsonObj = JSONHelper
								.getJSONObject(result);
						if (jsonObj == null) {
							DialogUtil.showToast(P6_1_1_Activity.this,
									getString(R.string.common_jsonnull_message));
							break;
						}

						if (JSONHelper.isSucceed(jsonObj)) {
							JSONObject jsonObjResult = JSONHelper
									.getDataFirstJSONObject(jsonObj);
							// The first object in the reply's data holds both the header fields
							// and the article list.
							initData(jsonObjResult,false);
						} else {
							DialogUtil.showToast(P6_1_1_Activity.this,
									JSONHelper.getMsg(jsonObj));
						}

					} while (false);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// 取消下拉刷新
					pullToRefreshListView.onRefreshComplete();
				}

			});
		}

		// Asks for the next page. For example, from currentPage 1 this requests page 2, and if
		// that request fails the page goes back to 1.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 页数加1
			currentPage++;

			// 发送请求
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("userId",
					UserInfo.getUserId());
			ajaxParams.put("userEditId", userId);
			ajaxParams.put("current",
					currentPage);
			ajaxParams.put("pagesize", Key.pagesize);
			// Also sends the artiId of the first row currently in the list along with the page
			// number.
			ajaxParams.put("artiId", JSONHelper.getStringValue(adapter.getJsonArr(),0,
					"artiId", ""));		
			finalHttp.get(HttpServer.FARMDETAIL_URL, ajaxParams,new AjaxCallBack<String>(HttpServer.FARMDETAIL_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);

					// 取消上拉刷新
					pullToRefreshListView.onRefreshComplete();

					do {
						if (result == null) {
							DialogUtil.showToast(P6_1_1_Activity.this,
									getString(R.string.common_jsonnull_message));
							// This rollback is repeated on every failed path of the pull-up,
							// including the network failure below, so the page counter always
							// matches what is actually loaded.
							currentPage--;
							break;
						}

						// 转换JSONObject
						JSONObject jsonObj = JSONHelper
								.getJSONObject(result);
						if (jsonObj == null) {
							DialogUtil.showToast(P6_1_1_Activity.this,
									getString(R.string.common_jsonnull_message));
							currentPage--;
							break;
						}

						if (JSONHelper.isSucceed(jsonObj)) {
							JSONObject jsonObjResult = JSONHelper
									.getDataFirstJSONObject(jsonObj);
							// isMore is true, so the articles are appended. The header is also
							// redrawn from this reply.
							initData(jsonObjResult,true);
						} else {
							DialogUtil.showToast(P6_1_1_Activity.this,
									JSONHelper.getMsg(jsonObj));
							currentPage--;
						}

					} while (false);

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

					// 取消上拉刷新
					pullToRefreshListView.onRefreshComplete();
					currentPage--;
				}

			});
		}
		
	};
	
	/**
	 * 收藏
	 */
	private void doCollect() {
		// Shows a loading dialog, then calls the cancel endpoint if the farmer is already
		// collected, or the add endpoint otherwise. Both callbacks in both branches dismiss the
		// dialog first, whatever the outcome.
		do {
			// 加载动画
			DialogUtil.showLoading(P6_1_1_Activity.this, "请等候...");
			// 发送请求
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("userId",
					UserInfo.getUserId());
			ajaxParams.put("userEditId", userId);
			if (isCollect) {
				finalHttp.get(HttpServer.COLLECTFAMERCANCEL_URL, ajaxParams,
						new AjaxCallBack<String>(HttpServer.COLLECTFAMERCANCEL_URL) {

							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);

								// 取消加载动画
								DialogUtil.dismissLoading();

								do {
									if (result == null) {
										DialogUtil.showToast(P6_1_1_Activity.this,
												getString(R.string.common_jsonnull_message));
										break;
									}

									// 转换JSONObject
									JSONObject jsonObj = JSONHelper
											.getJSONObject(result);
									if (jsonObj == null) {
										DialogUtil.showToast(P6_1_1_Activity.this,
												getString(R.string.common_jsonnull_message));
										break;
									}

									if (JSONHelper.isSucceed(jsonObj)) {
										collect_btn.setText("+收藏");
										isCollect = false;
										// Once the cancel succeeds, starts a refresh so the
										// header, including the collect count, is reloaded from
										// the server.
										pullToRefreshListView
												.setRefreshing(false);
									} else {
										DialogUtil.showToast(P6_1_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
									}

								} while (false);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								// 取消加载动画
								DialogUtil.dismissLoading();
							}

						});
			} else {
				// Add branch. It mirrors the cancel branch, but on success it sets the label to
				// "取消收藏" and isCollect to true.
				finalHttp.get(HttpServer.COLLECTFAMER_URL, ajaxParams,
						new AjaxCallBack<String>(HttpServer.COLLECTFAMER_URL) {

							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);

								// 取消加载动画
								DialogUtil.dismissLoading();

								do {
									if (result == null) {
										DialogUtil.showToast(P6_1_1_Activity.this,
												getString(R.string.common_jsonnull_message));
										break;
									}

									// 转换JSONObject
									JSONObject jsonObj = JSONHelper
											.getJSONObject(result);
									if (jsonObj == null) {
										DialogUtil.showToast(P6_1_1_Activity.this,
												getString(R.string.common_jsonnull_message));
										break;
									}

									if (JSONHelper.isSucceed(jsonObj)) {
										collect_btn.setText("取消收藏");
										isCollect = true;
										pullToRefreshListView
												.setRefreshing(false);
									} else {
										DialogUtil.showToast(P6_1_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
									}

								} while (false);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								// 取消加载动画
								DialogUtil.dismissLoading();
							}

						});
			}
		} while (false);
	}
	

	@Override
	public void onClick(View v) {
		// Only the back button and the collect button are handled here. Any other id does nothing.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.collect_btn:
			doCollect();
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, P6_4_1_Activity.class);
		// ListView positions include header views, so the header count is subtracted to get the
		// index into the adapter's array. For example, with one header, tapping position 1 reads
		// index 0.
		intent.putExtra("artiId", JSONHelper.getStringValue(
				adapter.getJsonArr(), position - listView.getHeaderViewsCount(),
				"artiId", ""));
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 激活加载图片对象
		finalBitmap.onResume();
		
		// 刷新列表
		pullToRefreshListView.setRefreshing(false);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with finalBitmap.onResume in onResume.
		finalBitmap.onPause();
	}
	
	/**
	 * 列表适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Holds the same array object as the activity's jsonArrAll until setJsonArr swaps in the
		 * new one after a reset.
		 */
		private JSONArray jsonArr = null;

		public MyAdapter(JSONArray _jsonArr) {
			this.jsonArr = _jsonArr;
		}


		public JSONArray getJsonArr() {
			return jsonArr;
		}


		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		@Override
		public int getCount() {
			// Needs a non-null array. The constructor always receives jsonArrAll after
			// initListData has created it.
			return jsonArr.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item object. The click handler reads rows straight from getJsonArr by
			// index instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			do {
				// Reuses a recycled row when one is given. The four TextViews are looked up again
				// on every call.
				if (contentView == null) {
					// 获取布局
					contentView = View.inflate(P6_1_1_Activity.this, R.layout.item_p6_1_1, null);
				}
				// 标题和内容
				TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
				TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
				TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);
				TextView textView4 = (TextView) contentView.findViewById(R.id.textView4);
				
				// 显示已获取到的信息
				textView1.setText(JSONHelper.getStringValue(jsonArr,
						position, "artiTitle",""));
				textView2.setText(JSONHelper.getStringValue(jsonArr,
						position, "createTime",""));
				textView3.setText(JSONHelper.getStringValue(jsonArr,
						position, "praiseCount",""));
				textView4.setText(JSONHelper.getStringValue(jsonArr,
						position, "commentCount",""));
			} while (false);
			return contentView;
		}

	}

}
