/*
 * Records an event reported by page script from its JSON payload. It uses the inherited
 * parseToJson, so only time, recordName, data and uuid are sent.
 */
package com.library.android.widget.plug.recorder.model;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;

/**
 * @Description:记录js代码触发事件
 */
public class JsEventRecordInfo extends BasicRecordInfo {
    private static final String myName = "JsEventRecordInfo";
    //页面url
    private String pageUrl;
    //事件类型
    private int eventType;
    //js回传信息
    private String infoStr;

    /**
     * 根据js回传数据创建记录
     *
     * @param obj js回传数据
     */
    public JsEventRecordInfo(JSONObject obj) {
        super(myName);
        // A missing type reads as 0 and a missing url as null; infoStr keeps the whole payload, so
        // type and url also appear inside it.
        this.eventType = obj.getIntValue("type");
        this.pageUrl = obj.getString("url");
        this.infoStr = obj.toJSONString();
    }

    @Override
    public void doDataInit() {
        this.data.put("eventType", this.eventType);
        this.data.put("pageUrl", pageUrl);
        this.data.put("infoStr", infoStr);
    }
}
