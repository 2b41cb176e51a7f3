/*
 * Marks fields, constructors and methods with a required note. Default retention keeps it out of
 * run-time reflection.
 */
package com.library.android.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 标记待修改/废弃的API，value为说明
 */
@Target({ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface HappDeprecated {
    String value();
}
