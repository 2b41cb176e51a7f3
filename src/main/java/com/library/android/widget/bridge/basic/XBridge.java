/*
 * Base for objects exposed to a container; each keeps the XContainer it was built with and an
 * optional namespace.
 */
package com.library.android.widget.bridge.basic;

import android.content.Intent;

import com.library.android.widget.container.basic.XContainer;

import java.io.Serializable;

public abstract class XBridge implements Serializable {

	protected XContainer mContainer;

	public XBridge(XContainer container) {
		mContainer = container;
	}

	public XContainer getContainer() {
		return mContainer;
	}

	/**
	 * The default reports false, so a result counts as unhandled unless a subclass overrides this.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	protected String namespace;

	public String getNamespace() {
		return namespace;
	}
	
}
