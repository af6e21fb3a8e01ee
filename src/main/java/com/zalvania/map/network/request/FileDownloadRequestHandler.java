package com.zalvania.map.network.request;

import okhttp3.e;
import okhttp3.f;

public class FileDownloadRequestHandler extends RequestHandler<FileDownloadParams> {

    public FileDownloadRequestHandler(FileDownloadParams params, e call, f callback) {
        super(params, call, callback);
    }
}
