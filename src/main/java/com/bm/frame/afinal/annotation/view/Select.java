/*
 * Runtime field annotation holding background names for selected and unselected states; selected
 * is required, noSelected defaults to empty.
 */
package com.bm.frame.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Select {

    /**
     * 未被选中背景
     */
    public String noSelected() default "";

    /**
     * 被选中背景
     */
    public String selected();
}
