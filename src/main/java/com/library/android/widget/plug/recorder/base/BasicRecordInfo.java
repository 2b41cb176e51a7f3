/*
 * Base for each statistics record. The constructor stamps the creation time, builds a fresh
 * BaseInfo and starts an empty data object, and subclasses fill data in doDataInit. parseToJson
 * runs doDataInit before building the output, so data reflects the fields at serialization time,
 * while time keeps the moment of construction.
 */
package com.library.android.widget.plug.recorder.base;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.utils.basic.WidgetDateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description:统计基础信息集合类
 */
public abstract class BasicRecordInfo implements Serializable {
    //基础信息集合
    public BaseInfo baseInfo;
    //当前时间
    public String time;
    //统一信息名
    public String recordName;
    //信息描述
    public JSONObject data;
    //信息数据源
    public int dataSources = 0;




    public BasicRecordInfo(String recordName) {
        this.recordName = recordName;
        time = WidgetDateUtils.getStrFromDate(new Date(),"yyyy-MM-dd HH:mm:ss");
        baseInfo = new BaseInfo();
        data = new JSONObject();
    }

    /**
     * 设置信息数据源
     *
     * @param dataSource 数据源目录
     */
    public void setDataSources(int dataSource) {
        dataSources = dataSource;
    }

    /**
     * 初始化信息
     */
    public abstract void doDataInit();


    /**
     * 将数据转成Json串
     */
    public JSONObject parseToJson() {
        // Calling parseToJson again reruns doDataInit; with the shown subclasses this rewrites the
        // same keys rather than adding new ones.
        doDataInit();
        JSONObject jo = new JSONObject();
        jo.put("time", time);
        jo.put("recordName",recordName);
        jo.put("data", data);
        jo.put("uuid", baseInfo.UUID);
        return jo;
    }

}
