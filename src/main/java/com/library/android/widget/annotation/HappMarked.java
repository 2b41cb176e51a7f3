package com.library.android.widget.annotation;

/**
 * 标记注解
 */
public @interface HappMarked {
}
