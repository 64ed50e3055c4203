/*
 * Field annotation kept at run time so reflection can read it. An empty click, the default,
 * attaches no listener.
 */
package com.bm.frame.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：BaseActivity.setContentView(int) 按 id 找到控件，click 为点击时调用的 public void 方法(View)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	public int id();

	public String click() default "";
}
