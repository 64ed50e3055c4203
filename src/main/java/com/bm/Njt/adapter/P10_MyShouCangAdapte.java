/*
 * Backs a ZrcListView of collected users whose rows slide open to reveal a delete button. Each row
 * is filled from a CollectPageUser. In checkMode 1, taps toggle items in and out of myList; in any
 * other mode a tap opens P6_1_1_Activity for that user. The slide-out button deletes one
 * collection at once. The layout passed to setRelativeLayout deletes every selected item in one
 * request and then returns to mode 2, so it must be set before any row is drawn.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P6_1_1_Activity;
import com.bm.Njt.bean.CollectPageUser;
import com.bm.Njt.httpBean.HttpBase;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.StringUtil;
import com.bm.frame.util.imageUrlLoad.AsynImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class P10_MyShouCangAdapte extends BaseAdapter {
	// 存放Item
	private List<CollectPageUser> msgs;
	/**
	 * Holds the items picked in edit mode. These are the same objects held in msgs, so the batch
	 * delete can drop them with removeAll once the server confirms.
	 */
	private List<CollectPageUser> myList = new ArrayList<CollectPageUser>();
	private LayoutInflater inflater;
	// 该listview属于哪个zrcListview
	private ZrcListView listView;
	private RelativeLayout relativeLayout;
	private FinalBitmap fp;
	// 待删除收藏的id，以逗号分隔
	String ids = "";

	int selectedPosition = -1;
	private Context context;

	/**
	 * A non-null list is stored as given without a refresh; a null one is replaced by an empty
	 * list and the view is refreshed.
	 */
	public void setList(List<CollectPageUser> msgs) {
		if (msgs != null) {
			this.msgs = msgs;
		} else {
			this.msgs = new ArrayList<CollectPageUser>();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 1 means edit mode; any other value, such as the 2 used after a batch delete, means normal
	 * mode.
	 */
	private int checkMode;

	public void setCheck(int checkMode) {
		this.checkMode = checkMode;
		this.notifyDataSetChanged();
	}

	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	public P10_MyShouCangAdapte(Context context, ZrcListView listView, FinalBitmap fp) {
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.fp = fp;
		this.context = context;
	}

	@Override
	public int getCount() {
		return msgs == null ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Rows are recycled. A new row looks up its children once and stores them in a ViewHolder
		// tag, and a reused row reads them back, so every field below must be reset on each bind.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.activity_p10_myshoucang_item, parent, false);

			holder = new ViewHolder();

			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			// 昵称
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.jsname);
			// 显示几颗星
			holder.stars = (RatingBar) convertView.findViewById(R.id.xing);
			// 头像
			holder.headImage = (ImageView) convertView.findViewById(R.id.touxiang);
			// 点击选择当前item
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);

			// 收藏数
			holder.tvLeftItem1 = (TextView) convertView.findViewById(R.id.tv_shu);
			// 种植作物
			holder.tvLeftItem2 = (TextView) convertView.findViewById(R.id.tv_shan);
			// 资质
			holder.tvLeftItem3 = (TextView) convertView.findViewById(R.id.tv_zhizi);
			// 地区
			holder.tvLeftItem4 = (TextView) convertView.findViewById(R.id.tv_diqu);

			holder.tvRightItem = (ImageView) convertView.findViewById(R.id.tvRightItem);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox's selected state, not its checked state, mirrors isChicel. It is set on
		// each bind so a recycled row does not keep another item's mark.
		if (msgs.get(position).isChicel()) {
			holder.checkBox.setSelected(true);
		} else {
			holder.checkBox.setSelected(false);
		}
		// 给item设置屏幕宽
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(listView.getRightViewWidth(),
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		holder.tvLeftItem.setText(msgs.get(position).getUserNickname());
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		String url = HttpServer.BASE_URL + msgs.get(position).getHeadurl();
		asynImageLoader.showImageAsyn(holder.headImage, url, R.drawable.ic_default);
		// If getCollectnums is numeric, setText(int) would treat it as a string resource id;
		// appending "" passes a String instead.
		holder.tvLeftItem1.setText(msgs.get(position).getCollectnums() + "");
		holder.tvLeftItem2.setText(msgs.get(position).getPlantcrop());
		holder.tvLeftItem3.setText(msgs.get(position).getAptitude());
		holder.tvLeftItem4
				.setText(msgs.get(position).getProvinceName() + msgs.get(position).getCityName() + msgs.get(position).getCountryName());
		// starlevel must parse as an integer from 0 to 5; a non-number throws. Every star is set,
		// so a recycled row shows no more stars than its own level.
		holder.stars.setNumStars(Integer.parseInt(msgs.get(position).getStarlevel()));
		// For example, starlevel 3 shows the first three star images and hides the fourth and
		// fifth; the level is parsed again on each pass.
		for (int i = 0; i < xingIds.length; i++) {
			ImageView img = (ImageView) convertView.findViewById(xingIds[i]);
			img.setVisibility(i < Integer.parseInt(msgs.get(position).getStarlevel()) ? View.VISIBLE : View.GONE);
		}

		// 如果是编辑模式
		if (checkMode == 1) {
			holder.checkBox.setVisibility(View.VISIBLE);
		}

		// 如果非编辑模式
		else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// A fresh listener is attached on every bind, so it captures this bind's position and
		// holder and a recycled row acts on the item it currently shows.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkMode != 1) {
					Intent intent = new Intent(context, P6_1_1_Activity.class);
					intent.putExtra("userId", msgs.get(position).getCommonId());
					context.startActivity(intent);
				} else {
					// An edit-mode tap changes the isChicel flag and membership in myList
					// together, so the marked rows and the batch-delete list stay in step.
					if (msgs.get(position).isChicel()) {
						holder.checkBox.setSelected(false);
						myList.remove(msgs.get(position));
						msgs.get(position).setIsChicel(false);
					} else {
						holder.checkBox.setSelected(true);
						myList.add(msgs.get(position));
						msgs.get(position).setIsChicel(true);
					}
				}
			}
		});

		// 侧滑删除item
		holder.tvRightItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.hiddenRight(listView.mPreItemView);
				DialogUtil.showLoading(context);
				AjaxParams params = new AjaxParams();
				params.put("userId", UserInfo.getUserId());
				// Only this row's collId is sent, unlike the comma-joined list of the batch delete
				// below.
				params.put("ids", msgs.get(position).getCollId());
				FinalHttp fh = new FinalHttp();
				fh.get(HttpServer.deletecollects_URL, params, new AjaxCallBack<String>(HttpServer.deletecollects_URL) {
					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpBase resopen = gson.fromJson(t, HttpBase.class);
						// A null parse result only leaves the dialog closed. On a yes state the
						// item is dropped from msgs and the list is redrawn; in either state the
						// server's message is shown.
						if (resopen != null) {
							if (StringUtil.isYes(resopen.getState())) {
								msgs.remove(msgs.get(position));
								notifyDataSetChanged();
								DialogUtil.showToast(context, resopen.getMsg());
							} else {
								DialogUtil.showToast(context, resopen.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(context, "网络连接异常，请重新再试");
						listView.setRefreshFail("加载失败");
					}
				});
			}
		});

		// This listener is reassigned on every bind. Each one reads only adapter fields, so
		// whichever was set last behaves the same.
		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断myList里面是否有数据，如果为0那么不删除
				if (myList.size() != 0) {
					ids = "";
					// Selected items leave msgs only once the server has deleted them.
					for (int i = 0; i < myList.size(); i++) {
						// Each collId gets a trailing comma, and the last comma is cut off below:
						// for collIds 4 and 9, ids becomes "4,9," and the request sends "4,9".
						ids += myList.get(i).getCollId() + ",";
					}
					DialogUtil.showLoading(context);
					AjaxParams params = new AjaxParams();
					params.put("userId", UserInfo.getUserId());
					params.put("ids", ids.substring(0, ids.lastIndexOf(",")));
					FinalHttp fh = new FinalHttp();
					fh.get(HttpServer.deletecollects_URL, params, new AjaxCallBack<String>(HttpServer.deletecollects_URL) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpBase resopen = gson.fromJson(t, HttpBase.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// On success the selected items leave msgs, myList is emptied,
									// setCheck(2) leaves edit mode and refreshes the rows, and the
									// action layout is hidden. On a failed state, the selection
									// and edit mode stay as they are.
									msgs.removeAll(myList);
									// 清空删除的集合
									myList.clear();
									// 恢复到非编辑状态
									setCheck(2);
									// 隐藏删除和完成的布局
									relativeLayout.setVisibility(View.GONE);
								} else {
									DialogUtil.showToast(context, resopen.getMsg());
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(context, "网络连接异常，请重新再试");
							listView.setRefreshFail("加载失败");
						}
					});
				}
				// 为0添加一个非编辑状态
				else {
					// With nothing selected no request is made; the tap only leaves edit mode and
					// hides the action layout.
					setCheck(2);
					relativeLayout.setVisibility(View.GONE);
				}
			}
		});
		return convertView;
	}

	/**
	 * The five star images are not held here, so they are looked up with findViewById on each
	 * bind.
	 */
	class ViewHolder {

		// 俩个item
		RelativeLayout item_left, item_right;

		ImageView tvRightItem,headImage;
		// 点击选择
		CheckBox checkBox;
		// 昵称
		TextView tvLeftItem;
		// 显示几颗星
		RatingBar stars;
		// 收藏数
		TextView tvLeftItem1;

		// 种植作物
		TextView tvLeftItem2;
		// 资质
		TextView tvLeftItem3;
		// 地区
		TextView tvLeftItem4;
	}

	private int[] xingIds = { R.id.rating_xing1, R.id.rating_xing2, R.id.rating_xing3, R.id.rating_xing4, R.id.rating_xing5 };

	/**
	 * The first call with a new position sets that item's isChicel; any later call with the same
	 * position clears it. Choosing another position leaves the previous item's flag set, and
	 * myList is not updated here.
	 */
	public void setSelectedPosition(int position) {
		if (selectedPosition != position) {
			selectedPosition = position;
			msgs.get(selectedPosition).setIsChicel(true);
			notifyDataSetChanged();
		} else {
			msgs.get(selectedPosition).setIsChicel(false);
			notifyDataSetChanged();
		}

	}
}
