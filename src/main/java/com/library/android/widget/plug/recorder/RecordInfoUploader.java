/*
 * Posts a recorded zip file to the Recorder's upload URL through one shared HTTP client, and
 * deletes the file once the response handler reports success.
 */
package com.library.android.widget.plug.recorder;

import com.library.android.widget.http.asynchttp.AsyncHttpClientX;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.plug.recorder.base.BasicInfoUploadImpl;
import com.loopj.android.http.RequestParams;
import com.zennotec.android.commons.http.AsyncHttpResponse;

import java.io.File;

/**
 * 上传帮助类
 */
public final class RecordInfoUploader implements BasicInfoUploadImpl {

    private static AsyncHttpClientX client;

    static {
        // The client is created once, when the class loads, and limited to one connection; every
        // upload goes through it.
        client = AsyncHttpHelper.getNewAsyncHttpClient("mainHttpClient");
        client.setMaxConnections(1);
    }

    @Override
    public void upload(final String uploadPath) {
        RequestParams params = new RequestParams();
        final File uploadFile = new File(uploadPath);
        // If the file cannot be attached, nothing is posted and the file stays on disk.
        try {
            params.put("zipFile", uploadFile);
        } catch (Exception e) {
            return;
        }

        client.post(Recorder.getInstance().getUploadUrl(), params, new RecordUploadResponse(uploadFile));
    }

    final class RecordUploadResponse extends AsyncHttpResponse {

        private File uploadFile;

        RecordUploadResponse(File uploadFile) {
            this.uploadFile = uploadFile;
        }

        @Override
        public void success(String content) {
            // Deleting only on success leaves failed zips in place, so the next Recorder.init()
            // lists them and uploads them again.
            uploadFile.delete();
        }

        @Override
        public void failure(Throwable error) {
            // 上传失败
        }

    }
}
