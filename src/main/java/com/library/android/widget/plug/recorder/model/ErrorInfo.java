/*
 * Records an internal error message with an optional project, data source and url, placing the
 * message in data under errorMsg. Unlike the other records, its JSON carries only uuid from
 * BaseInfo, not the device and app fields.
 */
package com.library.android.widget.plug.recorder.model;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;

/**
 * @Description:统计程序内部错误
 */
public final class ErrorInfo extends BasicRecordInfo {
    private static final String myName = "ErrorInfo";

    private String project;
    private String url;
    private String errorMsg;


    public ErrorInfo(String errorMsg){
        super(myName);
        this.errorMsg = errorMsg;
        this.project = "";
        this.dataSources = 0;
        this.url = "";
    }

    public ErrorInfo(String project,String errorMsg){
        // Chains to the one-argument constructor with the class name as a temporary message, which
        // also sets the defaults (empty project and url, source 0); the lines after it overwrite
        // what this variant supplies.
        this(myName);
        this.errorMsg = errorMsg;
        this.project= project;
        this.dataSources = 0;
        this.url = "";
    }

    /**
     * This variant takes no project, so project keeps the empty default from the chained
     * constructor.
     */
    public ErrorInfo(String errorMsg,int dataSources,String url){
        this(myName);
        this.errorMsg = errorMsg;
        this.dataSources = dataSources;
        this.url = url;
    }

    public ErrorInfo(String project,String errorMsg,int dataSources,String url){
        this(myName);
        this.project= project;
        this.errorMsg = errorMsg;
        this.dataSources = dataSources;
        this.url = url;
    }


    @Override
    public void doDataInit() {
        this.data.put("errorMsg", errorMsg);
    }

    @Override
    public JSONObject parseToJson() {
        doDataInit();
        JSONObject jo = new JSONObject();
        jo.put("uuid", baseInfo.UUID);
        jo.put("project", project);
        jo.put("dataSources", dataSources);
        jo.put("recordName",recordName);
        jo.put("url",url);
        jo.put("data",this.data);
        jo.put("time", time);
        return jo;
    }
}
