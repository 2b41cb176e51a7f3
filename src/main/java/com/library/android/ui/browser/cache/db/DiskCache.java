/*
 * Serializable entity for one DiskCache row: a Long id plus a string key CKey and its value
 * CValue. LocalCacheDbHelper finds rows by CKey and overwrites CValue.
 */
package com.library.android.ui.browser.cache.db;

import java.io.Serializable;

public class DiskCache implements Serializable{

    /**
     * Left null for a new row, as updateDiskCache does before inserting.
     */
    private Long id;
    private String CKey;
    private String CValue;

    public DiskCache() {
    }

    public DiskCache(Long id) {
        this.id = id;
    }

    public DiskCache(Long id, String CKey, String CValue) {
        this.id = id;
        this.CKey = CKey;
        this.CValue = CValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCKey() {
        return CKey;
    }

    public void setCKey(String CKey) {
        this.CKey = CKey;
    }

    public String getCValue() {
        return CValue;
    }

    public void setCValue(String CValue) {
        this.CValue = CValue;
    }

}
