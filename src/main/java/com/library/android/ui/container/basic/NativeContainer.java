package com.library.android.ui.container.basic;

import com.library.android.widget.container.basic.XContainer;

/**
 * 原生页面容器（无WebView），方法见XContainer
 */
public interface NativeContainer extends XContainer {

}
