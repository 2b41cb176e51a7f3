/*
 * Three outcomes a bridge call can report back to the page, each carrying a fastjson object.
 */
package com.library.android.widget.bridge.basic;

import com.alibaba.fastjson.JSONObject;

/**
 * Bridge处理结果回馈给页面
 */
public interface XFeedbackInterface {

    void success(JSONObject json);

    void error(JSONObject json);

    void cancel(JSONObject json);
}
