/*
 * Computes the 16-bit frame check over a byte range.
 */
package com.ixteria.shoppingmall.group.common;

/**
 * 帧校验码：CRC-16/CCITT-FALSE（多项式 0x1021，初值 0xFFFF，不反转，无异或输出）。
 * 服务端所用算法未知，客户端不校验收到的 crc，这里取这个常见的 CRC-16。
 */
public class ChecksumUtils {

    /**
     * Covers data[offset] through data[offset+length-1]; a length of 0 returns 0xFFFF, and a range
     * past the array throws.
     */
    public static int compute(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
