/*
 * Serializable model that carries a single int in intType, which is 0 until set.
 */
package com.library.android.widget.model;

/**
 * 传递基础数据的模型
 */
public class TransferBasicDataModel extends BasicModel {

    private static final long serialVersionUID = 1L;

    private int intType;

    public int getIntType() {
        return intType;
    }

    public void setIntType(int intType) {
        this.intType = intType;
    }
}
