package com.pribedor.library.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识一个对象类型的字段,其Json值(包括名称和Value)为协议的整体JSON节点
 * 若无此标识，默认一个对象类型的Json字段的值应该是该对象类型的JSON串，该JSON串为该字段的Value,而非名称和Value
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target ({ElementType.FIELD})  
public @interface JsonTransparent {
}
