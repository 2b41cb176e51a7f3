/*
 * A Fragment acting as an XEngine whose logging and callback methods do nothing; bridge
 * registration is its only behaviour.
 */
package com.library.android.widget.engine;

import android.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.engine.basic.XEngine;

import java.util.HashMap;

public class XFragment extends Fragment implements XEngine {

	protected HashMap<String, XBridge> bridgeMap = new HashMap<String, XBridge>();
	
	@Override
	public void logger(int level, String log) {
		
	}

	@Override
	public void addComponentBridge(Object bridgeObj, String namespace) {
		// Forwards only when the hosting activity is an XContainer; otherwise, including before
		// attachment when getActivity is null, the bridge is dropped.
		if(getActivity() instanceof XContainer) {
			((XContainer)getActivity()).addComponentBridge(bridgeObj, namespace);
		}
	}

	@Override
	public void success(JSONObject json) {
		
	}
	
	@Override
	public void error(JSONObject json) {
		
	}
	
	@Override
	public void cancel(JSONObject json) {
		
	}

}
