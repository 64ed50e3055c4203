/*
 * Lets the user pick up to five farm technicians for a question composed on an earlier screen,
 * then submits it. The question text, location and attachment list arrive as intent extras. The
 * technician list is loaded five rows per page from GETFARMLIST_URL and can be narrowed by star
 * level or region through two toggle-button popups; each row's selection is kept as an
 * "isSelected" flag inside its own JSON object. Submitting first posts the question to
 * SAVEQUESTION_URL and keeps the returned busiId, then uploads the attachments one at a time, with
 * each upload's success callback calling doSubmitFile for the next index. Because busiId,
 * fileIndex and uploadState survive a failure, pressing submit again resumes at the failed file
 * instead of saving the question a second time.
 */
package com.bm.Njt.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.Tool;
import com.bm.Njt.widget.ViewOnLocation;
import com.bm.Njt.widget.ViewOnStar;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择农技师并提交提问
 */
public class P6_2_1_Activity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	//Intent传过来的参数
	private String content = null;
	/**
	 * doSubmitFile branches on this: "0" means no attachments, "1" means each entry of file is a
	 * Uri string, and "2" means each entry is a file-system path.
	 */
	private String fileType = null;
	private String[] file = null;
	private String payCoins = null;
	private String cropId = null;
	private String solutionType = null;
	private String provinceId = null;
	private String cityId = null;
	private String areaId = null;
	/**
	 * Region chosen in the location filter popup. It is sent with the list query only when
	 * businessType is 2 and is separate from the question's own provinceId, cityId and areaId,
	 * which go to the save request.
	 */
	private String filterProvinceId, filterCityId, filterAreaId;
	private String quesAddr = null;
	
	private ImageView back_btn = null;
	private Button button1 = null;
	private ToggleButton button2 = null;
	private ToggleButton button3 = null;
	private ViewOnLocation viewOnLocation = null;
	private ViewOnStar viewOnStar = null;
	private PopupWindow popupWindow2 = null;
	private PopupWindow popupWindow3 = null;
	
	private CheckBox quanxuan_checkbox = null;
	private TextView quanxuan_count = null;
	private Button quanxuan_submit = null;
	
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Every technician loaded so far across pages. A pull-down refresh rebuilds it and a pull-up
	 * appends to it, and the adapter reads the same array.
	 */
	private JSONArray jsonArrAll = null;
	private int currentPage = 1;
	/**
	 * Number of rows whose "isSelected" flag is true. onItemClick and the select-all checkbox keep
	 * it between 0 and 5, and it is reset whenever the list is rebuilt.
	 */
	private int checkNum = 0;
	private FinalHttp finalHttp = null;
	private FinalBitmap finalBitmap = null;
	/**
	 * List filter sent as the businessType query parameter: 0 lists everyone, 1 adds starLevel,
	 * and 2 adds the three filter region ids.
	 */
	private int businessType = 0;
	private int starLevel = 1;
	/**
	 * Id of the saved question taken from the save response. Once it is set, a repeated submit
	 * goes straight to the file uploads, so the question is not posted again.
	 */
	private String busiId = null;
	/**
	 * One slot per attachment entry. A true slot marks a file the server has accepted, so
	 * uoloadFile skips it on a retry.
	 */
	boolean[] uploadState = null;
	/**
	 * Comma-separated userIds of the selected technicians, built in onClick just before
	 * submitting.
	 */
	private String farmTeacher = null;
	/**
	 * Index of the next attachment to upload. It advances only after a successful or skipped
	 * upload, so after a failure it still points at the failed file.
	 */
	private int fileIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_2_1);
		content = getIntent().getExtras().getString("content");
		fileType = getIntent().getExtras().getString("fileType");
		file = getIntent().getExtras().getStringArray("file");
		payCoins = getIntent().getExtras().getString("payCoins");
		cropId = getIntent().getExtras().getString("cropId");
		solutionType = getIntent().getExtras().getString("solutionType");
		provinceId = getIntent().getExtras().getString("provinceId");
		cityId = getIntent().getExtras().getString("cityId");
		areaId = getIntent().getExtras().getString("areaId");
		quesAddr = getIntent().getExtras().getString("quesAddr");
		uploadState = new boolean[file.length];
		finalHttp = new FinalHttp();
		
		finalBitmap = FinalBitmap.create(this);

		initView();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);

		listView = pullToRefreshListView.getRefreshableView();
		// Passing null with isMore false creates the empty backing array and the adapter up front,
		// so the click and select-all handlers have an adapter before any response arrives. The
		// data itself is requested when onResume starts a refresh.
		initListData(jsonArrAll, false);
	}
	private void initView() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (ToggleButton) findViewById(R.id.button2);
		button3 = (ToggleButton) findViewById(R.id.button3);

		back_btn.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnCheckedChangeListener(this);
		button3.setOnCheckedChangeListener(this);

		viewOnStar = new ViewOnStar(this);
		viewOnLocation = new ViewOnLocation(this);

		viewOnStar.setOnSelectListener(new ViewOnStar.OnSelectListener() {
			@Override
			public void getValue(int starLevel, String starName) {
				// Unchecking the toggle dismisses the popup through onCheckedChanged. The chosen
				// label is set as the text, on-text and off-text so it stays visible in either
				// toggle state, and the refresh reloads the list with businessType 1.
				button2.setChecked(false);
				button2.setText(starName);
				button2.setTextOff(starName);
				button2.setTextOn(starName);
				P6_2_1_Activity.this.starLevel = starLevel;
				businessType = 1;
				pullToRefreshListView.setRefreshing(false);
			}
		});
		viewOnLocation.setOnSelectListener(new ViewOnLocation.OnSelectListener() {
			@Override
			public void getValue(String addressText, String provinceId,
					String cityId, String areaId) {
				// Same pattern as the star filter: close the popup, keep the region label in every
				// toggle state, remember the region ids and reload with businessType 2.
				button3.setChecked(false);
				button3.setText(addressText);
				button3.setTextOff(addressText);
				button3.setTextOn(addressText);
				filterProvinceId = provinceId;
				filterCityId = cityId;
				filterAreaId = areaId;
				businessType = 2;
				pullToRefreshListView.setRefreshing(false);
			}
		});
		
		quanxuan_checkbox = (CheckBox) findViewById(R.id.quanxuan_checkbox);
		quanxuan_count = (TextView) findViewById(R.id.quanxuan_count);
		quanxuan_submit = (Button) findViewById(R.id.quanxuan_submit);
		
		quanxuan_checkbox.setOnCheckedChangeListener(this);
		quanxuan_submit.setOnClickListener(this);

		// Both popups fill the area below their toggle. A background drawable is set so the
		// outside-touchable setting takes effect.
		popupWindow2 = new PopupWindow(viewOnStar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow3 = new PopupWindow(viewOnLocation,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow3.setOutsideTouchable(true);
		popupWindow3.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * With isMore false, a fresh array is started and the selection count is cleared; this serves
	 * the initial empty list and pull-down results. With isMore true, the page is appended to the
	 * rows already shown. Rows that cannot be read as JSON objects are skipped. The adapter is
	 * created once and afterwards is only pointed at the current array and told to redraw.
	 */
	private void initListData(JSONArray jsonArr, boolean isMore) {
		if (!isMore) {
			jsonArrAll = new JSONArray();
			checkNum = 0;
			quanxuan_count.setText(checkNum + "");
		}
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (adapter == null) {
			adapter = new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.button1:
			// Clears both filters: businessType 0 lists every technician, the toggle labels return
			// to their defaults, unchecking closes any open popup, and the list is reloaded.
			businessType = 0;
			button2.setText("按星级搜索");
			button2.setTextOff("按星级搜索");
			button2.setTextOn("按星级搜索");
			button3.setText("按地区搜索");
			button3.setTextOff("按地区搜索");
			button3.setTextOn("按地区搜索");
			button2.setChecked(false);
			button3.setChecked(false);
			pullToRefreshListView.setRefreshing(false);
			break;
		case R.id.quanxuan_submit:
			// Only rows flagged "isSelected" contribute their userId. Each id is followed by a
			// comma and the last comma is cut off, so selecting ids 12 and 34 gives "12,34," and
			// then "12,34".
			if (checkNum > 0) {
				farmTeacher = "";
				for (int i = 0; i < adapter.getJsonArr().length(); i++) {
					if (JSONHelper.getBooleanValue(adapter.getJsonArr(), i,"isSelected", false)) {
						farmTeacher += JSONHelper.getStringValue(adapter.getJsonArr(), i, "userId", "");
						farmTeacher += ",";
					}
				}
				farmTeacher = farmTeacher.substring(0, farmTeacher.length()-1);
				doSubmitText();
			} else {
				DialogUtil.showToast(P6_2_1_Activity.this, "至少选择一个农技师");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isCheck) {
		switch (v.getId()) {
		case R.id.quanxuan_checkbox:
			// Select-all first clears every flag, then, when checked, flags at most the first five
			// rows to match the five-pick limit. With three rows loaded it flags all three and
			// checkNum becomes 3; unchecking leaves nothing selected.
			for (int i = 0; i < adapter.getJsonArr().length(); i++) {
				if (JSONHelper.getBooleanValue(adapter.getJsonArr(), i,"isSelected", false)) {
					try {
						adapter.getJsonArr().getJSONObject(i).put("isSelected", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			checkNum = 0;
			if (isCheck) {
				for (int i = 0; i < 5 && i < adapter.getJsonArr().length(); i++) {
					try {
						adapter.getJsonArr().getJSONObject(i).put("isSelected",true);
						checkNum++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			quanxuan_count.setText(checkNum + "");
			adapter.notifyDataSetChanged();
			break;
		case R.id.button2:
			// Opening one filter popup unchecks the other toggle, which dismisses the other popup,
			// so at most one popup is showing.
			if (isCheck) {
				popupWindow2.showAsDropDown(button2);
				button3.setChecked(false);
			} else {
				popupWindow2.dismiss();
			}
			break;
		case R.id.button3:
			if (isCheck) {
				popupWindow3.showAsDropDown(button3);
				button2.setChecked(false);
			} else {
				popupWindow3.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The click position counts the list's header views, so they are subtracted to get the
			// JSON index; with one header, position 3 maps to row 2. A flagged row is unflagged,
			// and an unflagged row is flagged only while fewer than five are chosen.
			if (JSONHelper.getBooleanValue(adapter.getJsonArr(), position - listView.getHeaderViewsCount(), "isSelected", false)) {
				checkNum--;
				adapter.getJsonArr().getJSONObject(position- listView.getHeaderViewsCount()).put("isSelected", false);
			} else {
				if (checkNum < 5) {
					checkNum++;
					adapter.getJsonArr().getJSONObject(position- listView.getHeaderViewsCount()).put("isSelected", true);
				} else {
					DialogUtil.showToast(P6_2_1_Activity.this, "最多可以选择5个");
				}
			}
			quanxuan_count.setText(checkNum+"");
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds technician rows directly from the JSON array. Row lookups in this screen go through
	 * getJsonArr by index, so getItem and getItemId just return null and 0.
	 */
	private class MyAdapter extends BaseAdapter {
		private JSONArray jsonArr = null;

		public MyAdapter(JSONArray _jsonArr) {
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
			return jsonArr.length();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View contentView,ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(P6_2_1_Activity.this,R.layout.item_p6_2_1, null);
			}
			
			CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkBox);
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			// Rows are recycled, so the default picture is set before the asynchronous load to
			// avoid briefly showing the previous row's photo. The checkbox is set from the row's
			// "isSelected" flag on every bind for the same reason.
			imageView.setImageResource(R.drawable.ic_default);
			LinearLayout stars = (LinearLayout) contentView.findViewById(R.id.stars);
			if (JSONHelper.getBooleanValue(jsonArr, position, "isSelected", false)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			// headurl is appended to HttpServer.BASE_URL to form the image address.
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArr, position, "headurl", ""), imageView);
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));
			textView2.setText("擅长作物：" + JSONHelper.getStringValue(jsonArr, position, "plantcrop", "")+"\n"
					+"资质：" + JSONHelper.getStringValue(jsonArr, position, "aptitude", "")+"\n"
					+"地区" + JSONHelper.getStringValue(jsonArr, position, "provinceName", "")
							+JSONHelper.getStringValue(jsonArr, position, "cityName", "")
							+JSONHelper.getStringValue(jsonArr, position, "countryName", ""));
			
			// Stars are rebuilt on every bind: the old ones are removed, then one star view is
			// added per unit of starlevel, so a level of 3 shows three stars.
			stars.removeAllViews();
			for (int i = 0; i < JSONHelper.getIntValue(jsonArr, position, "starlevel"); i++) {
				stars.addView(View.inflate(P6_2_1_Activity.this, R.layout.view_star, null));
			}
			
			return contentView;
		}

	}
	/**
	 * Pull-down loads page 1 and replaces the list, while pull-up asks for the next page and
	 * appends it. Both send the current filter, the crop id and the user id, with five rows per
	 * page.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			AjaxParams params = new AjaxParams();
			params.put("businessType", businessType);
			params.put("cropId", cropId);
			params.put("userId", UserInfo.getUserId());
			if (businessType == 1) {
				params.put("starLevel", starLevel);
			}
			if (businessType == 2) {
				params.put("provinceId", filterProvinceId);
				params.put("cityId", filterCityId);
				params.put("areaId", filterAreaId);
			}
			params.put("current", currentPage);
			params.put("pagesize", 5);
			finalHttp.get(HttpServer.GETFARMLIST_URL, params,
					new AjaxCallBack<String>(HttpServer.GETFARMLIST_URL) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							pullToRefreshListView.onRefreshComplete();
							// An error or unreadable response still passes an empty array to
							// initListData, which leaves the list empty after a pull-down.
							JSONArray jsonArrResult = new JSONArray();
							if (result != null) {
								JSONObject jsonObj = JSONHelper.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
									} else {
										DialogUtil.showToast(P6_2_1_Activity.this, JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
							}
							initListData(jsonArrResult, false);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pullToRefreshListView.onRefreshComplete();
						}
					});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// currentPage is raised before the request is sent, so the first pull-up requests page
			// 2.
			currentPage++;
			AjaxParams params = new AjaxParams();
			params.put("businessType", businessType);
			params.put("cropId", cropId);
			params.put("userId", UserInfo.getUserId());
			if (businessType == 1) {
				params.put("starLevel", starLevel);
			}
			if (businessType == 2) {
				params.put("provinceId", filterProvinceId);
				params.put("cityId", filterCityId);
				params.put("areaId", filterAreaId);
			}
			params.put("current", currentPage);
			params.put("pagesize", 5);
			finalHttp.get(HttpServer.GETFARMLIST_URL, params,
					new AjaxCallBack<String>(HttpServer.GETFARMLIST_URL) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							pullToRefreshListView.onRefreshComplete();
							JSONArray jsonArrResult = new JSONArray();
							if (result != null) {
								JSONObject jsonObj = JSONHelper.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
									} else {
										DialogUtil.showToast(P6_2_1_Activity.this, JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
							}
							// Appending an empty array leaves the rows already shown unchanged.
							initListData(jsonArrResult, true);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pullToRefreshListView.onRefreshComplete();
						}
					});
		}
	};
	

	/**
	 * 提交文本内容
	 */
	private void doSubmitText(){
		// The loading dialog stays up across the save and every upload. Each error branch and the
		// final finish step dismiss it.
		DialogUtil.showLoading(P6_2_1_Activity.this);
		// A non-null busiId means an earlier attempt saved the question but an upload did not
		// complete, so only the remaining files are sent.
		if (busiId != null) {
			doSubmitFile();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			params.put("payCoins", payCoins);
			params.put("content", content);
			params.put("cropId", cropId);
			params.put("solutionType", solutionType);
			params.put("provinceId", provinceId);
			params.put("cityId", cityId);
			params.put("areaId", areaId);
			params.put("quesAddr", quesAddr);
			params.put("farmTeacher", farmTeacher);
			finalHttp.post(HttpServer.SAVEQUESTION_URL, params, new AjaxCallBack<String>(HttpServer.SAVEQUESTION_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)){
								// The first entry of the response data is kept as the question id
								// that every attachment upload refers to.
								busiId = JSONHelper.getDataFirstJSONOString(jsonObj);
								doSubmitFile();
							} else {
								DialogUtil.dismissLoading();
								DialogUtil.showToast(P6_2_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtil.dismissLoading();
					DialogUtil.showToast(P6_2_1_Activity.this, "接口错误,发送失败");
				}
			});
		}
	}
	/**
	 * 提交文件
	 */
	private void doSubmitFile(){
		// With fileType "0" there is nothing to upload, so the screen opens P6_2_2_Activity,
		// reports RESULT_OK to its caller and closes.
		if (fileType.equals("0")) {
			DialogUtil.dismissLoading();
			startActivity(P6_2_2_Activity.class);
			DialogUtil.showToast(P6_2_1_Activity.this, "提问成功");
			setResult(RESULT_OK, getIntent());
			finish();
			return;
		} else if (fileType.equals("1") || fileType.equals("2")) {
			// Each call handles one attachment, and uoloadFile's success callback returns here
			// with fileIndex advanced. With two files the order is: save, upload 0, upload 1, then
			// the finish branch.
			if (fileIndex < file.length) {
				File f = null;
				if (fileType.equals("1")) {
					// Type "1" entries are parsed as Uris and type "2" entries as plain paths, so
					// each is turned into a File a different way.
					f = Tool.Uri2File(this, Uri.parse(file[fileIndex]));
				} else if (fileType.equals("2")) {
					f = Tool.Path2File(P6_2_1_Activity.this, file[fileIndex]);
				}
				uoloadFile(f, fileType);
			} else {
				DialogUtil.dismissLoading();
				startActivity(P6_2_2_Activity.class);
				DialogUtil.showToast(P6_2_1_Activity.this, "提问成功");
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
	}
	/**
	 *  上传图片或者声音文件
	 */
	private void uoloadFile(File file, final String fileType) {
		// A file accepted on an earlier attempt is skipped, and the chain moves on to the next
		// index.
		if (uploadState[fileIndex]) {
			fileIndex++;
			doSubmitFile();
			return;
		} else {
			String path = file.getPath();
			String name = file.getName();
			InputStream is = null;
			// A voice clip is uploaded as the file it is; a picture is re-encoded first.
			if (!"2".equals(fileType)) {
			// Pictures are decoded through Tool.getCompressedBitmap and re-encoded, as PNG when
			// the name ends with "png" and as JPEG otherwise. The bitmap is recycled once it has
			// been turned into a stream.
			Bitmap bitmap = Tool.getCompressedBitmap(path, 800);
			Bitmap.CompressFormat CompressFormat = Bitmap.CompressFormat.JPEG;
			if (name.endsWith("png")) {
				CompressFormat = Bitmap.CompressFormat.PNG;
			}
			is = Tool.Bitmap2InputStream(bitmap,CompressFormat);
			bitmap.recycle();
			}
			AjaxParams params = new AjaxParams();
			try {
				// With no stream, as for type "2", the File itself is attached; otherwise the
				// re-encoded stream is sent under the original file name.
				if (is == null) params.put("file", file); else
				params.put("file", is, name);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			params.put("fileType", fileType);
			// business 1 together with busiId ties the upload to the question saved in
			// doSubmitText.
			params.put("business", 1);
			params.put("busiId", busiId);
			finalHttp.post(HttpServer.FILEUPLOAD_URL, params,
					new AjaxCallBack<String>(HttpServer.FILEUPLOAD_URL) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (result != null) {
								JSONObject jsonObj = JSONHelper.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										// The slot is marked before fileIndex moves, so a later
										// retry skips this file.
										uploadState[fileIndex] = true;
										fileIndex++;
										doSubmitFile();
									} else {
										DialogUtil.dismissLoading();
										DialogUtil.showToast(P6_2_1_Activity.this, JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil.dismissLoading();
									DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil.dismissLoading();
								DialogUtil.showToast(P6_2_1_Activity.this, getString(R.string.common_jsonnull_message));
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// fileIndex is left on the failed file, so the next submit, with
							// busiId already set, resumes from this upload.
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P6_2_1_Activity.this,"接口错误，图片或录音上传失败，请重试");
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// A refresh is started on every resume, which also performs the first load of the list.
		pullToRefreshListView.setRefreshing(false);
	}
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter popup by unchecking its toggle and consumes the key;
		// only when no popup is showing does it leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow2.isShowing()) {
				button2.setChecked(false);
				return true;
			} else if (popupWindow3.isShowing()) {
				button3.setChecked(false);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
