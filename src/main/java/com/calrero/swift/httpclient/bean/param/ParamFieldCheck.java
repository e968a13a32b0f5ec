/*
 * Runtime-visible field annotation whose members hold per-type default values. Each member
 * defaults to a sentinel value, such as the text "null" or the type's MIN_VALUE.
 */
package com.calrero.swift.httpclient.bean.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数非空校验：字段为空时取这里的默认值；"null" 或该类型的最小值（char 为 0）表示没有默认值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamFieldCheck {
    /**
     * The sentinel is the four-letter text "null", not a null reference.
     */
    String valueString() default "null";

    byte valueByte() default Byte.MIN_VALUE;

    short valueShort() default Short.MIN_VALUE;

    int valueInt() default Integer.MIN_VALUE;

    long valueLong() default Long.MIN_VALUE;

    /**
     * char's sentinel is the character with code 0.
     */
    char valueChar() default 0;

    float valueFloat() default Float.MIN_VALUE;

    double valueDouble() default Double.MIN_VALUE;
}
