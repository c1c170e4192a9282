package com.alritix.kunyi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注字段对应的View。<br>
 * Demo:<br>
 * <br>
 *  @SView(id = R.id.tv)<br>
 *  TextView tv;<br>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SView {
	/**
	 * 每个View的Id
	 */
	int id() default 0;
}
