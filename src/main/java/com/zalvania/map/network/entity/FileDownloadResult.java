/*
 * Wraps downloaded bytes; the array is kept as passed, not copied.
 */
package com.zalvania.map.network.entity;

public class FileDownloadResult {

    private byte[] data;

    public FileDownloadResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
