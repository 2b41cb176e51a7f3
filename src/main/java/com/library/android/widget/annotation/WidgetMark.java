/*
 * Type annotation that requires both a gid class and a name.
 */
package com.library.android.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface WidgetMark {
    Class<?> gid();

    String name();
}
