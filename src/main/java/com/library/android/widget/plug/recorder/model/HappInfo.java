/*
 * Records a call into an app plugin. The plugin name, method name and an optional value go into
 * data, while project, data source and url sit at the top level with time and all BaseInfo fields.
 * recordName is always HappInfo, and the plugin name is kept in plugName.
 */
package com.library.android.widget.plug.recorder.model;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.base.BasicRecordInfo;

/**
 * @Description:统计App插件中实体类
 */
public final class HappInfo extends BasicRecordInfo {
    private static final String myName = "HappInfo";
    //项目编号
    private String project;
    //数据源
    private int dataSources;
    //产生信息的地址
    private String url;
    //插件名称
    private String plugName;
    //方法名
    private String methodName;
    //值
    private String value;


    /**
     * The argument becomes plugName, not the record name; the name passed to the base is fixed.
     */
    private HappInfo(String recordName) {
        super(myName);
        this.plugName = recordName;
        this.project = "";
        this.dataSources = 0;
        this.url = "";
    }

    public HappInfo(String project, String plugName, String methodName) {
        this(plugName);
        this.methodName = methodName;
        this.project = project;
    }

    public HappInfo(String project, String plugName, String methodName, String value) {
        this(project, plugName, methodName);
        this.value = value;
    }

    /**
     * This variant takes no project, so project keeps the empty default from the private
     * constructor.
     */
    public HappInfo(String plugName, String methodName, String value, int dataSources, String url) {
        this(plugName);
        this.methodName = methodName;
        this.value = value;
        this.dataSources = dataSources;
        this.url = url;
    }

    public HappInfo(String project, String plugName, String methodName, String value, int dataSources, String url) {
        this(project, plugName, methodName, value);
        this.dataSources = dataSources;
        this.url = url;
    }


    @Override
    public void doDataInit() {
        this.data.put("plugName", plugName);
        this.data.put("methodName", methodName);
        this.data.put("plugValue", value);
    }

    @Override
    public JSONObject parseToJson() {
        this.doDataInit();
        JSONObject jo = new JSONObject();
        jo.put("project", project);
        jo.put("dataSources", dataSources);
        jo.put("recordName", recordName);
        jo.put("url", url);
        jo.put("data", this.data);
        jo.put("time", time);
        this.baseInfo.addInfo(jo);
        return jo;
    }
}
