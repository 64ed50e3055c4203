/*
 * Runtime field annotation for a one-to-many mapping; manyColumn is required and names the column
 * on the many side.
 */
package com.bm.frame.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface OneToMany {
	
	public String manyColumn();//多对应的字段名
	
}
