/*
 * A free-form record from a caller with a project, a url, a category code and a message. The
 * message is sent as nested JSON when it holds a JSON object and as plain text otherwise.
 * parseToJson adds project, data source, url, data and time, then all BaseInfo fields; code is not
 * written to the JSON.
 */
package com.library.android.widget.plug.recorder.model;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;

/**
 * @Description:自定义统计实体类
 */
public class CustomizeInfo extends BasicRecordInfo {
    private static final String myName = "CustomizeInfo";
    //项目编号
    public String project;
    //产生信息的地址
    public String url;
    //统计分类
    public int code;
    //统计信息描述
    public String dataMessage;

    /**
     * Shared by both public constructors, which then overwrite every default set here.
     */
    private CustomizeInfo(String project){
        super(myName);
        this.project = project;
        this.dataSources = 0;
        this.url = "";
        this.code = -1;
        this.dataMessage = "";
    }

    public CustomizeInfo(String project,int code,String dataMessage){
        this(project);
        this.dataSources = 0;
        this.url = "";
        this.code = code;
        this.dataMessage = dataMessage;
    }
    public CustomizeInfo(String project,int code,int dataSources,String url,String dataMessage){
        this(project);
        this.dataSources = dataSources;
        this.url = url;
        this.code = code;
        this.dataMessage = dataMessage;
    }

    @Override
    public void doDataInit() {
        // Example: "{\"a\":1}" is stored as a nested object. "[1,2]" is valid JSON but parses to
        // an array, so like plain text such as "hello" it is stored as the original string.
        Object obj = JSONObject.isValid(dataMessage) ? JSONObject.parse(dataMessage) : dataMessage;
        if(obj instanceof  JSONObject){
            data.put("dataMessage", obj);
        }else{
            data.put("dataMessage", dataMessage);
        }
    }

    @Override
    public JSONObject parseToJson() {
        this.doDataInit();
        JSONObject jo = new JSONObject();
        jo.put("project", project);
        jo.put("recordName", recordName);
        jo.put("dataSources", dataSources);
        jo.put("url",url);
        jo.put("data",data);
        jo.put("time", time);
        this.baseInfo.addInfo(jo);
        return jo;
    }
}
