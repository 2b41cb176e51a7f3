/*
 * Holds a library's name and version strings. Both are write-only here, with no getters.
 */
package com.library.android.widget.outlet;

/**
 * Lib信息
 */
public class LibInfo {

    private String libName;

    private String libVersion;

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }
}
