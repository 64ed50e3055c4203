package com.bm.frame.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表Mapper的每个属性
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Property {

    /**
     * 该属性的database_table_field字段名称
     */
    public String column() default "";
    
    /**
     * 默认值
     */
    public String defaultValue() default "";
}
