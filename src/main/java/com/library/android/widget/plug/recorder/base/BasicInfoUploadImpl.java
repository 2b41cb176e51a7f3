package com.library.android.widget.plug.recorder.base;

/**
 * 记录信息上传接口
 */
public interface BasicInfoUploadImpl {

    /**
     * @param uploadPath 待上传的zip文件路径
     */
    void upload(String uploadPath);
}
