/*
 * Records an application start. The start time is taken in the constructor, and the JSON carries
 * time, name, an empty data object and the start time, plus every BaseInfo field through addInfo.
 */
package com.library.android.widget.plug.recorder.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;
import com.library.android.widget.utils.basic.WidgetDateUtils;

import java.util.Date;

/**
 * @Description:统计程序启动情况
 */
public final class ApplicationInfo extends BasicRecordInfo {
    private static final String myName = "ApplicationInfo";
    //程序启动时间
    private String startTime;

    public ApplicationInfo(Context context) {
        super(myName);
        this.baseInfo.UUID = "";
        startTime = WidgetDateUtils.getStrFromDate(new Date(),"yyyy-MM-dd HH:mm:ss");
    }


    @Override
    public void doDataInit() {

    }

    /**
     * Skips doDataInit, which adds nothing here, so data is always an empty object.
     */
    @Override
    public JSONObject parseToJson() {
        JSONObject jo = new JSONObject();
        jo.put("time", time);
        jo.put("recordName", recordName);
        jo.put("data", data);
        jo.put("startTime", startTime);
        return this.baseInfo.addInfo(jo);
    }
}
