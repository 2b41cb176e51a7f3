/*
 * Serializable root for model classes, with a fixed serialVersionUID.
 */
package com.library.android.widget.model;

import java.io.Serializable;

/**
 * 模型基类
 */
public class BasicModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
