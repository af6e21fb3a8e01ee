/*
 * Encodes a string as a one-byte length followed by its GBK bytes, for example "ab" as 02 61 62.
 */
package netty.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

/**
 * 前置长度的 GBK 字符串
 * 格式：
 * -----------------------------------------
 * |     长度(1字节)     |.....|
 * -----------------------------------------
 */
public class LengthPrefixedString {

    private byte length;
    private String text;

    public LengthPrefixedString(final String text) {
        this.text = text;
    }

    public byte[] toBytes(){

        // text must be non-null. If GBK is unsupported the exception is printed and an empty array
        // is returned.
        ByteBuf buffer = Unpooled.buffer();
        try {
            // Lengths above 255 bytes keep only their low 8 bits.
            length=(byte)text.getBytes("GBK").length;
            buffer.writeByte(length);
            buffer.writeBytes(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);

        return bytes;
    }


}
