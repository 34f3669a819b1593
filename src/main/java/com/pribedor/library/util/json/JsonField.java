/*
 * Runtime-retained field annotation that names the JSON key a field maps to, readable through
 * reflection.
 */
package com.pribedor.library.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定字段对应的JSON名称
 */
@Retention (RetentionPolicy.RUNTIME)  
@Target ({ElementType.FIELD})  
public @interface JsonField {
	String value();
}
