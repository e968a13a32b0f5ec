/*
 * Marker annotation for fields, kept at runtime. It has no members, so only reflective readers
 * give it meaning.
 */
package com.calrero.swift.httpclient.bean.result;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResultFieldCheck {}
