/*
 * Holds the download source, set once in the constructor; the online loader passes sprite URLs
 * here.
 */
package com.zalvania.map.network.request;

public class FileDownloadParams {
    private String source;

    public FileDownloadParams(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
