/*
 * Marks methods, parameters and fields; with source retention the mark is dropped at compile time
 * and cannot be seen at runtime.
 */
package com.sysadex.transcoder.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface Internal {
}
