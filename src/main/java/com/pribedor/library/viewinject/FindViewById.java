/*
 * Runtime-retained field annotation holding the resource id of the view to find for that field.
 */
package com.pribedor.library.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解根据资源id 找到view id
 */
@Retention (RetentionPolicy.RUNTIME)
@Target ({ElementType.FIELD})
public @interface FindViewById {
    int value();
}
