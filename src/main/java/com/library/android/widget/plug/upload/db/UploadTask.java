/*
 * Holds one row of the UPLOAD_TASK table as a mutable bean. UploadTaskDao fills every field from a
 * cursor in readEntity and reads them back through the getters in bindValues, in the same order as
 * the table's columns. Every field is a boxed type, so a NULL column becomes a Java null rather
 * than zero, and callers must check before unboxing. The class is Serializable with a fixed
 * serialVersionUID, so whole instances can be passed on through Java serialization.
 */
package com.library.android.widget.plug.upload.db;

import java.io.Serializable;

/**
 * 上传任务 (one upload task, table UPLOAD_TASK)
 */
public class UploadTask implements Serializable {

    /**
     * Declared explicitly so serialized copies do not depend on a computed default that changes
     * whenever the class's members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the row; it stays null until the DAO inserts the entity, after which
     * updateKeyAfterInsert sets it to the new row id.
     */
    private Long id;
    private String taskId;
    private Integer breakpoint;
    /**
     * The three time fields are kept as plain TEXT with no format imposed here, so any ordering by
     * them in SQL is textual.
     */
    private String createdTime;
    private String updatedTime;
    private String doneTime;
    private String fileParamsKey;
    private String jsCallback;
    private String jsParams;
    private String listForSearch;
    private Integer status;
    private Long uploaded;
    private Long total;
    private String uploadParams;
    private String uploadURL;
    private Integer valid;
    private Integer zip;

    public UploadTask() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(Integer breakpoint) {
        this.breakpoint = breakpoint;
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

    public String getListForSearch() {
        return listForSearch;
    }

    public void setListForSearch(String listForSearch) {
        this.listForSearch = listForSearch;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUploaded() {
        return uploaded;
    }

    public void setUploaded(Long uploaded) {
        this.uploaded = uploaded;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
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

    public Integer getZip() {
        return zip;
    }

    public void setZip(Integer zip) {
        this.zip = zip;
    }

}
