/*
 * Binds a list of Question rows into a ZrcListView and deletes questions on the server in two
 * ways: one at a time from a row's right-hand image, or as a batch of checked rows from a separate
 * bar. getView fills each row and attaches its listeners. The checkbox listener keeps myList and
 * each Question's chicel flag in step, and the batch listener reads myList to build the id list it
 * sends. After a delete succeeds, the rows leave msgs, the list redraws and the owning
 * P92_Activity's onResume is called, so the Context given to the constructor must be that
 * activity.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P6_5_1_Activity;
import com.bm.Njt.activity.P92_Activity;
import com.bm.Njt.bean.Question;
import com.bm.Njt.httpBean.HttpBase;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class P92_MyHuiDaDAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Question> msgs;
	/**
	 * Questions checked in edit mode, in the order they were ticked; a question is added only when
	 * its checkbox was unselected, so taps alone never add it twice.
	 */
	private List<Question> myList = new ArrayList<>();
	/**
	 * Comma-separated ids for the batch delete; it is reset to empty before each build.
	 */
	String quesIds ="";
	private Context context;
	private ZrcListView listView;
	/**
	 * Selects the status label: 4 gives the red "待解决" label, and any other value gives the gray
	 * "已解决" one.
	 */
	private int status;
	/**
	 * 1 shows every row's checkbox; any other value, such as the 2 set after a batch delete, hides
	 * them.
	 */
	private int editMode;
	private RelativeLayout relativeLayout;

	public P92_MyHuiDaDAdapte(Context context, ZrcListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	/**
	 * A non-null list becomes the backing data as is, without a copy and without a
	 * notifyDataSetChanged call; the status is recorded in every case.
	 */
	public void setList(List<Question> msgs,int status) {
		if (msgs != null) {
			this.msgs = msgs;
		} else {
			msgs = new ArrayList<Question>();
			notifyDataSetChanged();
		}
		this.status = status;
	}

	/**
	 * Changes checkbox visibility and redraws every visible row.
	 */
	public void setCheck(int model) {
		editMode = model;
		notifyDataSetChanged();
	}


	/**
	 * Holds the bar whose click runs the batch delete. getView attaches a listener to it, so it
	 * must be set before the first row is drawn or getView fails on null.
	 */
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.activity_p622_p92_twx_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.tv_jin1);
			holder.tvLeftItem1 = (TextView) convertView.findViewById(R.id.wenname);
			holder.tvLeftItem2 = (TextView) convertView.findViewById(R.id.huitime);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.tvLeftItem3 = (TextView) convertView.findViewById(R.id.hui);
			holder.tvRightItem = (ImageView) convertView.findViewById(R.id.tvRightItem);
			convertView.setTag(holder);
			} else {
			holder = (ViewHolder) convertView.getTag();
			}

		// Selection is stored on the Question, not on the view, so a recycled checkbox shows the
		// state of the row it now displays.
		if(msgs.get(position).isChicel()){
			holder.checkBox.setSelected(true);
		}else{
			holder.checkBox.setSelected(false);
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		// The left part fills the row; the right part takes the width the list view reports.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				listView.getRightViewWidth(),
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		holder.tvLeftItem.setText(msgs.get(position).getPayCoins());
		holder.tvLeftItem1.setText(msgs.get(position).getContent());
		holder.tvLeftItem2.setText(msgs.get(position).getCreatetime());
		if(status==4){
			holder.tvLeftItem3.setText("待解决");
			holder.tvLeftItem3.setTextColor(convertView.getResources().getColor(R.color.red));
		}else{
			holder.tvLeftItem3.setText("已解决");
			holder.tvLeftItem3.setTextColor(convertView.getResources().getColor(R.color.gray));
		}


			if (editMode == 1) {
			     holder.checkBox.setVisibility(View.VISIBLE);
			} else {
			     holder.checkBox.setVisibility(View.GONE);
			}
		// The view's selected flag, not its checked state, acts as the toggle. A tap on an
		// unselected box adds the question to myList and marks it; a tap on a selected box undoes
		// both.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
				holder.checkBox.setSelected(true);
				myList.add(msgs.get(position));
				msgs.get(position).setIsChicel(true);
				}else {
				holder.checkBox.setSelected(false);
				myList.remove(msgs.get(position));
				msgs.get(position).setIsChicel(false);
				}
			}
		});

		holder.tvRightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the list's open item, then sends only this row's quesId for deletion.
				listView.hiddenRight(listView.mPreItemView);
				DialogUtil.showLoading(context);
				AjaxParams params = new AjaxParams();
				params.put("userId", UserInfo.getUserId());
				params.put("quesId", msgs.get(position).getQuesId());
				FinalHttp fh = new FinalHttp();
				fh.get(HttpServer.deleteFarmTeacherOneQuestion_URL, params, new AjaxCallBack<String>(
						HttpServer.deleteFarmTeacherOneQuestion_URL) {

					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpBase resopen = gson.fromJson(t,
								HttpBase.class);
						// When Gson returns null, as it does for an empty body, neither branch
						// runs and only the loading dialog closes.
						if (resopen != null) {
							if (StringUtil.isYes(resopen.getState())) {
								// The question is looked up again by the bound position when the
								// reply arrives, and that element is removed before the refresh
								// and the onResume call.
								msgs.remove(msgs.get(position));
								notifyDataSetChanged();
								((P92_Activity) context).onResume();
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
						// On failure msgs stays unchanged; only a toast appears and the list is
						// put into its refresh-fail state.
						listView.setRefreshFail("加载失败");
					}
				});

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,P6_5_1_Activity.class);
				intent.putExtra("quesId",msgs.get(position).getQuesId());
				context.startActivity(intent);
			}
		});

		// Each getView call replaces this listener. The replacement behaves the same because it
		// uses no row-specific value.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myList.size() != 0) {//不为0，则请求接口
					quesIds = "";
					// Selected rows leave msgs only once the server has deleted them.
					for (int i = 0; i < myList.size(); i++) {
						quesIds = quesIds + myList.get(i).getQuesId() + ",";
					}
					DialogUtil.showLoading(context);
					AjaxParams params = new AjaxParams();
					params.put("userId",UserInfo.getUserId());
					// For example, checked ids 5 and 9 build "5,9,", and cutting at the last comma
					// sends "5,9".
					params.put("quesIds",quesIds.substring(0,quesIds.lastIndexOf(",")));
					FinalHttp fh = new FinalHttp();
					fh.get(HttpServer.deleteFarmTeacherQuestions_URL, params, new AjaxCallBack<String>(HttpServer.deleteFarmTeacherQuestions_URL) {

						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpBase resopen = gson.fromJson(t,
									HttpBase.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// removeAll drops every checked question from msgs. myList is
									// then emptied, edit mode ends and the bar is hidden.
									msgs.removeAll(myList);
									myList.clear();
									setCheck(2);
									relativeLayout.setVisibility(View.GONE);
									((P92_Activity)context).onResume();

								} else {
									DialogUtil.showToast(context, resopen.getMsg());
								}
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
											  String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(context, "网络连接异常，请重新再试");
							listView.setRefreshFail("加载失败");
						}
					});

				} else {//为0，则不请求接口
					                        // With nothing checked no request is sent; edit mode
					                        // simply ends and the bar hides.
					                        setCheck(2);
											relativeLayout.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once for each inflated row.
	 */
	class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView tvLeftItem;
		TextView tvLeftItem1;
		TextView tvLeftItem2;
		TextView tvLeftItem3;
		ImageView tvRightItem;
		CheckBox checkBox;
	}
}
