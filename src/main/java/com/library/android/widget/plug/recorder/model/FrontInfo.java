/*
 * Records an H5 page event: a project, a numeric event type, the page url and a message, with the
 * message placed in data as pageMessage. parseToJson adds all BaseInfo fields but, unlike the
 * other page records, no dataSources value.
 */
package com.library.android.widget.plug.recorder.model;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;

/**
 * @Description:前端H5统计
 */
public class FrontInfo extends BasicRecordInfo {
    private static final String myName = "FrontInfo";
    //项目编号
    private String project;
    //信息分类
    private int dataType;
    //产生信息的地址
    private String url;
    //统计信息描述
    private String pageMessage;

    /**
     * Values for the page event type; the constructor stores dataType as given, without checking
     * it against them.
     */
    public static final int PAGE_IN = 0;
    public static final int PAGE_OUT = 1;
    public static final int PAGE_CICK = 2;

    public FrontInfo(String project,int dataType,String url,String msg){
        super(myName);
        this.project = project;
        this.dataType = dataType;
        this.url = url;
        this.pageMessage = msg;
    }
    @Override
    public void doDataInit() {
        this.data.put("pageMessage",pageMessage);
    }

    @Override
    public JSONObject parseToJson() {
        this.doDataInit();
        JSONObject jo = new JSONObject();
        jo.put("project", project);
        jo.put("recordName", recordName);
        jo.put("dataType", dataType);
        jo.put("url",url);
        jo.put("data",data);
        jo.put("time", time);
        this.baseInfo.addInfo(jo);
        return jo;
    }
}
