/*
 * Builds the user's "my" page. It has a set of tappable areas, each opening another activity, and
 * it fills in the user's avatar, nickname, coins, favourites count and level, plus a message-count
 * badge. The two server requests, initData and initData1, run when the view is created and again
 * on every onResume. Each one checks the network first and shows a toast when offline. initData
 * also stores coin and star level in UserInfo. The FinalBitmap is made on demand when none is
 * passed in, and it follows the fragment's pause and resume.
 */
package com.bm.Njt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P10_Activity;
import com.bm.Njt.activity.P11_QianDaoActivity;
import com.bm.Njt.activity.P121_Activity;
import com.bm.Njt.activity.P12_Activity;
import com.bm.Njt.activity.P14_Activity;
import com.bm.Njt.activity.P15_Activity;
import com.bm.Njt.activity.P6_2_2_Activity;
import com.bm.Njt.activity.P6_3_5_Activity;
import com.bm.Njt.activity.P81_NczPresonActivity;
import com.bm.Njt.httpBean.HttpMsgNum;
import com.bm.Njt.httpBean.HttpUserIndex;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的
 * 
 */
public class P8_Fragment extends Fragment {
	
	private View rootView = null;

	/**
	 * May be null from a constructor. onCreateView creates it, and onResume and onPause call it,
	 * so they depend on that having happened.
	 */
	FinalBitmap finalBitmap;
	FinalHttp finalHttp;

	/** Android makes the fragment again with this constructor when it restores the page. */
	public P8_Fragment() {
		// The bitmap is left null here and created in onCreateView. A new FinalHttp gives the
		// requests a client.
		this(null, new FinalHttp());
	}

	public P8_Fragment(FinalBitmap finalBitmap, FinalHttp finalHttp) {
		this.finalBitmap = finalBitmap;
		this.finalHttp = finalHttp;
	}

	private ImageView circleImageView;
	private ImageView imageView;
	private TextView name;
	private TextView tui;
	private TextView level;
	private TextView jin;
	private TextView shou;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout imageView1;
	private RelativeLayout imageView2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_p8, container, false);
		// Only creates a loader when none was supplied.
		if (finalBitmap == null) finalBitmap = FinalBitmap.create(getActivity());

		jin = (TextView) rootView.findViewById(R.id.j);
		shou = (TextView) rootView.findViewById(R.id.s);
		name = (TextView) rootView.findViewById(R.id.name);
		level = (TextView) rootView.findViewById(R.id.level);
		tui = (TextView) rootView.findViewById(R.id.tui);
		relativeLayout5 = (RelativeLayout) rootView.findViewById(R.id.l);
		// The message area opens the message screen.
		relativeLayout5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P14_Activity.class);
				startActivity(intent);
			}
		});
		imageView = (ImageView) rootView.findViewById(R.id.b);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P11_QianDaoActivity.class);
				startActivity(intent);
			}
		});
		circleImageView = (ImageView) rootView.findViewById(R.id.tou);
		circleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P81_NczPresonActivity.class);
				startActivity(intent);

			}
		});
		// The coin area and relativeLayout2 both open P12_Activity.
		imageView1 = (RelativeLayout) rootView.findViewById(R.id.tv_jin);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P12_Activity.class);
				startActivity(intent);

			}
		});
		imageView2 = (RelativeLayout) rootView.findViewById(R.id.shou);
		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P10_Activity.class);
				startActivity(intent);

			}
		});
		relativeLayout = (RelativeLayout) rootView.findViewById(R.id.tx2);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), P6_2_2_Activity.class);
				startActivity(intent);

			}
		});
		relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.tx3);
		relativeLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P6_3_5_Activity.class);
				startActivity(intent);

			}
		});
		relativeLayout2 = (RelativeLayout) rootView.findViewById(R.id.tx4);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P12_Activity.class);
				startActivity(intent);

			}
		});
		relativeLayout3 = (RelativeLayout) rootView.findViewById(R.id.tx5);
		relativeLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P121_Activity.class);
				startActivity(intent);

			}
		});
		relativeLayout4 = (RelativeLayout) rootView.findViewById(R.id.tx6);
		relativeLayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), P15_Activity.class);
				startActivity(intent);

			}
		});
		// Both requests start with the view. onResume sends them again each time the page returns.
		initData();
		initData1();
		return rootView;
	}

	private void initData1() {
		// When offline, no request is sent, only the toast is shown.
		if (!HttpUtil.isNetworkConnected(getActivity())) {
			DialogUtil.showToast(getActivity(),
					getString(R.string.common_internet_message));
		} else {

			AjaxParams params = new AjaxParams();
			// Appending "" turns the user id into a String, whatever type it has.
			params.put("userId", UserInfo.getUserId() + "");
			finalHttp.get(HttpServer.MsgNum_URL, params,
					new AjaxCallBack<String>(HttpServer.MsgNum_URL) {
						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							// Gson maps the body onto HttpMsgNum. The badge appears only when
							// StringUtil.isYes accepts the state; otherwise nothing changes.
							HttpMsgNum resopen = gson.fromJson(t,
									HttpMsgNum.class);
							if (resopen != null
									&& StringUtil.isYes(resopen.getState())) {
								tui.setVisibility(View.VISIBLE);
								// The count is the num of the first entry in data.
								tui.setText(resopen.getData().get(0).getNum());

							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The response can arrive after the fragment has left its activity.
							// getString needs an attached fragment, so the toast is shown only
							// while isAdded is true.
							if (isAdded()) DialogUtil.showToast(getActivity(),
									getString(R.string.common_jsonnull_message));

						};
					});
		}

	}

	public void initData() {
		if (!HttpUtil.isNetworkConnected(getActivity())) {
			DialogUtil.showToast(getActivity(),
					getString(R.string.common_internet_message));
		} else {

			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId() + "");
			finalHttp.get(HttpServer.UserIndex_URL, params,
					new AjaxCallBack<String>(HttpServer.UserIndex_URL) {
						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							HttpUserIndex resopen = gson.fromJson(t,
									HttpUserIndex.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// The avatar URL is BASE_URL joined with the relative headurl.
									// It loads through the ImageLoader singleton, not finalBitmap.
									ImageLoader.getInstance()
											.displayImage(
													HttpServer.BASE_URL
															+ resopen
																	.getData()
																	.get(0)
																	.getHeadurl(),
													circleImageView);
									name.setText(resopen.getData().get(0)
											.getUserNickname() + "");
									// Labels are appended to the raw values: coin "12" shows as
									// "12金币", and starlevel "3" becomes "LV3" below.
									jin.setText(resopen.getData().get(0)
											.getCoin()
											+ "金币");
									shou.setText(resopen.getData().get(0)
											.getCollectnums()
											+ "收藏");
									level.setText("LV"
											+ resopen.getData().get(0)
													.getStarlevel());
									
									// Coin and star level must be integer strings, since
									// Integer.parseInt throws on anything else. The stored values
									// are the app-wide copies in UserInfo.
									UserInfo.setCoin(Integer.parseInt(resopen.getData().get(0).getCoin()));
									UserInfo.setStarlevel(Integer.parseInt(resopen.getData().get(0).getStarlevel()));
								}

							} else {
								// Gson returns null for a null or empty body, which reaches this
								// toast.
								if (isAdded()) DialogUtil.showToast(getActivity(),
										getString(R.string.common_jsonnull_message));

							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (isAdded()) DialogUtil.showToast(getActivity(),
									getString(R.string.common_jsonnull_message));

						};
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes the pause and resume on to the bitmap loader, then refreshes the header and badge
		// every time the page is shown again.
		finalBitmap.onResume();
		initData();
		initData1();
	}

	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
}
