/*
 * Request handler typed to FileDownloadParams; start and cancel come unchanged from
 * RequestHandler.
 */
package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class FileDownloadRequestHandler extends RequestHandler<FileDownloadParams> {

    public FileDownloadRequestHandler(FileDownloadParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
