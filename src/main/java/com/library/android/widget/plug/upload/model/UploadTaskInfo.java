/*
 * Wraps only a task id in a Serializable object; a null taskId is allowed and is not checked here.
 */
package com.library.android.widget.plug.upload.model;

import java.io.Serializable;

/**
 * 上传任务的标识，随广播传给上传服务
 */
public class UploadTaskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
