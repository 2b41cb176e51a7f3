/*
 * Row object for one file of an upload task, mapped column by column by UploadFileDao. Every
 * number is a boxed type so a NULL column reads back as null, and unboxing such a value into int
 * or long throws NullPointerException. Times are kept as plain strings, in whatever format the
 * writer chooses.
 */
package com.library.android.widget.plug.upload.db;

import java.io.Serializable;

/**
 * 上传任务的文件 (one file of an upload task, table UPLOAD_FILE)
 */
public class UploadFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key. It is null before the first insert, then filled by
     * UploadFileDao.updateKeyAfterInsert with the new row id.
     */
    private Long id;
    private String fileId;
    /**
     * Matches a task by string id, stored as plain TEXT with no constraint.
     */
    private String taskId;
    private String createdTime;
    private String updatedTime;
    private String doneTime;
    private String fileParamsKey;
    /**
     * Kept as a Long and stored in an INTEGER column, so sizes beyond the int range fit.
     */
    private Long fileSize;
    private String jsCallback;
    private String jsParams;
    private String localPath;
    /**
     * part, partAmount and partOrder are three separate nullable columns, and nothing in this
     * class checks them against each other.
     */
    private Integer part;
    private Integer partAmount;
    private Integer partOrder;
    private Integer status;
    private Integer type;
    private String uploadParams;
    private String uploadURL;
    /**
     * valid and status are stored as plain integers, and this class gives their values no meaning.
     */
    private Integer valid;
    private String response;

    /**
     * UploadFileDao.readEntity builds an empty object with this constructor and then fills every
     * field by setter.
     */
    public UploadFile() {
    }

    /**
     * The getters and setters below only assign and return fields, with no checks or conversions.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getFileParamsKey() {
        return fileParamsKey;
    }

    public void setFileParamsKey(String fileParamsKey) {
        this.fileParamsKey = fileParamsKey;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public String getJsParams() {
        return jsParams;
    }

    public void setJsParams(String jsParams) {
        this.jsParams = jsParams;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public Integer getPartAmount() {
        return partAmount;
    }

    public void setPartAmount(Integer partAmount) {
        this.partAmount = partAmount;
    }

    public Integer getPartOrder() {
        return partOrder;
    }

    public void setPartOrder(Integer partOrder) {
        this.partOrder = partOrder;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUploadParams() {
        return uploadParams;
    }

    public void setUploadParams(String uploadParams) {
        this.uploadParams = uploadParams;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }

    public Integer getValid() {
        return valid;
    }

    public void setValid(Integer valid) {
        this.valid = valid;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
