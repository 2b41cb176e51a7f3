package com.library.android.ui.media.model;

import com.library.android.ui.browser.model.JsCallRequest;

/**
 * 开始/结束录音请求参数（只带js回调）
 *
 */
public class AudioRecordRequest extends JsCallRequest {

}
