/*
 * Base class for asynchronous request callbacks: subclasses override the empty start, loading and
 * failure hooks, and may override onSuccess. progress() sets whether progress is reported and how
 * often, and returns this so calls can be chained. The default onSuccess prints String results to
 * standard output with the URL in front.
 */
package com.bm.frame.afinal.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bm.frame.entity.Result;

public abstract class AjaxCallBack<T> {
	/**  
	 * 上下文
	 */
	private Context context;
	/**  
	 * 判断是否有进度条
	 */
	private boolean progress = true;
	/**  
	 * 刷新频率
	 */
	private int rate = 1000;
	
	private String url = null;
	public void onStart() {}

	public void onLoading(long count, long current) {}

	public void onSuccess(T t) {
		if(t instanceof String){//如果是字符直接显示
			System.out.println(this.url + " --- " + t);
		}
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/**  
	 * 配置进度条是否显示，和刷新进度频率
	 * @param progress 是否显示
	 * @param rate 刷新频率
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}
	public AjaxCallBack(Context context){
		this.context = context;
	}
	/**
	 * The Context constructor leaves url null, so the default onSuccess then prints "null --- "
	 * before the text.
	 */
	public AjaxCallBack(String url){
		this.url = url;
	}
	/**
	 * Returns null both for null data and for any fastjson parse failure, so callers cannot tell
	 * the two apart.
	 */
	protected Result parseResult(String data){
		if(data!=null){
			try {
				return JSON.parseObject(data, Result.class);
			} catch (Exception e) {
				return null;
			}
		}
		return null ;
	}
}
