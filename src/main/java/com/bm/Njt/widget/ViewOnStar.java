/*
 * Shows seven star levels in one list through a TextAdapter and passes the tapped row to the
 * OnSelectListener as a number with its label.
 */
package com.bm.Njt.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalnetro.R;
import com.bm.Njt.adapter.TextAdapter;

/**
 * 星级选择
 *
 */
public class ViewOnStar extends RelativeLayout{
	private Context mContext = null;
	private ListView mListView = null;
	/**
	 * items and itemsValue are parallel. A click's position indexes both, so they must keep the
	 * same length and order.
	 */
	private final String[] items = new String[]{"一星","二星","三星","四星","五星","六星","七星"};
	private final int[] itemsValue = new int[]{1,2,3,4,5,6,7};
	private OnSelectListener mOnSelectListener = null;	
	private TextAdapter adapter = null;

	public ViewOnStar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_onstar, this, true);
		mListView = (ListView) findViewById(R.id.listView);
	
		adapter = new TextAdapter(context,items,R.drawable.choose_item_selected,R.drawable.choose_eara_item_selector);
		mListView.setAdapter(adapter);
		// Clicks come through the adapter's own listener, not the ListView's; position indexes
		// both arrays, so position 2 gives value 3 with the third label.
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// If no listener is set, taps are dropped.
				if(mOnSelectListener != null){
					mOnSelectListener.getValue(itemsValue[position], items[position]);
				}
			}
		});
	}
	
	/**************************** 点击事件监听 ****************************/
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		// Replaces any earlier listener; passing null stops click reports.
		this.mOnSelectListener = onSelectListener;
	}

	/**
	 * starValue runs from 1 to 7, as listed in itemsValue.
	 */
	public interface OnSelectListener {
		public void getValue(int starValue,String starText);
	}
}
