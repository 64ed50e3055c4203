/*
 * Base activity that hands itself to ActivityUtil.addActivity on create, and to removeActivity on
 * finish and on destroy. It also fills @ViewInject fields once a layout resource is set. onCreate
 * initialises the image loader before any subclass shows images.
 */
package com.bm.frame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.util.ActivityUtil;

/**
 * 界面基类：setContentView 后注入 @ViewInject 的控件和点击方法；打开的界面登记在 ActivityUtil
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinalBitmap.initImageLoader(this);
		ActivityUtil.addActivity(this);
	}

	/** Leaves the registry at once, as ActivityUtil's loops need. */
	@Override
	public void finish() {
		ActivityUtil.removeActivity(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection has to follow super.setContentView, or findViewById would find no views yet.
		injectViews();
	}

	private void injectViews() {
		// Only fields declared on the runtime class itself are scanned, not those of its
		// superclasses.
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(this, view);
				// A missing view leaves the field null and skips click wiring. The click method is
				// found with getMethod, so it must be public and take one View.
				if (view != null && inject.click().length() > 0) {
					final Method method = getClass().getMethod(inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(BaseActivity.this, v);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			} catch (Exception e) {
				throw new RuntimeException("@ViewInject " + field.getName(), e);
			}
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}
}
