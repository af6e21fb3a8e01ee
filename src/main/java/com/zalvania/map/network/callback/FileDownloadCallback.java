/*
 * Reports a file download: the result with its raw bytes, or an error.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.FileDownloadResult;

public interface FileDownloadCallback {
    void onFinish(FileDownloadResult result, byte[] bytes);

    void onError(int errorCode, Exception e);
}
