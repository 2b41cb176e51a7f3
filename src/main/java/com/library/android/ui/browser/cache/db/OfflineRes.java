/*
 * Plain entity for one OFFLINE_RES row. OfflineResDao fills it from a cursor, and
 * DownloadCacheTask fills it before inserting it.
 */
package com.library.android.ui.browser.cache.db;

import java.io.Serializable;

/**
 * 离线资源：key 为 URL 路径，val 为资源位置（"packageRes" 时是 asset 名，"downloadRes" 时是文件路径）。
 */
public class OfflineRes implements Serializable {

    /**
     * Null until the row is inserted; OfflineResDao then sets it to the generated row id.
     */
    private Long id;
    private String key;
    private String val;
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
