/*
 * Click listener that opens P94_Activity for one user, passing the id stored at construction as
 * the "userId" extra.
 */
package com.bm.Njt.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bm.Njt.activity.P94_Activity;

/**单击头像监听器
 */

public class onHeadClickListener implements View.OnClickListener {
	/**
	 * Both fields are set once in the constructor and read on each click.
	 */
	private Context context = null;
	private String userId = null;
	public onHeadClickListener(Context context,String userId) {
		this.userId = userId;
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		intent.setClass(context, P94_Activity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

}
