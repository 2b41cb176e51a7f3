/*
 * Pairs an upload task id with a container's class and hash code rather than a reference to the
 * container. Because it stores only a Class and an int, keeping a subscriber does not keep the
 * container object alive.
 */
package com.library.android.widget.plug.upload.model;

import java.io.Serializable;

/**
 * 上传任务的订阅者：容器的类和hashCode确定接收进度的容器
 */
public class UploadTaskSubscriber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private Class<?> containerClass;
    /**
     * The int default of 0 makes an unset hash code look the same as a real hash code of 0.
     */
    private int containerHashCode;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Class<?> getContainerClass() {
        return containerClass;
    }

    public void setContainerClass(Class<?> containerClass) {
        this.containerClass = containerClass;
    }

    public int getContainerHashCode() {
        return containerHashCode;
    }

    public void setContainerHashCode(int containerHashCode) {
        this.containerHashCode = containerHashCode;
    }

}
