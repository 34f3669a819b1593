/*
 * Runtime-retained method annotation listing the view ids whose click events go to the annotated
 * method.
 */
package com.pribedor.library.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 给View添加单击事件
 */
@Retention (RetentionPolicy.RUNTIME)
@Target ({ElementType.METHOD})
public @interface OnClick {
    int[] value();
}
